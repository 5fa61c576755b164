/*
 * Shows the guests of the selected event whose status is invite, with a summary bar above the list
 * and an options menu for editing one guest or exporting the list. The list is loaded through
 * MainGuestAdapter and shown in a RecyclerView, or replaced by an empty-list message. Holder
 * callbacks come back into this fragment, which records the chosen guest in
 * Globals.STATISTIC_SELECTED_GUEST and calls invalidateOptionsMenu so the menu is rebuilt.
 * onCreateOptionsMenu reads that global to show or hide the edit item. onResume clears the
 * selection and reloads the list each time the fragment returns.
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

/**
 * Acts as its own row-selection listener, so checkbox changes in the RecyclerView rows arrive in
 * onMainItemSelected and setSelectMainContacts.
 */
public class InviteFrgmnt extends BaseFragment implements View.OnClickListener,
        StatisticRVHolder.OnMainContactsRVViewHolderItemSelectedListener{
    ConstraintLayout mLayout;
    FrameLayout mLaySnack, mBase, mFrBase;
    View view;
    private RecyclerView mRecyclerView;
    public StatisticRVAdapter mStatisticRVAdapter;
    private TextView mTvEmpty;
    private MainGuestAdapter mMainGuestAdapter;
    private ArrayList<Guest> mInviteList;
    private Context mContext;
    Bitmap mFrgmntBitmap;
    /**
     * Holds this fragment as the listener and is handed to every adapter that setRV builds.
     */
    StatisticRVHolder.OnMainContactsRVViewHolderItemSelectedListener mOnMainContactsRVViewHolderItemSelectedListener = this;
    /**
     * Read from the arguments; loading in onCreateView happens only when it equals FLAG_INVITE.
     */
    int mFlag;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.frgmnt_statistic_invite, container, false);
        // The application context is used for the data adapter, bitmap decoding and each
        // StatisticRVAdapter.
        mContext = getActivity().getApplicationContext();
        mMainGuestAdapter = new MainGuestAdapter(mContext, 0);
        mLayout = view.findViewById(R.id.container_statistic_data);
        mTvEmpty = view.findViewById(R.id.tvEmptyList1);
        mTvEmpty.setTextColor(Color.parseColor(Globals.COLOR_SECONDARY_TEXT));
        mBase = view.findViewById(R.id.frame_statistic);
        mFrBase = view.findViewById(R.id.frame_layout_statistic_data);
        mLaySnack = view.findViewById(R.id.lLbaseSnackData);
        mRecyclerView = view.findViewById(R.id.list_statistic_data);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        setBaseBackground();

        Bundle bundle = this.getArguments();
        if(bundle != null){
            mFlag = bundle.getInt("statistic_flag_invite");
            // For any other flag, or with no arguments, mInviteList stays null and the status icon
            // stays unset until onResume reloads the list.
            if(mFlag == Globals.FLAG_INVITE){
                mInviteList = mMainGuestAdapter.getGuestsStatisticList(getActivity(), Globals.STATUS_INVITE, Globals.SELECTED_EVENT_ID);
                mFrgmntBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.status_invite_100);
                String title = getResources().getString(R.string.invite_list);
                setTitle();
                if(mInviteList != null){
                    isStatusListEmpty(mInviteList);
                    openSnackWindow(mInviteList, mFrgmntBitmap);
                }
            }
        }
        // Rebuilds the menu so that the export item's visibility matches the list just loaded.
        getActivity().invalidateOptionsMenu();

        return view;
    }

    /**
     * With an empty list, only the message is set and setRV is skipped, so any adapter set earlier
     * stays attached. Otherwise the message is cleared and a new adapter is shown from position 0.
     */
    private void isStatusListEmpty(ArrayList<Guest> statusList) {
        if(statusList.size() == 0) {
            mTvEmpty.setText(R.string.statistic_list_empty);
        } else {
            mTvEmpty.setText("");
            setRV(statusList, 0);
        }
    }

    @Override
    public String getTitle() {
        // For an event named E this gives the invite label followed by " ( E ) ", including the
        // trailing space.
        return getResources().getString(R.string.statistic_invite).concat(" ( ")
                .concat(Globals.SELECTED_EVENT_NAME).concat(" ) ");
    }

    @Override
    public void setTitle() {
        getActivity().setTitle(getResources().getString(R.string.statistic_invite));
    }


    @Override
    public void onClick(View v) {}

    /**
     * Builds a fresh adapter around the given list on every call rather than updating the old one.
     * It then scrolls to position, so a row tapped further down stays in view after the list is
     * reloaded.
     */
    private void setRV(ArrayList<Guest> statusList, int position) {
        mStatisticRVAdapter = new StatisticRVAdapter(statusList, mContext, mOnMainContactsRVViewHolderItemSelectedListener,
                Globals.MAIN_CHECKBOX_FLAG);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        mRecyclerView.setAdapter(mStatisticRVAdapter);
        mRecyclerView.scrollToPosition(position);
        mStatisticRVAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing first keeps items from being added twice when the menu is rebuilt after
        // invalidateOptionsMenu.
        menu.clear();
        inflater.inflate(R.menu.menu_statistic, menu);
        MenuItem edit_item = menu.findItem(R.id.edit_selected_guest);
        Drawable edit = getOptionIconByItem(menu, edit_item, BitmapFactory.decodeResource(
                getResources(), R.mipmap.ic_edit_guest_white_100));
        edit_item.setIcon(edit);
        // Edit is shown only while a guest is selected through setSelectMainContacts; onResume
        // resets the selection to null.
        if(Globals.STATISTIC_SELECTED_GUEST != null) {
            edit_item.setVisible(true);
        } else {
            edit_item.setVisible(false);
        }
        MenuItem delete_item = menu.findItem(R.id.delete_selected_guest);
        // Delete is hidden in every case on this screen.
        delete_item.setVisible(false);

        MenuItem export_item = menu.findItem(R.id.export_current_list);
        Drawable export = getOptionIconByItem(menu, export_item, BitmapFactory.decodeResource(
                getResources(), R.mipmap.ic_export_100));
        export_item.setIcon(export);
        // Export is hidden for an empty list; otherwise it keeps the visibility it was inflated
        // with.
        if(mInviteList.size() == 0) {
            export_item.setVisible(false);
        }
    }

    /**
     * Scales the decoded bitmap to OPTION_MENU_ICON_SIZE and wraps it in a drawable that uses this
     * fragment's resources.
     */
    private Drawable getOptionIconByItem(Menu menu, MenuItem menuItem, Bitmap decodeResource) {
        Bitmap image = Util.resizeBitmapImageFn(decodeResource, Globals.OPTION_MENU_ICON_SIZE);
        return new BitmapDrawable(getResources(), image);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent editGuest;
        switch (item.getItemId()) {
            case R.id.edit_selected_guest:
                // Before the edit screen opens, the base frame is emptied and recoloured. The edit
                // screen is started with NO_HISTORY, and the host activity is finished.
                mBase.removeAllViews();
                setBaseBackground();
                editGuest = new Intent(getActivity(), StatisticEditGuestDataActivity.class);
                editGuest.setFlags(editGuest.getFlags() | Intent.FLAG_ACTIVITY_NO_HISTORY);
                startActivity(editGuest);
                getActivity().finish();
                getActivity().invalidateOptionsMenu();
                return true;
            case R.id.export_current_list:
                exportCurListForPrint();
                getActivity().invalidateOptionsMenu();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void exportCurListForPrint() {
        // The folder sits at the root of external storage and is created when missing.
        // FileWriter(File) truncates, so each export replaces the previous Guest List.txt.
        File dir = new File(Environment.getExternalStorageDirectory(), "/GUEST_LIST/");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        String currentFileName = "Guest List.txt";
        File exportFile = new File(dir, currentFileName);
        String list = "";
        String eventName = "";
        // The event name is empty and the out and flag arguments are 0; the same out and flag
        // values go to both the constructor and parseList.
        int out = 0;
        int flag = 0;
        if(mInviteList.size() > 0) {
            ExportFile expFile = new ExportFile(getActivity(), mInviteList, eventName, out, flag);
            list = expFile.parseList(mInviteList, out, flag);
        }  else {
            mTvEmpty.setText(R.string.guest_list_is_empty);
            return;
        }
        try {
            FileWriter fw = new FileWriter(exportFile);
            fw.append(list);
            fw.flush();
            fw.close();

            // The text written to the file is also put into the intent under "export_list",
            // together with the invite flag under "statistic_flag".
            Intent exportList = new Intent(getActivity(), ExportActivity.class);
            exportList.putExtra("export_list", list);
            exportList.putExtra("statistic_flag", Globals.FLAG_INVITE);
            exportList.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(exportList);
        } catch (IOException e) {
            // If writing fails, the stack trace is printed and ExportActivity is not started.
            e.printStackTrace();
        }

    }

    private void openTxtFile() {
        File export_file = new File(Environment.getExternalStorageDirectory(), "GUEST_LIST/Guest List.txt");
        Uri path = Uri.fromFile(export_file);
        Intent openTxt = new Intent(Intent.ACTION_VIEW);
        String extension = MimeTypeMap.getFileExtensionFromUrl(path.toString());
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        if(extension.equalsIgnoreCase("") || mimeType == null){
            openTxt.setDataAndType(path, "application/*");
        } else {
            openTxt.setDataAndType(path, mimeType);
        }
        startActivity(Intent.createChooser(openTxt, getResources().getString(R.string.choose_an_app)));
    }

    private void setBaseBackground() {
        mBase.setBackgroundColor(Color.parseColor(Globals.COLOR_PRIMARY_DARK));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing the selection on every resume hides the edit item when the user comes back from
        // another screen.
        Globals.STATISTIC_SELECTED_GUEST = null;
        getActivity().invalidateOptionsMenu();
        // Reloads the list on each resume, so changes made elsewhere show up in both the rows and
        // the summary counts.
        mInviteList = mMainGuestAdapter.getGuestsStatisticList(getActivity(), Globals.STATUS_INVITE, Globals.SELECTED_EVENT_ID);
        isStatusListEmpty(mInviteList);
        openSnackWindow(mInviteList, mFrgmntBitmap);
        hideKeyboard();
    }

    private void hideKeyboard() {
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }


    private void openSnackWindow(ArrayList<Guest> glst, Bitmap frgmntBitmap) {
        // The first count is the number of rows, and the second adds up getGuestCount of each row.
        // For three guests with counts 2, 1 and 4, the bar shows 3 and 7.
        int mGuestCount = glst.size();
        int mFamilyCount = 0;
        for(int i = 0; i < mGuestCount; i++){
            mFamilyCount += glst.get(i).getGuestCount();
        }
        Typeface latoReg = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Lato-Regular.ttf");
        mLaySnack.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
        // Emptying the bar first stops summaries from stacking, since onCreateView and onResume
        // both call this method.
        mLaySnack.removeAllViews();

        View view = View.inflate(getActivity(), R.layout.layout_statisic_toast, null);
        mLaySnack.addView(view);
        // The bar's measured height becomes the top padding of mFrBase, so the list starts below
        // the summary bar.
        mLaySnack.measure(mLaySnack.getWidth(), mLaySnack.getHeight());
        int snackBarHeight = mLaySnack.getMeasuredHeight();
        mFrBase.setPadding(0, snackBarHeight, 0, 0);
        mLaySnack.setBackgroundColor(Color.parseColor(Globals.COLOR_PRIMARY_DARK));
        LinearLayout lli = view.findViewById(R.id.llCustomStatistic);
        lli.setBackgroundColor(Color.parseColor(Globals.COLOR_PRIMARY_DARK));
        ImageView imStatus = view.findViewById(R.id.ivContactMainList);
        TextView tvGuestCount = view.findViewById(R.id.statisticGuest);
        TextView tvFamilyCount = view.findViewById(R.id.statisticGuests);
        Button btnBackToGuest = view.findViewById(R.id.btnCnclStatistic);
        btnBackToGuest.setVisibility(View.GONE);
        tvGuestCount.setTypeface(latoReg);
        tvFamilyCount.setTypeface(latoReg);
        tvGuestCount.setTextColor(Color.parseColor(Globals.COLOR_ACCENT));
        tvFamilyCount.setTextColor(Color.parseColor(Globals.COLOR_ACCENT));
        tvGuestCount.setText(String.valueOf(mGuestCount));
        tvFamilyCount.setText(String.valueOf(mFamilyCount));
        // The bitmap is only decoded in onCreateView for the invite flag; when it is null, the
        // image view keeps its layout default.
        if(frgmntBitmap != null) {
            imStatus.setImageBitmap(frgmntBitmap);
        }
    }

    @Override
    public void onMainItemSelected(Guest guestContact) {
        // Keeps the selection to one row. When the tapped guest is checked, that guest is marked
        // checked and every other guest is unchecked. For example, with guests 1, 2 and 3,
        // checking 2 leaves only 2 checked. When the tapped guest is unchecked, the loop changes
        // nothing.
        for(Guest guestItem : mInviteList) {
            if(guestItem.getGuestID() != guestContact.getGuestID() && guestContact.getGuestChecked()){
                guestItem.setGuestChecked(false);
            } else if(guestItem.getGuestID() == guestContact.getGuestID() && guestContact.getGuestChecked()){
                guestItem.setGuestChecked(true);
            }
        }
        mStatisticRVAdapter.notifyDataSetChanged();
    }

    @Override
    public void setSelectMainContacts(Guest statisticGuest, boolean isChecked, final int position) {
        // Reloads the list from storage before rebuilding the adapter, so the check states set in
        // onMainItemSelected are replaced by the stored ones.
        mInviteList = mMainGuestAdapter.getGuestsStatisticList(getActivity(), Globals.STATUS_INVITE, Globals.SELECTED_EVENT_ID);
        if(isChecked){
            setRV(mInviteList, position);
            Globals.STATISTIC_SELECTED_GUEST = statisticGuest;
            Globals.STATISTIC_POSITION = position;
            Globals.STATISTIC_FRGMNT = Globals.FLAG_INVITE;
        } else {
            setRV(mInviteList, position);
            Globals.STATISTIC_SELECTED_GUEST = null;
            Globals.STATISTIC_POSITION = position;
            Globals.STATISTIC_FRGMNT = Globals.FLAG_INVITE;
        }
        getActivity().invalidateOptionsMenu();
    }
}
