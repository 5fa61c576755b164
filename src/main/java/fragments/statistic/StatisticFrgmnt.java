/*
 * Shows the guests of the event whose ID is in Globals.SELECTED_EVENT_ID as a list, with a summary
 * bar above it that gives guest totals and counts per status. The guest list is loaded through
 * MainGuestAdapter in onCreateView and again in each onResume, and each load rebuilds both the
 * list and the summary bar. Tapping a row comes back through the holder listener, which stores the
 * chosen guest in Globals.STATISTIC_SELECTED_GUEST and rebuilds the options menu, so the edit item
 * appears only while a guest is selected. The export item writes the list to a text file on
 * external storage and hands the same text to ExportActivity.
 */
package fragments.statistic;

import adapter.MainGuestAdapter;
import adapter.statistic.StatisticRVAdapter;
import adapter.statistic.StatisticRVHolder;

import add_contacts.BaseFragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

import model.Guest;

import alrono.guestlistcontroller.ExportActivity;
import alrono.guestlistcontroller.R;
import alrono.guestlistcontroller.statistic.StatisticEditGuestDataActivity;

import utils.ExportFile;
import utils.Globals;
import utils.Util;

public class StatisticFrgmnt extends BaseFragment implements View.OnClickListener,
        StatisticRVHolder.OnMainContactsRVViewHolderItemSelectedListener {

    /**
     * Application context taken in onCreateView, so it is null until the view has been created.
     */
    private Context mContext;
    private RecyclerView mRecyclerView;
    public StatisticRVAdapter mStatisticRVAdapter;
    ConstraintLayout mLayout;
    FrameLayout mBase, mFrBase, mLaySnack;
    /**
     * Guests of the selected event; it is replaced on every reload and read by the menu, the
     * export and the selection callbacks.
     */
    private ArrayList<Guest> mSelectList;
    private MainGuestAdapter mMainGuestAdapter;
    private TextView mTvEmpty;
    /**
     * Launcher icon decoded once in onCreateView and reused by onResume for the summary bar's
     * image.
     */
    Bitmap mFrgmntBitmap;

    // Main Check Flag
    int mCheckFlag, mExportFlag;
    /**
     * This fragment itself, handed to every StatisticRVAdapter it creates so row selections call
     * back into onMainItemSelected and setSelectMainContacts.
     */
    StatisticRVHolder.OnMainContactsRVViewHolderItemSelectedListener mOnMainContactsRVViewHolderItemSelectedListener = this;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the fragment's onCreateOptionsMenu and onOptionsItemSelected would not be
        // called.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frgmnt_statistic, container, false);

        mContext = getActivity().getApplicationContext();

        mMainGuestAdapter = new MainGuestAdapter(mContext, 0);

        mExportFlag = 0;
        mCheckFlag = 0;

        mLayout = (ConstraintLayout) view.findViewById(R.id.container_statistic);

        mTvEmpty = (TextView) view.findViewById(R.id.tvEmptyList1);
        mTvEmpty.setTextColor(Color.parseColor(Globals.COLOR_SECONDARY_TEXT));
        mBase = (FrameLayout) view.findViewById(R.id.frame_statistic);
        mFrBase = (FrameLayout) view.findViewById(R.id.frame_layout_statistic);
        mLaySnack = (FrameLayout) view.findViewById(R.id.lLbaseSnack);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.list_statistic);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        setBaseBackground();

        // The summary bar below reads mSelectList, so the list must be loaded before
        // openSnackWindow runs.
        mSelectList = mMainGuestAdapter.getGuestsListByEventID(getActivity(), Globals.SELECTED_EVENT_ID);
        isStatusListEmpty(mSelectList);

        mFrgmntBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_launcher);
        openSnackWindow(mSelectList, mFrgmntBitmap);

        return view;
    }

    // Status List is Empty or Not Empty
    private void isStatusListEmpty(ArrayList<Guest> arraySelect){

        // An empty list only shows the message, and no adapter is built; otherwise the message is
        // cleared and a fresh adapter is set, scrolled to the top.
        if (arraySelect.size() == 0) {
            mTvEmpty.setText(R.string.statistic_list_empty);
        } else {
            mTvEmpty.setText("");

            // Set RecyclerView
            setRV(arraySelect, 0);
        }
    }

    @Override
    public String getTitle() {

        return getActivity().getResources().getString(R.string.statistic);
    }

    // Set Main Fragment Toolbar Title
    @Override
    public void setTitle() {

        getActivity().setTitle(getResources().getString(R.string.statistic));
    }

    // Set Do Adapter
    private void setRV(ArrayList<Guest> listRv, int position){
        // A new adapter is built on each call rather than updating the old one, so the list and
        // the checkbox flag from Globals are taken fresh every time.
        mStatisticRVAdapter = new StatisticRVAdapter(listRv, mContext,
                mOnMainContactsRVViewHolderItemSelectedListener, Globals.MAIN_CHECKBOX_FLAG);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        mRecyclerView.setAdapter(mStatisticRVAdapter);
        // Scrolling to the given row keeps the tapped guest in view after the adapter is replaced;
        // isStatusListEmpty passes 0 to start at the top.
        mRecyclerView.scrollToPosition(position);
        mStatisticRVAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing first drops any items the host activity already added, so only this fragment's
        // menu shows.
        menu.clear();
        inflater.inflate(R.menu.menu_statistic, menu);

        MenuItem itemEdit = menu.findItem(R.id.edit_selected_guest);
        Drawable iconEdit = getOptionIconByItem(menu, itemEdit,
                BitmapFactory.decodeResource(getResources(), R.mipmap.ic_edit_guest_white_100));
        itemEdit.setIcon(iconEdit);
        // The edit item depends on the shared selection, which setSelectMainContacts sets or
        // clears before calling invalidateOptionsMenu to rerun this method.
        if(Globals.STATISTIC_SELECTED_GUEST != null) itemEdit.setVisible(true);
        else itemEdit.setVisible(false);

        // Delete option is hidden
        MenuItem itemDelete = menu.findItem(R.id.delete_selected_guest);
        itemDelete.setVisible(false);

        MenuItem itemExport = menu.findItem(R.id.export_current_list);
        Drawable iconExport = getOptionIconByItem(menu, itemExport,
                BitmapFactory.decodeResource(getResources(), R.mipmap.ic_export_100));
        itemExport.setIcon(iconExport);
        // Relies on mSelectList having been loaded in onCreateView, which runs before the menu is
        // built; with no guests there is nothing to export.
        if (mSelectList.size() == 0) itemExport.setVisible(false);
    }

    private Drawable getOptionIconByItem(Menu menu, MenuItem item, Bitmap bitmap){

        Bitmap mycon = Util.resizeBitmapImageFn(bitmap, Globals.OPTION_MENU_ICON_SIZE);
        return new BitmapDrawable(getResources(), mycon);
    }

    // Option Menu Selection
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {

            case R.id.edit_selected_guest:
                // The guest to edit is not put in the intent; the next screen has to find it in
                // Globals.STATISTIC_SELECTED_GUEST.
                mBase.removeAllViews();
                setBaseBackground();
                Intent intentEditStatisticGuest = new Intent(getActivity(), StatisticEditGuestDataActivity.class);
                intentEditStatisticGuest.setFlags(intentEditStatisticGuest.getFlags() | Intent.FLAG_ACTIVITY_NO_HISTORY);
                startActivity(intentEditStatisticGuest);
                // The host activity is finished after starting the editor, and NO_HISTORY keeps
                // the editor out of the back stack once it is left.
                getActivity().finish();
                getActivity().invalidateOptionsMenu();
                return true;

            case R.id.export_current_list:
                exportCurListForPrint();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void exportCurListForPrint(){
        // The GUEST_LIST folder is created on first export; later exports reuse it.
        File guestPath = new File(Environment.getExternalStorageDirectory(), "/GUEST_LIST/");
        if(!guestPath.exists()) guestPath.mkdirs();

        File guestList = new File(guestPath, "Guest List.txt");

        if (mSelectList.size() > 0){

            ExportFile exportFile = new ExportFile(getActivity(), mSelectList, "", 0, 0);
            String exportString = exportFile.parseList(mSelectList, 0, 0);

            FileWriter fileWriter;
            try {
                // FileWriter on a File starts a new file, so each export replaces the previous
                // Guest List.txt.
                fileWriter = new FileWriter(guestList);
                fileWriter.append(exportString);

                fileWriter.flush();
                fileWriter.close();

                // ExportActivity gets the same text that was written to the file, with the
                // statistic flag telling it where the list came from.
                Intent intent = new Intent(getActivity(), ExportActivity.class);
                intent.putExtra("export_list", exportString);
                intent.putExtra("statistic_flag", Globals.FLAG_STATISTIC);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            } catch (IOException e) {
                // On a write error only the stack trace is printed, and ExportActivity is not
                // started.
                e.printStackTrace();
            }
        } else {
            // With no guests no file is written, and the message appears in the empty-list text
            // view.
            mTvEmpty.setText(R.string.guest_list_is_empty);
        }
    }

    private void openTxtFile(){

        // Points at the same Guest List.txt that exportCurListForPrint writes.
        File public_Folder = new File(Environment.getExternalStorageDirectory(), "GUEST_LIST/Guest List.txt");
        Uri uri = Uri.fromFile(public_Folder);

        Intent intent = new Intent(Intent.ACTION_VIEW);

        // The extension is read from the URI string and mapped to a MIME type through the
        // platform's MimeTypeMap.
        String fileExtension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension);
        // Fall back to a generic type when the extension gives no MIME type
        if(!fileExtension.equalsIgnoreCase("") && mimeType !=null)
            intent.setDataAndType(uri, mimeType);
        else
            intent.setDataAndType(uri, "application/*");

        // A chooser lets the user pick which installed app opens the file.
        startActivity(Intent.createChooser(intent, getResources().getString(R.string.choose_an_app)));
    }

    private void setBaseBackground(){
        mBase.setBackgroundColor(Color.parseColor(Globals.COLOR_PRIMARY_DARK));
    }

    @Override
    public void onResume() {
        super.onResume();
        // The selection is cleared each time the fragment returns, and the menu rebuild below then
        // hides the edit item.
        Globals.STATISTIC_SELECTED_GUEST = null;
        getActivity().invalidateOptionsMenu();
        // Reloading here picks up guests changed on other screens, such as the edit activity.
        mSelectList = mMainGuestAdapter.getGuestsListByEventID(getActivity(), Globals.SELECTED_EVENT_ID);
        isStatusListEmpty(mSelectList);

        openSnackWindow(mSelectList, mFrgmntBitmap);

        hideKeyboard();
    }

    private void hideKeyboard(){
        // Close Keyboard
        View view = getActivity().getCurrentFocus();
        // With nothing focused there is no window token to hide the keyboard from, so the call is
        // skipped.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    // Create and set snack window view
    private void openSnackWindow(ArrayList<Guest> guestList, Bitmap bitmap){

        int color = Color.parseColor(Globals.COLOR_ACCENT);

        // Sum of each entry's guest count; for three entries with counts 1, 2 and 3 the bar shows
        // 6.
        int guests = 0;

        int guestListSize = guestList.size();
        for (int i = 0; i < guestListSize; i++) {
            guests = guests + guestList.get(i).getGuestCount();
        }

        String appFontFolder = "fonts/Lato-Regular.ttf";
        Typeface font = Typeface.createFromAsset(getActivity().getAssets(), appFontFolder);

        // Change Layout Params
        mLaySnack.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Old views are removed first because this runs from both onCreateView and onResume;
        // otherwise a second bar would be stacked on the first.
        mLaySnack.removeAllViews();
        View snackView = View.inflate(getActivity(), R.layout.layout_statisic_general_toast, null);

        // Add Snack Window
        mLaySnack.addView(snackView);
        // The bar's measured height becomes the top padding of the list frame, so the first rows
        // are not hidden under the bar.
        mLaySnack.measure(mLaySnack.getWidth(), mLaySnack.getHeight());
        int snackHeight = mLaySnack.getMeasuredHeight();

        // Set Frame Padding to show Guest List the whole
        mFrBase.setPadding(0,snackHeight,0,0);
        mLaySnack.setBackgroundColor(Color.parseColor(Globals.COLOR_PRIMARY_DARK));

        LinearLayout llSnackDialog = (LinearLayout) snackView.findViewById(R.id.llCustomStatisticGeneral);
        llSnackDialog.setBackgroundColor(Color.parseColor(Globals.COLOR_PRIMARY_DARK));

        ImageView check = (ImageView) snackView.findViewById(R.id.statisticIvCheck);

        TextView tvGuestGeneral = (TextView) snackView.findViewById(R.id.statisticGuestGeneral);
        TextView tvGuestsGeneral = (TextView) snackView.findViewById(R.id.statisticGuestsGeneral);
        TextView tvSatusNull = (TextView) snackView.findViewById(R.id.tvStatusNull);
        TextView tvSatusSend = (TextView) snackView.findViewById(R.id.tvStatusSend);
        TextView tvSatusAccepted = (TextView) snackView.findViewById(R.id.tvStatusAccepted);
        TextView tvSatusDeclined = (TextView) snackView.findViewById(R.id.tvStatusDeclined);
        TextView tvSatusNotResponted = (TextView) snackView.findViewById(R.id.tvStatusNotResponted);

        Button cBtnCncl = (Button) snackView.findViewById(R.id.btnCnclStatisticGeneral);
        // The cancel button from the shared toast layout is not used here and is hidden.
        cBtnCncl.setVisibility(View.GONE);

        tvGuestGeneral.setTypeface(font);
        tvGuestsGeneral.setTypeface(font);
        tvSatusNull.setTypeface(font);
        tvSatusSend.setTypeface(font);
        tvSatusAccepted.setTypeface(font);
        tvSatusDeclined.setTypeface(font);
        tvSatusNotResponted.setTypeface(font);

        tvGuestGeneral.setTextColor(color);
        tvGuestsGeneral.setTextColor(color);
        tvSatusNull.setTextColor(color);
        tvSatusSend.setTextColor(color);
        tvSatusAccepted.setTextColor(color);
        tvSatusDeclined.setTextColor(color);
        tvSatusNotResponted.setTextColor(color);

        tvGuestGeneral.setText(String.valueOf(mMainGuestAdapter.getGuestsNumberCountFromDBbyEventID(
                Globals.SELECTED_EVENT_ID)));
        tvGuestsGeneral.setText(String.valueOf(guests));

        // The array must have at least six entries; index 0 fills the general field and indexes 1
        // to 5 fill the per-status fields in order.
        String[] statusCount = mMainGuestAdapter.getGuestsStatusCountFromDBbyEventID(Globals.SELECTED_EVENT_ID);
        tvGuestGeneral.setText(statusCount[0]);
        tvSatusNull.setText(statusCount[1]);
        tvSatusSend.setText(statusCount[2]);
        tvSatusAccepted.setText(statusCount[3]);
        tvSatusDeclined.setText(statusCount[4]);
        tvSatusNotResponted.setText(statusCount[5]);

        // With a null bitmap the image view keeps whatever the layout gives it.
        if (bitmap != null) check.setImageBitmap(bitmap);
    }

    @Override
    public void onClick(View v) {
    }

    // Check in Main Fragment Checkbox Selection
    @Override
    public void onMainItemSelected(Guest guest) {

        // When the tapped guest is checked, every other guest is unchecked and the matching ID is
        // checked; for IDs 1, 2 and 3 with 2 checked, only 2 stays checked. When it is unchecked,
        // the loop changes nothing.
        for (Guest tempGuest : mSelectList) {
            if (tempGuest.getGuestID() != guest.getGuestID() && guest.getGuestChecked()) {
                tempGuest.setGuestChecked(false);
            } else if (tempGuest.getGuestID() == guest.getGuestID() && guest.getGuestChecked()){
                tempGuest.setGuestChecked(true);
            }
        }
        // Redraws the rows so the single-check state shows at once.
        mStatisticRVAdapter.notifyDataSetChanged();
    }

    @Override
    public void setSelectMainContacts(Guest guest, boolean flag, int position) {

        // Reset ArrayList to show Empty Text View for User
        ArrayList<Guest> curList = mMainGuestAdapter.getGuestsListByEventID(getActivity(), Globals.SELECTED_EVENT_ID);
        mSelectList = curList;

        // Both branches rebuild the list at the tapped row and record the position and the
        // statistic flag; they differ only in whether the guest is stored or cleared as the
        // current selection.
        if(flag){
            setRV(curList, position);
            Globals.STATISTIC_SELECTED_GUEST = guest;
            Globals.STATISTIC_POSITION = position;
            Globals.STATISTIC_FRGMNT = Globals.FLAG_STATISTIC;
        } else {
            setRV(curList, position);
            Globals.STATISTIC_SELECTED_GUEST = null;
            Globals.STATISTIC_POSITION = position;
            Globals.STATISTIC_FRGMNT = Globals.FLAG_STATISTIC;
        }

        // Reset Option Menu
        getActivity().invalidateOptionsMenu();
    }
}
