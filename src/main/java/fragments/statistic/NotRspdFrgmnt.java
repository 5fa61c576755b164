/*
 * Shows the guests with the "not responded" status for the currently selected event in a
 * RecyclerView. Above the list sits a summary strip with the number of entries and the sum of
 * their guest counts. The options menu offers editing the selected guest or exporting the list to
 * a text file. The list is loaded through MainGuestAdapter.getGuestsStatisticList in onCreateView
 * (only when the argument flag is FLAG_NOT_RESPONDED), again in onResume, and again after each row
 * selection. The current selection is shared with other screens through
 * Globals.STATISTIC_SELECTED_GUEST, which decides whether the edit menu item is visible.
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
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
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

/**
 * Registers itself as the row listener, so selections made in the adapter's view holders come back
 * to onMainItemSelected and setSelectMainContacts.
 */
public class NotRspdFrgmnt extends BaseFragment implements View.OnClickListener,
        StatisticRVHolder.OnMainContactsRVViewHolderItemSelectedListener {
    /**
     * Application context taken in onCreateView and used for the adapters and bitmap decoding.
     */
    private Context mContext;
    /**
     * Replaced by a fresh query on every reload. The same Guest objects are handed to the adapter,
     * so check flags changed in onMainItemSelected show up after notifyDataSetChanged.
     */
    private ArrayList<Guest> mNotRspdList;
    private MainGuestAdapter mMainGuestAdapter;
    /**
     * Rebuilt on every setRV call and stays null until a non-empty list has been shown.
     */
    public StatisticRVAdapter mStatisticRVAdapter;
    private RecyclerView mRecyclerView;
    ConstraintLayout mLayout;
    /**
     * mBase only gets its background colour, mFrBase is padded down by the strip's height, and
     * mLaySnack holds the summary strip.
     */
    FrameLayout  mBase, mFrBase, mLaySnack;
    private TextView mTvEmpty;
    /**
     * Decoded only when the argument flag matches. Otherwise it stays null, and openSnackWindow
     * then leaves the icon unset.
     */
    Bitmap mFrgmntBitmap;
    int mFlag;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu and onOptionsItemSelected are never called for this
        // fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public String getTitle(){
        // Builds e.g. label + " ( " + event name + " ) ", using whatever event name is stored
        // globally at call time.
        return getResources().getString(R.string.statistic_not_rspsd)
                .concat(" ( ").concat(Globals.SELECTED_EVENT_NAME).concat(" ) ");
    }

    @Override
    public void setTitle(){
        getActivity().setTitle(getResources().getString(R.string.statistic_not_rspsd));
    }

    /**
     * Passed to every adapter that setRV creates, so each rebuilt list reports selections to this
     * fragment.
     */
    StatisticRVHolder.OnMainContactsRVViewHolderItemSelectedListener mOnMainContactsRVViewHolderItemSelectedListener = this;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.frgmnt_statistic_notrspd, container, false);
        mContext = getActivity().getApplicationContext();

        mMainGuestAdapter = new MainGuestAdapter(mContext, 0);

        mLayout = (ConstraintLayout) view.findViewById(R.id.container_statistic_notrspd);

        mTvEmpty = (TextView) view.findViewById(R.id.tvEmptyList1);
        mTvEmpty.setTextColor(Color.parseColor(Globals.COLOR_SECONDARY_TEXT));

        mBase  = (FrameLayout) view.findViewById(R.id.frame_statistic);
        mFrBase  = (FrameLayout) view.findViewById(R.id.frame_layout_statistic_notrspd);
        mLaySnack = (FrameLayout) view.findViewById(R.id.lLbaseSnack);

        mRecyclerView = (RecyclerView)view.findViewById(R.id.list_statistic_notrspd);
        // A placeholder manager; setRV replaces it whenever a list is shown.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        setBaseBackground();

        Bundle bundle = this.getArguments();
        if (bundle != null) {
            // The list is loaded here only when the fragment was created with arguments carrying
            // this flag; otherwise the first load happens in onResume.
            mFlag = bundle.getInt("statistic_flag_notrspd");
            // 4 = "not responded" status
            if(mFlag == Globals.FLAG_NOT_RESPONDED) {

                mNotRspdList = mMainGuestAdapter.getGuestsStatisticList(getActivity(),
                        Globals.STATUS_NOT_RESPONDED, Globals.SELECTED_EVENT_ID);

                mFrgmntBitmap = BitmapFactory.decodeResource(
                        mContext.getResources(),
                        R.mipmap.status_not_resp_100);

                getResources().getString(R.string.not_rspsd_list);

                // Guards the size calls in isStatusListEmpty and openSnackWindow.
                if (mNotRspdList != null) {
                    isStatusListEmpty(mNotRspdList);
                    openSnackWindow(mNotRspdList, mFrgmntBitmap);
                }
            }
        }
        return view;
    }


    /**
     * With an empty list only the message is set, and any adapter already attached keeps showing
     * its old rows. A non-empty list clears the message and rebuilds the adapter at position 0.
     */
    private void isStatusListEmpty(ArrayList<Guest> statusList){

        if (statusList.size() == 0){
            mTvEmpty.setText(R.string.statistic_list_empty);
        } else {
            mTvEmpty.setText("");
            setRV(statusList, 0);
        }
    }


    private void setRV(ArrayList<Guest> statList, int iPosition){

        // A new adapter is made on each call, not reused, with MAIN_CHECKBOX_FLAG choosing its
        // checkbox mode.
        mStatisticRVAdapter = new StatisticRVAdapter(statList,
                mContext, mOnMainContactsRVViewHolderItemSelectedListener,
                Globals.MAIN_CHECKBOX_FLAG);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(
                mContext, LinearLayoutManager.VERTICAL, false));

        mRecyclerView.setAdapter(mStatisticRVAdapter);
        // Keeps the row the user just tapped in view after the list is rebuilt from a fresh query.
        mRecyclerView.scrollToPosition(iPosition);
        mStatisticRVAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {

        super.onCreateOptionsMenu(menu, menuInflater);
        // Removes items that the activity or other fragments added, so only menu_statistic's items
        // remain.
        menu.clear();
        menuInflater.inflate(R.menu.menu_statistic, menu);

        MenuItem edit = menu.findItem(R.id.edit_selected_guest);
        Bitmap editIcon = BitmapFactory.decodeResource(getResources(),
                R.mipmap.ic_edit_guest_white_100);
        Drawable setDrawbleEdit = getOptionIconByItem(menu, edit, editIcon);
        edit.setIcon(setDrawbleEdit);

        // Visibility follows the global selection, which setSelectMainContacts sets and onResume
        // clears.
        if (Globals.STATISTIC_SELECTED_GUEST != null){
            edit.setVisible(true);
        } else {
            edit.setVisible(false);
        }

        MenuItem delete = menu.findItem(R.id.delete_selected_guest);
        // Deleting is never offered from this list.
        delete.setVisible(false);

        MenuItem export = menu.findItem(R.id.export_current_list);

        Bitmap exportIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_export_100);
        Drawable setDrawbleExport = getOptionIconByItem(menu, export, exportIcon);
        export.setIcon(setDrawbleExport);

        // Reads mNotRspdList, so it depends on a list having been loaded in onCreateView or
        // onResume.
        if (mNotRspdList.size() == 0){
            export.setVisible(false);
        }

    }

    /**
     * Scales the given bitmap to OPTION_MENU_ICON_SIZE through Util.resizeBitmapImageFn and wraps
     * it as a drawable. The menu and item arguments are not read.
     */
    private Drawable getOptionIconByItem(Menu menu, MenuItem item, Bitmap iconBitmap){

        Drawable newIcon = null;

        int iconSize = 0;
        iconSize = Globals.OPTION_MENU_ICON_SIZE;

        Bitmap mNesizedIcon = Util.resizeBitmapImageFn(iconBitmap, iconSize);
        newIcon = new BitmapDrawable(getResources(), mNesizedIcon);

        return newIcon;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case R.id.edit_selected_guest:
                // Restores the base colour, opens the edit screen without keeping it in history,
                // then finishes the host activity.
                mBase.removeAllViews();
                setBaseBackground();
                Intent editGuest = new Intent(getActivity(), StatisticEditGuestDataActivity.class);
                editGuest.setFlags(editGuest.getFlags() | Intent.FLAG_ACTIVITY_NO_HISTORY);
                startActivity(editGuest);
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
        // The folder under the external storage root is created on first export.
        File file = new File(Environment.getExternalStorageDirectory(), "/GUEST_LIST/");
        if (!file.exists()) {
            file.mkdirs();
        }
        // FileWriter without the append flag truncates the file, so each export overwrites the
        // last one.
        File exprtFile = new File(file, "Guest List.txt");
        String exprtList = "";

        // With an empty list no file is written and only a message is shown.
        if (mNotRspdList.size() > 0) {
            exprtList = new ExportFile(getActivity(), mNotRspdList,"",
                    0, 0).parseList(mNotRspdList, 0, 0);

            FileWriter writer = null;
            try {
                // ExportActivity is started only if writing succeeds. An IOException prints its
                // stack trace and opens nothing.
                writer = new FileWriter(exprtFile);
                writer.append(exprtList);
                writer.flush();
                writer.close();
                Intent editCard = new Intent(getActivity(), ExportActivity.class);
                editCard.putExtra("export_list", exprtList);
                // The flag tells ExportActivity which statistic list the text came from.
                editCard.putExtra("statistic_flag", Globals.FLAG_NOT_RESPONDED);
                editCard.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(editCard);
            } catch (IOException e) {
                e.printStackTrace();
            }


        }else{
            mTvEmpty.setText(R.string.guest_list_is_empty);

        }
    }

    private void setBaseBackground(){
        mBase.setBackgroundColor(Color.parseColor(Globals.COLOR_PRIMARY_DARK));
    }

    @Override
    public void onClick(View v) { }

    @Override
    public void onResume() {
        super.onResume();

        // Clearing the selection and invalidating the menu hides the edit item whenever the screen
        // comes back. The list and strip are then rebuilt from a fresh query.
        Globals.STATISTIC_SELECTED_GUEST = null;
        getActivity().invalidateOptionsMenu();

        mNotRspdList = mMainGuestAdapter.getGuestsStatisticList(getActivity(),
                Globals.STATUS_NOT_RESPONDED, Globals.SELECTED_EVENT_ID);

        isStatusListEmpty(mNotRspdList);
        openSnackWindow(mNotRspdList, mFrgmntBitmap);
        hideKeyboard();
    }
    private void hideKeyboard(){
        // Only hides the keyboard when some view holds focus, since the window token comes from
        // that view.
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
    /**
     * Counts entries and sums getGuestCount over them. For example, three guests with counts 2, 1
     * and 4 show "3" and "7".
     */
    private void openSnackWindow(ArrayList<Guest> arrayType, Bitmap icon){
        int statSize = arrayType.size();
        int cntAllSz = 0;

        for(int i=0;i<statSize;i++){
            cntAllSz = cntAllSz + arrayType.get(i).getGuestCount();
        }

        Typeface type = Typeface.createFromAsset(getActivity().getAssets(),"fonts/Lato-Regular.ttf");

        mLaySnack.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
        ));
        // Clearing first keeps repeated calls, one per onResume, from stacking several strips.
        mLaySnack.removeAllViews();
        View commonView = View.inflate(getActivity(), R.layout.layout_statisic_toast, null);
        mLaySnack.addView(commonView);
        // The strip is measured right after inflation, and its height becomes mFrBase's top
        // padding so the list starts below the strip.
        mLaySnack.measure(mLaySnack.getWidth(), mLaySnack.getHeight());
        int withSnack = mLaySnack.getMeasuredHeight();
        mFrBase.setPadding(0,withSnack,0,0);
        mLaySnack.setBackgroundColor(Color.parseColor(Globals.COLOR_PRIMARY_DARK));

        LinearLayout mLlCangLocation = (LinearLayout)commonView.findViewById(R.id.llCustomStatistic);
        mLlCangLocation.setBackgroundColor(Color.parseColor(Globals.COLOR_PRIMARY_DARK));

        ImageView ivIcon = (ImageView)commonView.findViewById(R.id.ivContactMainList);
        TextView tvMessageFirst = (TextView)commonView.findViewById(R.id.statisticGuest);
        TextView tvMessageSecond = (TextView)commonView.findViewById(R.id.statisticGuests);
        Button btnCancel = (Button) commonView.findViewById(R.id.btnCnclStatistic);
        // The strip here only shows totals, so its cancel button is hidden.
        btnCancel.setVisibility(View.GONE);

        tvMessageFirst.setTypeface(type);
        tvMessageSecond.setTypeface(type);
        tvMessageFirst.setTextColor(Color.parseColor(Globals.COLOR_ACCENT));
        tvMessageSecond.setTextColor(Color.parseColor(Globals.COLOR_ACCENT));
        tvMessageFirst.setText(String.valueOf(statSize));
        tvMessageSecond.setText(String.valueOf(cntAllSz));

        if(icon != null) {
            ivIcon.setImageBitmap(icon);
        }
    }

    @Override
    public void onMainItemSelected(Guest guest) {

        // When the tapped guest is checked, every other entry is unchecked and the entry with the
        // same ID is checked, giving single selection. When it is unchecked, neither branch
        // matches and no flags change.
        for (Guest guests:mNotRspdList){
            if (guests.getGuestID() != guest.getGuestID() && guest.getGuestChecked()){
                guests.setGuestChecked(false);
            } else if (guests.getGuestID() == guest.getGuestID() && guest.getGuestChecked()){
                guests.setGuestChecked(true);
            }

        }
        mStatisticRVAdapter.notifyDataSetChanged();

    }

    @Override
    public void setSelectMainContacts(Guest guest, boolean stateChanged, int iPosition) {
        // Re-queries the list and rebuilds the adapter scrolled to iPosition. stateChanged true
        // stores the guest as the global selection, while false clears it. Both branches record
        // the position and this fragment's flag.
        mNotRspdList = mMainGuestAdapter.getGuestsStatisticList(getActivity(),
                Globals.STATUS_NOT_RESPONDED, Globals.SELECTED_EVENT_ID);

        if (stateChanged){
            setRV(mNotRspdList, iPosition);
            Globals.STATISTIC_SELECTED_GUEST = guest;
            Globals.STATISTIC_POSITION = iPosition;
            Globals.STATISTIC_FRGMNT = Globals.FLAG_NOT_RESPONDED;
        }else{
            setRV(mNotRspdList, iPosition);
            Globals.STATISTIC_SELECTED_GUEST = null;
            Globals.STATISTIC_POSITION = iPosition;
            Globals.STATISTIC_FRGMNT = Globals.FLAG_NOT_RESPONDED;
        }

        // Recreates the menu so the edit item's visibility matches the new selection.
        getActivity().invalidateOptionsMenu();

    }


}
