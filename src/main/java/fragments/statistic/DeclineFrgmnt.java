/*
 * Shows the declined guests of the currently selected event in a list, with a header strip above
 * it giving the number of declined entries and the sum of their guest counts. The list is fetched
 * through MainGuestAdapter in onCreateView when the argument flag matches the declined flag, and
 * fetched again on every onResume and every selection change. Selection is kept in shared Globals
 * fields, and each change calls invalidateOptionsMenu so that onCreateOptionsMenu shows the edit
 * item only while a guest is selected. The export item writes the list as text to external storage
 * and passes the same text to ExportActivity.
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
import utils.GetPreferences;
import utils.Globals;
import utils.Util;

public class DeclineFrgmnt extends BaseFragment implements View.OnClickListener,
        StatisticRVHolder.OnMainContactsRVViewHolderItemSelectedListener {

    private Context mContext;
    /**
     * Declined guests for Globals.SELECTED_EVENT_ID; it is replaced by a fresh query rather than
     * edited in place, except for the checked flags set in onMainItemSelected.
     */
    private ArrayList<Guest> mDeclineList;
    private MainGuestAdapter mMainGuestAdapter;
    public StatisticRVAdapter mStatisticRVAdapter;
    /**
     * Passed to every StatisticRVAdapter so that row taps call back into onMainItemSelected and
     * setSelectMainContacts.
     */
    StatisticRVHolder.OnMainContactsRVViewHolderItemSelectedListener mOnMainContactsRVViewHolderItemSelectedListener = this;

    private TextView mTvEmpty;

    ConstraintLayout mLayout;

    FrameLayout mBase, mLaySnack, mFrBase;
    /**
     * Decoded only in onCreateView's declined branch; if that branch never ran, onResume passes
     * null and the header keeps its layout image.
     */
    Bitmap mFrgmntBitmap;
    private RecyclerView mRecyclerView;
    /**
     * Read from the "statistic_flag_decline" argument; the list is loaded in onCreateView only
     * when it equals Globals.FLAG_DECLINED.
     */
    int mFlag;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Without this, the host never calls onCreateOptionsMenu or onOptionsItemSelected for this
        // fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.frgmnt_statistic_decline, container, false);

        // The application context is kept so the adapter and resource lookups do not depend on
        // this activity instance.
        mContext = getActivity().getApplicationContext();
        mMainGuestAdapter = new MainGuestAdapter(mContext, 0);

        mLayout = view.findViewById(R.id.container_statistic_decline);

        mTvEmpty = view.findViewById(R.id.tvEmptyList1);
        mTvEmpty.setTextColor(Color.parseColor(Globals.COLOR_SECONDARY_TEXT));

        mBase = view.findViewById(R.id.frame_statistic);
        mFrBase = view.findViewById(R.id.frame_layout_statistic_decline);
        mLaySnack = view.findViewById(R.id.lLbaseSnack);

        mRecyclerView = view.findViewById(R.id.list_statistic_decline);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        setBaseBackground();

        Bundle bundle = getArguments();
        if (bundle != null){
            mFlag = bundle.getInt("statistic_flag_decline");

            // 3 selects the declined guests
            if (mFlag == Globals.FLAG_DECLINED){
                mDeclineList = mMainGuestAdapter.getGuestsStatisticList(getActivity(), Globals.STATUS_DECLINED, Globals.SELECTED_EVENT_ID);

                mFrgmntBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.status_declined_100);
                getResources().getString(R.string.declined_list);

                if (mDeclineList != null){
                    isStatusListEmpty(mDeclineList);
                    openSnackWindow(mDeclineList, mFrgmntBitmap);

                }
            }
        }

        return view;
    }

    /**
     * Either shows the empty-list message and leaves the RecyclerView untouched, or clears the
     * message and binds a new adapter scrolled to the top.
     */
    private void isStatusListEmpty(ArrayList<Guest> list) {
        if (list.size() == 0){
            mTvEmpty.setText(R.string.statistic_list_empty);
        } else {
            mTvEmpty.setText("");
            setRV(list, 0);
        }
    }

    @Override
    public String getTitle() {
        // Builds the declined label followed by " ( ", the selected event's name and " ) ".
        return getResources().getString(R.string.statistic_declined).concat(" ( ").concat(Globals.SELECTED_EVENT_NAME).concat(" ) ");
    }

    @Override
    public void setTitle() {
        getActivity().setTitle(getResources().getString(R.string.statistic_declined));

    }

    //===================Recycler View==================================================================================================
    private void setRV(ArrayList<Guest> list, int position){
        mStatisticRVAdapter = new StatisticRVAdapter(list, mContext, mOnMainContactsRVViewHolderItemSelectedListener, Globals.MAIN_CHECKBOX_FLAG);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        mRecyclerView.setAdapter(mStatisticRVAdapter);
        mRecyclerView.scrollToPosition(position);
        mStatisticRVAdapter.notifyDataSetChanged();
    }


    //-----------------Menu Options -----------------------------------------------------

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clears items already placed by the activity or other fragments so that only the
        // statistic menu is shown.
        menu.clear();
        inflater.inflate(R.menu.menu_statistic, menu);

        MenuItem edit = menu.findItem(R.id.edit_selected_guest);

        Bitmap eBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_edit_guest_white_100);
        edit.setIcon(getOptionIconByItem(menu, edit, eBitmap));

        // Globals.STATISTIC_SELECTED_GUEST is set by setSelectMainContacts and cleared in
        // onResume, so the edit item appears only while a row is checked.
        if (Globals.STATISTIC_SELECTED_GUEST != null){
            edit.setVisible(true);
        } else {
            edit.setVisible(false);
        }
        MenuItem remove = menu.findItem(R.id.delete_selected_guest);
        remove.setVisible(false);

        MenuItem export = menu.findItem(R.id.export_current_list);
        Bitmap ebmp = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_export_100);
        export.setIcon(getOptionIconByItem(menu, export, ebmp));

        // With no declined guests there is nothing to export, so the export item is hidden.
        if (mDeclineList.size() == 0){
            export.setVisible(false);
        }
    }

    /**
     * Scales the bitmap to Globals.OPTION_MENU_ICON_SIZE so both menu icons share one size.
     */
    private Drawable getOptionIconByItem(Menu menu, MenuItem item, Bitmap bmp){
        Bitmap newSizeIcon = Util.resizeBitmapImageFn(bmp, Globals.OPTION_MENU_ICON_SIZE);
        return new BitmapDrawable(getResources(), newSizeIcon);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.edit_selected_guest:
                mBase.removeAllViews();
                setBaseBackground();
                Intent intent = new Intent(getActivity(), StatisticEditGuestDataActivity.class);
                // NO_HISTORY keeps the edit screen off the back stack once the user leaves it; the
                // host activity is then finished.
                intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_NO_HISTORY);
                startActivity(intent);
                getActivity().finish();
                getActivity().invalidateOptionsMenu();
                return true;
            case R.id.export_current_list:
                exportCurListForPrint();
                getActivity().invalidateOptionsMenu();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void exportCurListForPrint(){
        // Writes to a GUEST_LIST folder under external storage, creating it on first use.
        File root = new File(Environment.getExternalStorageDirectory(), "/GUEST_LIST/");
        if (!root.exists()) {
            root.mkdirs();
        }
        // FileWriter without the append flag truncates, so every export overwrites the same "Guest
        // List.txt".
        File listFile = new File(root, "Guest List" + ".txt");

        if (mDeclineList.size() > 0){

            // The text comes from ExportFile.parseList over the current declined list; the same
            // string is both written to disk and handed to ExportActivity.
            String mText = new ExportFile(getActivity(), mDeclineList, "", 0, 0).parseList(mDeclineList, 0, 0);

            try{
                FileWriter writer = new FileWriter(listFile);
                writer.append(mText);
                writer.flush();
                writer.close();

                Intent intent = new Intent(getActivity(), ExportActivity.class);
                intent.putExtra("export_list", mText);
                // Tells ExportActivity which statistic list the text came from.
                intent.putExtra("statistic_flag", Globals.FLAG_DECLINED);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);

            } catch (IOException e){
                // On a write failure the stack trace is printed and ExportActivity is not started.
                e.printStackTrace();
            }

        }else {
            // Reached only when the list is empty; the message appears in the empty-list TextView.
            mTvEmpty.setText(R.string.guest_list_is_empty);
        }
    }

    /**
     * Opens the exported file in an app chosen by the user, using the same path that
     * exportCurListForPrint writes.
     */
    private void openTxtFile(){
        File file = new File(Environment.getExternalStorageDirectory(), "GUEST_LIST/Guest List.txt");
        Uri uri = Uri.fromFile(file);
        Intent intentUrl = new Intent(Intent.ACTION_VIEW);
        String ext = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        if (ext.equalsIgnoreCase("") || type == null) {
            intentUrl.setDataAndType(uri, "application/*");
        }else{
            intentUrl.setDataAndType(uri, type);
        }
        startActivity(Intent.createChooser(intentUrl, getResources().getString(R.string.choose_an_app)));
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Paints the base frame with the shared primary-dark color; it is called again before leaving
     * for the edit screen.
     */
    private void setBaseBackground(){
        GetPreferences gp = new GetPreferences(getContext(), getResources());
        mBase.setBackgroundColor(Color.parseColor(Globals.COLOR_PRIMARY_DARK));
    }

    @Override
    public void onResume() {
        super.onResume();

        // Returning from another screen drops any earlier selection, and invalidating the menu
        // hides the edit item again.
        Globals.STATISTIC_SELECTED_GUEST = null;
        getActivity().invalidateOptionsMenu();
        // The list is queried again because guests may have been edited while this fragment was
        // paused.
        mDeclineList = mMainGuestAdapter.getGuestsStatisticList(getActivity(), Globals.STATUS_DECLINED, Globals.SELECTED_EVENT_ID);

        isStatusListEmpty(mDeclineList);
        openSnackWindow(mDeclineList, mFrgmntBitmap);

        hideKeyboard();


    }

    /**
     * Only acts when some view holds focus, since its window token is needed to close the soft
     * keyboard.
     */
    private void hideKeyboard() {
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    //---------------Design Snack Statistic Window for selected fragment -------------------------------------------------------------------
    private void openSnackWindow(ArrayList<Guest> list, Bitmap bmp){
        int gTotal = 0;
        for (int i = 0; i < list.size(); i++){
            gTotal += list.get(i).getGuestCount();
        }

        Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Lato-Regular.ttf");

        mLaySnack.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        // Old header views are removed first so that repeated calls from onResume and onCreateView
        // do not stack headers.
        mLaySnack.removeAllViews();
        View child = View.inflate(getActivity(), R.layout.layout_statisic_toast, null);
        mLaySnack.addView(child);

        // Measures the freshly inflated header and pads the list frame's top by its height, so the
        // rows begin below the header instead of under it.
        mLaySnack.measure(mLaySnack.getWidth(), mLaySnack.getHeight());
        int height = mLaySnack.getMeasuredHeight();
        mFrBase.setPadding(0, height, 0, 0);

        mLaySnack.setBackgroundColor(Color.parseColor(Globals.COLOR_PRIMARY_DARK));
        LinearLayout mLLStatisticToast;
        mLLStatisticToast = (LinearLayout) child.findViewById(R.id.llCustomStatistic);
        mLLStatisticToast.setBackgroundColor(Color.parseColor(Globals.COLOR_PRIMARY_DARK));

        ImageView snackImage = (ImageView) child.findViewById(R.id.ivContactMainList);
        TextView tvGuestCount = (TextView) child.findViewById(R.id.statisticGuest);
        TextView tvGuestsCount = (TextView) child.findViewById(R.id.statisticGuests);
        Button btnCancel = (Button) child.findViewById(R.id.btnCnclStatistic);
        // The header here is display-only, so its cancel button is hidden.
        btnCancel.setVisibility(View.GONE);

        tvGuestCount.setTypeface(font);
        tvGuestsCount.setTypeface(font);

        tvGuestCount.setTextColor(Color.parseColor(Globals.COLOR_ACCENT));
        tvGuestsCount.setTextColor(Color.parseColor(Globals.COLOR_ACCENT));

        tvGuestCount.setText(String.valueOf(list.size()));
        tvGuestsCount.setText(String.valueOf(gTotal));

        if (bmp != null) {
            snackImage.setImageBitmap(bmp);
        }
    }

    @Override
    public void onMainItemSelected(Guest item) {
        for (Guest guest : mDeclineList) {
            if (guest.getGuestID() != item.getGuestID() && item.getGuestChecked()) {
                guest.setGuestChecked(false);
            } else if (guest.getGuestID() == item.getGuestID() && item.getGuestChecked()){
                guest.setGuestChecked(true);
            }
        }

        // The adapter is notified so the checkboxes redraw from the changed flags.
        mStatisticRVAdapter.notifyDataSetChanged();
    }

    @Override
    public void setSelectMainContacts(Guest item, boolean flag, int position) {
        mDeclineList = mMainGuestAdapter.getGuestsStatisticList(getActivity(), Globals.STATUS_DECLINED, Globals.SELECTED_EVENT_ID);

        if (flag){
            setRV(mDeclineList, position);
            Globals.STATISTIC_SELECTED_GUEST = item;
            Globals.STATISTIC_POSITION = position;
            // Records which statistic fragment owns the selection; the position is kept alongside
            // it in Globals.STATISTIC_POSITION.
            Globals.STATISTIC_FRGMNT = Globals.FLAG_DECLINED;
        } else {
            setRV(mDeclineList, position);
            Globals.STATISTIC_SELECTED_GUEST = null;
            Globals.STATISTIC_POSITION = position;
            Globals.STATISTIC_FRGMNT = Globals.FLAG_DECLINED;
        }

        // Triggers onCreateOptionsMenu again so the edit item's visibility follows the new
        // selection.
        getActivity().invalidateOptionsMenu();
    }
}
