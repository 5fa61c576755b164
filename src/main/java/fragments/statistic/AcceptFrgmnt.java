/*
 * Shows the accepted guests of the selected event as a list, with a summary bar above it giving
 * the number of guests and the sum of their guest counts. The list is loaded from MainGuestAdapter
 * when the view is built, again on every resume, and again whenever a row is selected or
 * unselected; each load rebuilds the RecyclerView adapter. Selection is kept in Globals, and each
 * change invalidates the options menu so onCreateOptionsMenu shows the edit item only while a
 * guest is selected. The menu can also export the list to a text file and open ExportActivity with
 * the same text.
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

public class AcceptFrgmnt extends BaseFragment implements View.OnClickListener, StatisticRVHolder.OnMainContactsRVViewHolderItemSelectedListener {

    /**
     * Set to this in the constructor and handed to every adapter built in setRV, so row callbacks
     * come back to onMainItemSelected and setSelectMainContacts.
     */
    StatisticRVHolder.OnMainContactsRVViewHolderItemSelectedListener mOnMainContactsRVViewHolderItemSelectedListener;

    public StatisticRVAdapter mStatisticRVAdapter;

    ConstraintLayout mLayout;

    /**
     * Current accepted guests of Globals.SELECTED_EVENT_ID; the menu, export and selection
     * handlers all read this list.
     */
    private ArrayList<Guest> mAcceptList;

    private Context mContext;

    private RecyclerView mRecyclerView;

    /**
     * Taken from the fragment arguments; only FLAG_ACCEPTED triggers the initial load and icon.
     */
    int mFlag;

    /**
     * Status icon for the summary bar; decoded only on the accepted path, so it stays null
     * otherwise and openSnackWindow then leaves the image unchanged.
     */
    Bitmap mFrgmntBitmap;

    public AcceptFrgmnt() {
        mOnMainContactsRVViewHolderItemSelectedListener = this;
    }

    private TextView mTvEmpty;

    FrameLayout mLaySnack, mBase, mFrBase;

    private MainGuestAdapter mMainGuestAdapter;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.frgmnt_statistic_accept, container, false);
        // The application context outlives the activity and is the one passed to both adapters.
        mContext = getActivity().getApplicationContext();
        mMainGuestAdapter = new MainGuestAdapter(mContext, 0);

        mLayout = view.findViewById(R.id.container_statistic_accept);

        mTvEmpty = view.findViewById(R.id.tvEmptyList1);
        mTvEmpty.setTextColor(Color.parseColor(Globals.COLOR_SECONDARY_TEXT));
        mBase = view.findViewById(R.id.frame_statistic);
        mFrBase = view.findViewById(R.id.frame_layout_statistic_accept);
        mLaySnack = view.findViewById(R.id.lLbaseSnack);
        mRecyclerView = view.findViewById(R.id.list_statistic_accept);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        //set background colors
        setBaseBackground();

        Bundle extras = getArguments();
        if(extras != null) {
            mFlag = extras.getInt("statistic_flag_accept");
            if(mFlag == Globals.FLAG_ACCEPTED) {
                mAcceptList = mMainGuestAdapter.getGuestsStatisticList(getActivity(), Globals.STATUS_ACCEPTED, Globals.SELECTED_EVENT_ID);
                mFrgmntBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.status_accepted_100);

                getResources().getString(R.string.accepted_list);
                if (mAcceptList != null) {
                    isStatusListEmpty(mAcceptList);
                    openSnackWindow(mAcceptList, mFrgmntBitmap);
                }
            }
        }

        return view;
    }

    /**
     * An empty list only sets the message and keeps whatever adapter the RecyclerView already has;
     * a non-empty list clears the message and builds a fresh adapter scrolled to the top.
     */
    private void isStatusListEmpty(ArrayList<Guest> dataList) {
        if (dataList.size() == 0) {
            mTvEmpty.setText(R.string.statistic_list_empty);
        } else {
            mTvEmpty.setText("");
            setRV(dataList, 0);
        }
    }

    @Override
    public String getTitle() {
        // Yields the accepted label followed by the event name in parentheses, e.g. "Accepted (
        // Wedding ) " for an event named Wedding.
        return getResources().getString(R.string.statistic_accepted).concat(" ( ").concat(Globals.SELECTED_EVENT_NAME).concat(" ) ");
    }

    @Override
    public void setTitle() {
        getActivity().setTitle(getResources().getString(R.string.statistic_accepted));
    }

    @Override
    public void onClick(View view) {
    }

    /**
     * A new adapter is built on each call instead of updating the old one, so the rows always
     * reflect the list passed in; position keeps the selected row in view after the rebuild.
     */
    private void setRV(ArrayList<Guest> data, int position) {
        mStatisticRVAdapter = new StatisticRVAdapter(data, mContext, mOnMainContactsRVViewHolderItemSelectedListener, Globals.MAIN_CHECKBOX_FLAG);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        mRecyclerView.setAdapter(mStatisticRVAdapter);
        mRecyclerView.scrollToPosition(position);
        mStatisticRVAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing first drops items the host activity added, so only the statistic menu is shown.
        menu.clear();
        inflater.inflate(R.menu.menu_statistic, menu);

        //edit guest
        MenuItem edit_guest = menu.findItem(R.id.edit_selected_guest);
        Bitmap bmpEditGuest = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_edit_guest_white_100);
        edit_guest.setIcon(getOptionIconByItem(menu, edit_guest, bmpEditGuest));
        // setSelectMainContacts sets or clears this global and invalidates the menu, which reruns
        // this method and toggles the item.
        if(Globals.STATISTIC_SELECTED_GUEST != null) {
            edit_guest.setVisible(true);
        } else {
            edit_guest.setVisible(false);
        }

        //delete guest
        MenuItem delete_guest = menu.findItem(R.id.delete_selected_guest);
        // Delete is never offered on this screen.
        delete_guest.setVisible(false);

        //export current list
        MenuItem export_list = menu.findItem(R.id.export_current_list);
        Bitmap bmpEditExport = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_export_100);
        export_list.setIcon(getOptionIconByItem(menu, export_list, bmpEditExport));
        // Nothing to export from an empty list, so the item is hidden.
        if(mAcceptList.size() == 0) {
            export_list.setVisible(false);
        }
    }

    /**
     * Scales the bitmap to Globals.OPTION_MENU_ICON_SIZE before wrapping it as the menu icon.
     */
    private Drawable getOptionIconByItem(Menu menu, MenuItem item, Bitmap bitmap) {
        Bitmap bmp = Util.resizeBitmapImageFn(bitmap, Globals.OPTION_MENU_ICON_SIZE);
        return new BitmapDrawable(getResources(), bmp);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {

            case R.id.edit_selected_guest:
                // Clears the base frame and restores its colour before leaving for the edit
                // screen.
                mBase.removeAllViews();
                setBaseBackground();
                Intent intentEdit = new Intent(getActivity(), StatisticEditGuestDataActivity.class);
                // With FLAG_ACTIVITY_NO_HISTORY the edit screen is not kept in the back stack once
                // left, and finishing the host here means Back does not return to this list
                // either.
                intentEdit.setFlags(intentEdit.getFlags() | Intent.FLAG_ACTIVITY_NO_HISTORY);
                startActivity(intentEdit);
                getActivity().finish();
                getActivity().invalidateOptionsMenu();
                return true;

            case R.id.export_current_list:
                exportCurListForPrint();
                getActivity().invalidateOptionsMenu();
                return true;

            default:
                // If we got here, the user's action was not recognized.
                // Invoke the superclass to handle it.
                return super.onOptionsItemSelected(item);

        }
    }

    private void exportCurListForPrint() {
        // Writes to a GUEST_LIST folder on external storage, creating it when absent; FileWriter
        // without append replaces the previous "Guest List.txt" on each export.
        File folder = new File(Environment.getExternalStorageDirectory(), "/GUEST_LIST/");
        if(!folder.exists()) {
            folder.mkdirs();
        }
        File file = new File(folder, "Guest List.txt");
        String txt;

        if (mAcceptList.size() > 0) {

            // ExportFile turns the guest list into the text that is both saved and passed to
            // ExportActivity.
            txt = new ExportFile(getActivity(), mAcceptList, "", 0,0).parseList(mAcceptList, 0, 0);

            FileWriter writer = null;
            try {
                writer = new FileWriter(file);
                writer.append(txt);
                writer.flush();
                writer.close();

                // Reached only after the file was written; an IOException skips the export screen
                // and only prints the trace.
                Intent intentPrint = new Intent(getActivity(), ExportActivity.class);
                intentPrint.putExtra("export_list", txt);
                intentPrint.putExtra("statistic_flag", Globals.FLAG_ACCEPTED);
                intentPrint.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intentPrint);

            } catch (IOException e) {
                e.printStackTrace();
            }

        } else {
            // An empty list writes no file and shows a message instead.
            mTvEmpty.setText(R.string.guest_list_is_empty);
        }
    }

    private void setBaseBackground() {
        mBase.setBackgroundColor(Color.parseColor(Globals.COLOR_PRIMARY_DARK));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing the shared selection on return hides the edit item until a row is chosen again;
        // reloading the list picks up edits made on other screens.
        Globals.STATISTIC_SELECTED_GUEST = null;
        getActivity().invalidateOptionsMenu();
        mAcceptList = mMainGuestAdapter.getGuestsStatisticList(getActivity(), Globals.STATUS_ACCEPTED, Globals.SELECTED_EVENT_ID);
        isStatusListEmpty(mAcceptList);
        openSnackWindow(mAcceptList, mFrgmntBitmap);

        hideKeyboard();
    }

    private void hideKeyboard() {
        // Only a focused view has a window token to close the keyboard for; with no focus nothing
        // is done.
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     *  Open snack bar with info what list is selected and
     *  show appropriate color for each list and
     *  amount of guests on selected list
     *
     * @param dataList
     * @param bitmap
     */
    private void openSnackWindow(ArrayList<Guest> dataList, Bitmap bitmap) {

        // The first figure counts list entries and the second sums getGuestCount; guests with
        // counts 2, 1 and 4 show 3 and 7.
        int amountOfSelectedGuests = dataList.size();
        int totalGuestRelatives = 0;

        for (int i = 0; i < amountOfSelectedGuests; i++) {
            totalGuestRelatives = totalGuestRelatives + dataList.get(i).getGuestCount();
        }

        Typeface font = Typeface.createFromAsset(getActivity().getAssets(),
                "fonts/Lato-Regular.ttf");

        mLaySnack.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Old content is removed first, because this runs from both onCreateView and onResume and
        // would otherwise stack several bars.
        mLaySnack.removeAllViews();

        View child = View.inflate(getActivity(), R.layout.layout_statisic_toast, null);

        mLaySnack.addView(child);

        // The bar is measured after its child is added so its height can be used as top padding,
        // which places the list below the bar instead of under it.
        mLaySnack.measure(mLaySnack.getWidth(), mLaySnack.getHeight());
        int height = mLaySnack.getMeasuredHeight();
        mFrBase.setPadding(0, height, 0, 0);

        mLaySnack.setBackgroundColor(Color.parseColor(Globals.COLOR_PRIMARY_DARK));

        LinearLayout linearLayout = child.findViewById(R.id.llCustomStatistic);
        linearLayout.setBackgroundColor(Color.parseColor(Globals.COLOR_PRIMARY_DARK));

        ImageView mContactImage = child.findViewById(R.id.ivContactMainList);

        TextView mGuestsFirstTextViewTxt = child.findViewById(R.id.statisticGuest);
        TextView mGuestsSecondTextViewTxt = child.findViewById(R.id.statisticGuests);

        Button btnCancel = child.findViewById(R.id.btnCnclStatistic);
        // The cancel button of the shared bar layout has no use here.
        btnCancel.setVisibility(View.GONE);

        mGuestsFirstTextViewTxt.setTypeface(font);
        mGuestsSecondTextViewTxt.setTypeface(font);
        mGuestsFirstTextViewTxt.setTextColor(Color.parseColor(Globals.COLOR_ACCENT));
        mGuestsSecondTextViewTxt.setTextColor(Color.parseColor(Globals.COLOR_ACCENT));
        mGuestsFirstTextViewTxt.setText(String.valueOf(amountOfSelectedGuests));
        mGuestsSecondTextViewTxt.setText(String.valueOf(totalGuestRelatives));

        if (bitmap != null) { // status icon of the list
            mContactImage.setImageBitmap(bitmap);
        }
    }

    @Override
    public void onMainItemSelected(Guest selectedGuest) {
        // Keeps a single checked guest: when the selected guest is checked, it is set checked and
        // every other guest unchecked; with guests A, B and C and B checked, A and C become
        // unchecked. When the selected guest is unchecked, neither branch applies and no flag
        // changes.
        for (Guest guest : mAcceptList) {
            if (guest.getGuestID() != selectedGuest.getGuestID() && selectedGuest.getGuestChecked()) {
                guest.setGuestChecked(false);
            } else if (guest.getGuestID() == selectedGuest.getGuestID() && selectedGuest.getGuestChecked()){
                guest.setGuestChecked(true);
            }
        }
        mStatisticRVAdapter.notifyDataSetChanged();
    }

    @Override
    public void setSelectMainContacts(Guest selectedGuest, boolean anchor, int position) {
        ArrayList<Guest> guestList = null;
        // The list is reloaded from storage before the adapter is rebuilt, so earlier in-memory
        // check flags are replaced by the stored data.
        mAcceptList = mMainGuestAdapter.getGuestsStatisticList(getActivity(), Globals.STATUS_ACCEPTED, Globals.SELECTED_EVENT_ID);
        guestList = mAcceptList;
        // Both branches rebuild the list and record the position and this tab in Globals; they
        // differ only in storing or clearing the selected guest.
        if (anchor) { //selected
            setRV(guestList, position);
            Globals.STATISTIC_SELECTED_GUEST = selectedGuest;
            Globals.STATISTIC_POSITION = position;
            Globals.STATISTIC_FRGMNT = Globals.FLAG_ACCEPTED;

        } else { // unselected

            setRV(guestList, position);
            Globals.STATISTIC_SELECTED_GUEST = null;
            Globals.STATISTIC_POSITION = position;
            Globals.STATISTIC_FRGMNT = Globals.FLAG_ACCEPTED;
        }

        // Reruns onCreateOptionsMenu so the edit item follows the new selection.
        getActivity().invalidateOptionsMenu();
    }
}
