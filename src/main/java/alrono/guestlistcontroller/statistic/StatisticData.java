/*
 * Shows the guests of the selected event, either filtered by one invitation status or all of them,
 * chosen by an integer flag in the launching intent. onCreate maps that flag to a title, a header
 * icon and a guest list fetched through MainGuestAdapter. It then fills the RecyclerView or an
 * empty-list message and builds a summary header with guest and head counts. Row taps come back
 * through the holder listener callbacks, which store the choice in shared Globals fields and
 * rebuild the options menu so the edit item follows it. The menu either hands off to an edit
 * screen or writes the list to a text file and opens the export screen, while onResume clears the
 * selection and reloads everything.
 */
package alrono.guestlistcontroller.statistic;

import adapter.MainGuestAdapter;
import adapter.statistic.StatisticRVAdapter;
import adapter.statistic.StatisticRVHolder;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

import model.Guest;

import alrono.guestlistcontroller.ExportActivity;
import alrono.guestlistcontroller.R;

import utils.ExportFile;
import utils.Globals;
import utils.Util;

/**
 * The activity is its own row listener, so every adapter built in setRV reports selections back to
 * this same instance.
 */
public class StatisticData extends AppCompatActivity implements View.OnClickListener,
                                                                StatisticRVHolder.OnMainContactsRVViewHolderItemSelectedListener{

    private Context mContext;
    private Resources mResources;
    private MainGuestAdapter mMainGuestAdapter;

    FrameLayout mBase;
    FrameLayout mFrBase;
    FrameLayout mLaySnack;
    /**
     * Holds this activity as the row callback; setRV hands it to each new StatisticRVAdapter.
     */
    StatisticRVHolder.OnMainContactsRVViewHolderItemSelectedListener mOnMainContactsRVViewHolderItemSelectedListener = this;
    public StatisticRVAdapter mStatisticRVAdapter;
    private RecyclerView mRecyclerView;

    /**
     * Guests currently shown; reassigned on each reload in onCreate, onResume and
     * setSelectMainContacts, and read by the menu, the export and the summary header.
     */
    private ArrayList<Guest> mStatisticList;

    private TextView mTvEmpty;

    /**
     * Header icon decoded once in onCreate and reused by onResume when the summary header is
     * rebuilt.
     */
    Bitmap mFrgmntBitmap;
    /**
     * Status flag taken from the intent; it also selects the list on reload, goes to
     * ExportActivity and is copied into Globals.STATISTIC_FRGMNT.
     */
    int mFlag;
    /**
     * String resource id of the default title, restored whenever the selection is cleared.
     */
    int mTitleInt;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.statistic_data);

        mContext = getApplicationContext();
        mResources = mContext.getResources();
        mMainGuestAdapter = new MainGuestAdapter(mContext, 0);


        mTvEmpty = findViewById(R.id.tvEmptyList1);
        mTvEmpty.setTextColor(Color.parseColor(Globals.COLOR_SECONDARY_TEXT));

        mBase = findViewById(R.id.frame_statistic);
        mFrBase = findViewById(R.id.frame_layout_statistic_data);
        mLaySnack = findViewById(R.id.lLbaseSnackData);

        mRecyclerView = findViewById(R.id.list_statistic_data);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        setBaseBackground();

        Bundle bundle = getIntent().getExtras();
        // Without extras nothing is loaded, so mFlag and mTitleInt keep their default of 0 and the
        // list stays null.
        if (bundle != null)
        {
            mFlag = bundle.getInt("statistic_flag_data");

            // FLAG_INVITE is handled outside the switch. Every other recognised flag runs the same
            // steps with its own title, icon and status constant, and FLAG_STATISTIC loads the
            // whole event list unfiltered. A flag matching no case leaves the list null, so
            // nothing is shown.
            if (mFlag != Globals.FLAG_INVITE)
            {
                switch (mFlag) {
                    case Globals.FLAG_SEND:
                        mTitleInt = R.string.statistic_send;
                        mFrgmntBitmap = BitmapFactory.decodeResource(mResources, R.drawable.status_send_100);
                        setTitleAndBaseColor(getResources().getString(mTitleInt), Globals.COLOR_PRIMARY_DARK);
                        mStatisticList = mMainGuestAdapter.getGuestsStatisticList(this, Globals.STATUS_SEND, Globals.SELECTED_EVENT_ID);
                        checkStatisticList();
                        break;
                    case Globals.FLAG_ACCEPTED:
                        mTitleInt = R.string.statistic_accepted;
                        mFrgmntBitmap = BitmapFactory.decodeResource(mResources, R.drawable.status_accepted_100);
                        setTitleAndBaseColor(getResources().getString(mTitleInt), Globals.COLOR_PRIMARY_DARK);
                        mStatisticList = mMainGuestAdapter.getGuestsStatisticList(this, Globals.STATUS_ACCEPTED, Globals.SELECTED_EVENT_ID);
                        checkStatisticList();
                        break;
                    case Globals.FLAG_DECLINED:
                        mTitleInt = R.string.statistic_declined;
                        mFrgmntBitmap = BitmapFactory.decodeResource(mResources, R.drawable.status_declined_100);
                        setTitleAndBaseColor(getResources().getString(mTitleInt), Globals.COLOR_PRIMARY_DARK);
                        mStatisticList = mMainGuestAdapter.getGuestsStatisticList(this, Globals.STATUS_DECLINED, Globals.SELECTED_EVENT_ID);
                        checkStatisticList();
                        break;
                    case Globals.FLAG_NOT_RESPONDED:
                        mTitleInt = R.string.statistic_not_rspsd;
                        mFrgmntBitmap = BitmapFactory.decodeResource(mResources, R.drawable.status_not_resp_100);
                        setTitleAndBaseColor(getResources().getString(mTitleInt), Globals.COLOR_PRIMARY_DARK);
                        mStatisticList = mMainGuestAdapter.getGuestsStatisticList(this, Globals.STATUS_NOT_RESPONDED, Globals.SELECTED_EVENT_ID);
                        checkStatisticList();
                        break;
                    case Globals.FLAG_STATISTIC:
                        mTitleInt = R.string.statistic;
                        mFrgmntBitmap = BitmapFactory.decodeResource(mResources, R.drawable.guest_filled_100);
                        setTitleAndBaseColor(getResources().getString(mTitleInt), Globals.COLOR_PRIMARY_DARK);
                        mStatisticList = mMainGuestAdapter.getGuestsListByEventID(this, Globals.SELECTED_EVENT_ID);
                        checkStatisticList();
                        break;
                }
            }
            else
            {
                mTitleInt = R.string.statistic_invite;
                mFrgmntBitmap = BitmapFactory.decodeResource(mResources, R.drawable.status_invite_100);
                setTitleAndBaseColor(getResources().getString(mTitleInt), Globals.COLOR_PRIMARY_DARK);
                mStatisticList = mMainGuestAdapter.getGuestsStatisticList(this, Globals.STATUS_INVITE, Globals.SELECTED_EVENT_ID);
                checkStatisticList();
            }
        }
    }

    /**
     * The null check means the empty message, the RecyclerView and the header are only touched
     * once some list was loaded.
     */
    private void checkStatisticList(){

        if (mStatisticList != null)
        {
            isStatusListEmpty(mStatisticList);
            openSnackWindow(mStatisticList, mFrgmntBitmap);
        }
    }

    /**
     * Paints the action bar in the given color and colors the whole title with the accent color;
     * for a 5-character title the span runs from 0 to 5.
     */
    private void setTitleAndBaseColor(String title, String color)
    {
        ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor(color));
        getSupportActionBar().setBackgroundDrawable(colorDrawable);
        Spannable text = new SpannableString(title);
        text.setSpan(new ForegroundColorSpan(Color.parseColor(Globals.COLOR_ACCENT)), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        getSupportActionBar().setTitle(text);
    }
    /**
     * Returns nothing despite its name. An empty list only sets the empty message and leaves any
     * earlier adapter in place, while a non-empty one clears the message and rebuilds the list
     * scrolled to row 0.
     */
    private void isStatusListEmpty(ArrayList<Guest> array)
    {
        if (array.size() == 0)
        {
            mTvEmpty.setText(R.string.statistic_list_empty);
        }
        else
        {
            mTvEmpty.setText("");
            setRV(array, 0);
        }
    }

    /**
     * Builds a new adapter around the given list on every call, replacing the layout manager too.
     * It then scrolls to the given position, which callers pass as the tapped row or 0.
     */
    private void setRV(ArrayList<Guest> list, int position)
    {
        mStatisticRVAdapter = new StatisticRVAdapter(list, mContext, mOnMainContactsRVViewHolderItemSelectedListener, Globals.MAIN_CHECKBOX_FLAG);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        mRecyclerView.setAdapter(mStatisticRVAdapter);
        mRecyclerView.scrollToPosition(position);
        mStatisticRVAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_statistic, menu);

        MenuItem editGuest = menu.findItem(R.id.edit_selected_guest);
        editGuest.setIcon(getOptionIconByItem(menu, editGuest, BitmapFactory.decodeResource(mResources, R.mipmap.ic_edit_guest_white_100)));
        // Edit is shown only while Globals.STATISTIC_SELECTED_GUEST is set; setSelectMainContacts
        // and onResume call invalidateOptionsMenu so this check runs again after each change.
        if (Globals.STATISTIC_SELECTED_GUEST != null)
        {
            editGuest.setVisible(true);
        }
        else
        {
            editGuest.setVisible(false);
        }

        MenuItem deleteGuest = menu.findItem(R.id.delete_selected_guest);
        // The delete item is hidden in every case on this screen.
        deleteGuest.setVisible(false);

        MenuItem exportList = menu.findItem(R.id.export_current_list);
        exportList.setIcon(getOptionIconByItem(menu, exportList, BitmapFactory.decodeResource(mResources, R.mipmap.ic_export_100)));
        // Export is hidden for an empty list; otherwise it keeps whatever visibility the menu
        // resource gives it.
        if (mStatisticList.size() == 0)
        {
            exportList.setVisible(false);
        }

        return true;
    }

    private Drawable getOptionIconByItem(Menu menu, MenuItem item, Bitmap icon)
    {
        // Scales the decoded bitmap to OPTION_MENU_ICON_SIZE through Util and wraps it as a
        // drawable bound to this activity's resources.
        Bitmap resize = Util.resizeBitmapImageFn(icon, Globals.OPTION_MENU_ICON_SIZE);
        return new BitmapDrawable(mResources, resize);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        if (id == R.id.edit_selected_guest)
        {
            // Clears and repaints the root frame before leaving. The intent carries no extras, so
            // the selection lives only in the Globals fields set by setSelectMainContacts.
            // NO_HISTORY keeps the edit screen off the back stack, and this activity finishes.
            mBase.removeAllViews();
            setBaseBackground();

            Intent intent = new Intent(StatisticData.this, StatisticEditGuestDataActivity.class);
            intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_NO_HISTORY);
            startActivity(intent);
            StatisticData.this.finish();

            invalidateOptionsMenu();
            return true;
        }

        if (id == R.id.export_current_list)
        {
            // Export may finish this activity and open ExportActivity on success.
            exportCurListForPrint();

            invalidateOptionsMenu();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void exportCurListForPrint()
    {
        try
        {
            // Writes to a fixed GUEST_LIST folder at the root of external storage, creating it
            // with any missing parents.
            File dir = new File(Environment.getExternalStorageDirectory(), "/GUEST_LIST/"); // путь к каталогу

            // Создаем каталог при условии его отсутствия
            if (!dir.exists()) { // проверка на существование каталога
                dir.mkdirs(); // создание каталога
            }

            File newFile = new File(dir, "Guest List.txt"); // имя файла

            // Either branch leaves no old content behind: an existing file is deleted, and a
            // missing one is created empty.
            if (newFile.exists()) {
                newFile.delete();
            }
            else {
                newFile.createNewFile();
            }

            // Создание потока для записи в файл
            FileOutputStream fos = new FileOutputStream(newFile);
            // Opening and closing the stream at once creates or truncates the file, leaving it
            // empty before any text is written.
            fos.flush();
            fos.close();

            // Only a non-empty list is written. The text from ExportFile.parseList replaces the
            // file contents, then ExportActivity opens with the same flag and this screen
            // finishes.
            if (mStatisticList.size() > 0)
            {
                String text = new ExportFile(this, mStatisticList, "", 0, 0).parseList(mStatisticList, 0, 0);
                try
                {
                    FileWriter writer = new FileWriter(newFile);
                    writer.append(text);
                    writer.flush();
                    writer.close();

                    Intent intent = new Intent(StatisticData.this, ExportActivity.class);
                    intent.putExtra("statistic_flag", mFlag);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    finish();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
            else
            {
                // An empty list leaves the blank file in place and reports the empty list in the
                // message view instead.
                mTvEmpty.setText(R.string.guest_list_is_empty);
            }
        }
        catch (Exception e)
        {
            // Any failure while preparing the file is only logged, and the screen stays open with
            // no message shown.
            e.printStackTrace();
        }
    }

    private void openTxtFile()
    {
        File newFile = new File(Environment.getExternalStorageDirectory(), "GUEST_LIST/Guest List.txt");
        Uri path = Uri.fromFile(newFile);

        Intent intent = new Intent(Intent.ACTION_VIEW);
        String extension = MimeTypeMap.getFileExtensionFromUrl(path.toString());
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        if (extension.equalsIgnoreCase("") || mimeType == null) {
            intent.setDataAndType(path, "application/*");
        } else {
            intent.setDataAndType(path, mimeType);
        }

        startActivity(Intent.createChooser(intent, getResources().getString(R.string.choose_an_app)));
    }

    private void setBaseBackground()
    {
        mBase.setBackgroundColor(Color.parseColor(Globals.COLOR_PRIMARY_DARK));
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Clearing the selection here goes with the title reset below, and the menu is rebuilt so
        // the edit item hides with it.
        Globals.STATISTIC_SELECTED_GUEST = null;
        invalidateOptionsMenu();
        // The title returns to the default because the selection was just cleared. The list is
        // then reloaded with mFlag as the filter, so changes made on other screens appear on
        // return.
        setTitleAndBaseColor(mResources.getString(mTitleInt), Globals.COLOR_PRIMARY_DARK);
        if (mFlag == Globals.FLAG_STATISTIC) {
            mStatisticList = mMainGuestAdapter.getGuestsListByEventID(this, Globals.SELECTED_EVENT_ID);
        }
        else {
            mStatisticList = mMainGuestAdapter.getGuestsStatisticList(this, mFlag, Globals.SELECTED_EVENT_ID);
        }
        // Rebuilds the rows and the summary header from the fresh list, then hides any soft
        // keyboard still shown.
        isStatusListEmpty(mStatisticList);
        openSnackWindow(mStatisticList, mFrgmntBitmap);
        hideKeyboard();
    }

    private void hideKeyboard()
    {
        // The keyboard is hidden through the focused view's window token; when nothing has focus,
        // the call is skipped.
        View view = this.getCurrentFocus();
        if(view != null){
            InputMethodManager imm= (InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Builds the summary header. The guest counts are summed over the list, so three guests with
     * counts 2, 1 and 4 give a total of 7 next to a size of 3.
     */
    private void openSnackWindow(ArrayList<Guest> list, Bitmap bitmap)
    {
        int invCount = 0;
        int listSize = list.size();
        for (int i = 0; i < listSize; i++)
        {
            int currInvCount = list.get(i).getGuestCount();
            invCount += currInvCount;
        }

        // The font is loaded from assets on each call, which runs on every create, resume and
        // reload.
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/Lato-Regular.ttf");

        // The header content is rebuilt on each call, and removeAllViews stops repeated calls from
        // stacking headers.
        mLaySnack.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        mLaySnack.removeAllViews();
        View child = View.inflate(this, R.layout.layout_statisic_toast, null);
        mLaySnack.addView(child);

        // The header's measured height becomes the top padding of the list frame, pushing the list
        // content down by that height.
        mLaySnack.measure(mLaySnack.getWidth(), mLaySnack.getHeight());
        int sizeWindow = mLaySnack.getMeasuredHeight();
        mFrBase.setPadding(0, sizeWindow, 0, 0);
        mLaySnack.setBackgroundColor(Color.parseColor(Globals.COLOR_PRIMARY_DARK));

        LinearLayout ll = child.findViewById(R.id.llCustomStatistic);
        ll.setBackgroundColor(Color.parseColor(Globals.COLOR_PRIMARY_DARK));
        ImageView imgMain = child.findViewById(R.id.ivContactMainList);
        TextView tvInvName = child.findViewById(R.id.statisticGuest);
        TextView tvInvCount = child.findViewById(R.id.statisticGuests);
        Button btnCancel = child.findViewById(R.id.btnCnclStatistic);
        // The cancel button in the shared header layout has no use on this screen, so it is
        // removed from the layout.
        btnCancel.setVisibility(View.GONE);

        tvInvName.setTypeface(typeface);
        tvInvCount.setTypeface(typeface);
        tvInvName.setTextColor(Color.parseColor(Globals.COLOR_ACCENT));
        tvInvCount.setTextColor(Color.parseColor(Globals.COLOR_ACCENT));
        // The first label shows the number of guests and the second shows the summed head count.
        tvInvName.setText(String.valueOf(listSize));
        tvInvCount.setText(String.valueOf(invCount));
        // A failed decode leaves a null bitmap, in which case the layout's own image stays.
        if (bitmap != null)
        {
            imgMain.setImageBitmap(bitmap);
        }
    }

    /**
     * Acts only when the passed guest is checked. Every row with a different ID is unchecked and
     * the row with the same ID is checked, giving a single selection. With IDs 1, 2 and 3 and
     * guest 2 checked, rows 1 and 3 become false and row 2 becomes true. An unchecked guest
     * changes no flags.
     */
    @Override
    public void onMainItemSelected(Guest guest)
    {
        int listSize = mStatisticList.size();
        for (int i = 0; i < listSize; i ++) {
            Guest nextInv = mStatisticList.get(i);
            if (nextInv.getGuestID() != guest.getGuestID() && guest.getGuestChecked())
            {
                nextInv.setGuestChecked(false);
            }
            else if (nextInv.getGuestID() == guest.getGuestID() && guest.getGuestChecked())
            {
                nextInv.setGuestChecked(true);
            }
        }
        mStatisticRVAdapter.notifyDataSetChanged();
    }

    @Override
    public void setSelectMainContacts(Guest guest, boolean isChecked, int position)
    {
        // Reloads the list with the same filter as onResume before the adapter is rebuilt at the
        // tapped position.
        if (mFlag == Globals.FLAG_STATISTIC) {
            mStatisticList = mMainGuestAdapter.getGuestsListByEventID(this, Globals.SELECTED_EVENT_ID);
        }
        else {
            mStatisticList = mMainGuestAdapter.getGuestsStatisticList(this, mFlag, Globals.SELECTED_EVENT_ID);
        }

        // A check stores the guest, position and flag in Globals and shows the guest's name as the
        // title. An uncheck clears the stored guest but still records position and flag, and
        // restores the default title.
        if (isChecked) {
            setRV(mStatisticList, position);
            Globals.STATISTIC_SELECTED_GUEST = guest;
            Globals.STATISTIC_POSITION = position;
            Globals.STATISTIC_FRGMNT = mFlag;

            String name = guest.getGuestName();
            setTitleAndBaseColor(name, Globals.COLOR_PRIMARY_DARK);
        }
        else {
            setRV(mStatisticList, position);
            Globals.STATISTIC_SELECTED_GUEST = null;
            Globals.STATISTIC_POSITION = position;
            Globals.STATISTIC_FRGMNT = mFlag;

            setTitleAndBaseColor(getResources().getString(mTitleInt), Globals.COLOR_PRIMARY_DARK);
        }

        // Rebuilds the menu so the edit item appears or hides with the new selection.
        invalidateOptionsMenu();
    }

    @Override
    public void onBackPressed()
    {
        Intent intent = new Intent(StatisticData.this, StatisticActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }
}
