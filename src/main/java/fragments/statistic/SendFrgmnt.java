/*
 * Lists the guests of the selected event whose status is STATUS_SEND, under a header bar that
 * shows the number of entries and the summed guest count. The user can pick one guest to edit, or
 * export the whole list to a text file. onCreateView builds the views and loads the list only when
 * the argument flag equals FLAG_SEND, while onResume reloads it on every resume and rebuilds the
 * list and header. Row taps come back through the holder callbacks and are stored in the static
 * globals STATISTIC_SELECTED_GUEST, STATISTIC_POSITION and STATISTIC_FRGMNT. invalidateOptionsMenu
 * then makes onCreateOptionsMenu show the edit item only while a guest is selected.
 */
package fragments.statistic;

import static utils.Globals.*;
import static utils.Util.resizeBitmapImageFn;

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

import androidx.annotation.Nullable;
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

public class SendFrgmnt extends BaseFragment implements View.OnClickListener, StatisticRVHolder.OnMainContactsRVViewHolderItemSelectedListener {
    public StatisticRVAdapter mStatisticRVAdapter;
    ConstraintLayout mLayout;
    FrameLayout mBase, mFrBase, mLaySnack;
    private Context mContext;
    private RecyclerView mRecyclerView;
    private MainGuestAdapter mMainGuestAdapter;
    private TextView mTvEmpty;
    private ArrayList<Guest> mSendList;
    int mFlag;
    Bitmap mFrgmntBitmap;
    /**
     * Points at this fragment and is handed to every StatisticRVAdapter built in setRV, so row
     * check events reach onMainItemSelected and setSelectMainContacts.
     */
    StatisticRVHolder.OnMainContactsRVViewHolderItemSelectedListener mOnMainContactsRVViewHolderItemSelectedListener = this;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call, onCreateOptionsMenu and onOptionsItemSelected are not called for this
        // fragment.
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frgmnt_statistic_send, container, false);
        mContext = getActivity().getApplicationContext();
        mMainGuestAdapter = new MainGuestAdapter(mContext, 0);
        mLayout = view.findViewById(R.id.container_statistic_send);
        mTvEmpty = view.findViewById(R.id.tvEmptyList1);
        mTvEmpty.setTextColor(Color.parseColor(COLOR_SECONDARY_TEXT));
        mBase = view.findViewById(R.id.frame_statistic);
        mFrBase = view.findViewById(R.id.frame_layout_statistic_send);
        mLaySnack = view.findViewById(R.id.lLbaseSnack);
        mRecyclerView = view.findViewById(R.id.list_statistic_send);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        setBaseBackground();
        Bundle bundle = getArguments();
        // If there are no arguments or the flag is not FLAG_SEND, mSendList and mFrgmntBitmap stay
        // null here, and only onResume fills the list.
        if(bundle!=null) {
            mFlag = bundle.getInt("statistic_flag_send");
            if(mFlag == FLAG_SEND) {
                mSendList = mMainGuestAdapter.getGuestsStatisticList(getActivity(), STATUS_SEND, SELECTED_EVENT_ID);
                mFrgmntBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.status_send_100);
                if (mSendList != null) {
                    isStatusListEmpty(mSendList);
                    openSnackWindow(mSendList, mFrgmntBitmap);
                }
            }
        }
        return view;
    }

    /**
     * On an empty list only the message is set and any earlier adapter stays attached. Otherwise
     * the message is cleared and a fresh adapter is built, scrolled to the top.
     */
    private void isStatusListEmpty(ArrayList<Guest> list){
        if(list.size()==0){
            mTvEmpty.setText(R.string.statistic_list_empty);
        } else{
            mTvEmpty.setText("");
            setRV(list, 0);
        }
    }

    @Override
    public String getTitle() {
        // For example, yields the send label followed by " ( ", SELECTED_EVENT_NAME and " ) ".
        return getResources().getString(R.string.statistic_send)
                .concat(" ( ")
                .concat(SELECTED_EVENT_NAME)
                .concat(" ) ");
    }

    @Override
    public void setTitle() {
        getActivity().setTitle(getResources().getString(R.string.send_list));
    }

    /**
     * Builds a new adapter on each call, so the rows always reflect the list passed in. Position
     * keeps the view scrolled to the row that was just tapped.
     */
    private void setRV(ArrayList<Guest> list, int position){
        mStatisticRVAdapter = new StatisticRVAdapter(list, mContext, mOnMainContactsRVViewHolderItemSelectedListener, MAIN_CHECKBOX_FLAG);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        mRecyclerView.setAdapter(mStatisticRVAdapter);
        mRecyclerView.scrollToPosition(position);
        mStatisticRVAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater){
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing first stops items inflated by the host activity or an earlier call from being
        // listed twice.
        menu.clear();
        inflater.inflate(R.menu.menu_statistic, menu);

        MenuItem item1 = menu.findItem(R.id.edit_selected_guest);
        item1.setIcon(getOptionIconByItem(menu, item1, BitmapFactory.decodeResource(getResources(), R.mipmap.ic_edit_guest_white_100)));
        // The edit item shows only while a guest is selected. onResume resets the selection to
        // null, so after any resume it stays hidden until a row is checked again.
        if(STATISTIC_SELECTED_GUEST != null){
            item1.setVisible(true);
        } else {
            item1.setVisible(false);
        }

        MenuItem item2 = menu.findItem(R.id.delete_selected_guest);
        // Delete is always hidden in this list.
        item2.setVisible(false);

        MenuItem item3 = menu.findItem(R.id.export_current_list);
        item3.setIcon(getOptionIconByItem(menu, item3, BitmapFactory
                .decodeResource(getResources(), R.mipmap.ic_export_100)));
        // Export is offered only when the list has at least one entry.
        if(mSendList.size()==0){
            item3.setVisible(false);
        }
    }

    /**
     * The menu and item arguments are not used. The bitmap is scaled to OPTION_MENU_ICON_SIZE and
     * wrapped as a drawable.
     */
    private Drawable getOptionIconByItem(Menu menu, MenuItem item, Bitmap bitmap){
        Bitmap bitmap1 = resizeBitmapImageFn(bitmap, OPTION_MENU_ICON_SIZE);
        return new BitmapDrawable(getResources(), bitmap1);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent;
        int id = item.getItemId();
        switch (id) {
            case R.id.edit_selected_guest:
                mBase.removeAllViews();
                setBaseBackground();
                // The intent carries no extras, so the guest to edit is passed on only through the
                // static globals set in setSelectMainContacts.
                intent = new Intent(getActivity(), StatisticEditGuestDataActivity.class);
                // NO_HISTORY together with finish() keeps neither the edit screen nor this host
                // activity on the back stack.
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

    private void exportCurListForPrint() {
        // Exports go to a GUEST_LIST folder at the external storage root. The result of mkdirs is
        // not checked.
        File folder = new File(Environment.getExternalStorageDirectory(), "/GUEST_LIST/");
        if (!folder.exists()) {
            folder.mkdirs();
        }
        // The fixed file name means each export overwrites the previous one.
        File file = new File(folder, "Guest List.txt");
        if (mSendList.size() > 0) {
            // The same text is both written to the file and passed to ExportActivity as the
            // "export_list" extra.
            String itemInfo = new ExportFile(getActivity(), mSendList, "", 0, 0).parseList(mSendList, 0, 0);
            try {
                // If creating or writing the file throws, ExportActivity is not started and only
                // the stack trace is printed.
                FileWriter writer = new FileWriter(file);
                writer.append(itemInfo);
                writer.flush();
                writer.close();
                Intent i = new Intent(getActivity(), ExportActivity.class);
                i.putExtra("export_list", itemInfo);
                i.putExtra("statistic_flag", FLAG_SEND);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            // With no entries, nothing is written and the empty-list message is shown instead.
            mTvEmpty.setText(R.string.guest_list_is_empty);
        }
    }

    private void setBaseBackground(){
        mBase.setBackgroundColor(Color.parseColor(COLOR_PRIMARY_DARK));
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing the shared selection here means a guest chosen earlier, possibly in another
        // statistic list, never carries over into this screen.
        STATISTIC_SELECTED_GUEST = null;
        getActivity().invalidateOptionsMenu();
        // The list is reloaded on every resume, so changes made in the edit activity appear when
        // the user comes back.
        mSendList = mMainGuestAdapter.getGuestsStatisticList(getActivity(), STATUS_SEND, SELECTED_EVENT_ID);
        isStatusListEmpty(mSendList);
        openSnackWindow(mSendList, mFrgmntBitmap);
        hideKeyboard();
    }

    private void hideKeyboard(){
        View view = getActivity().getCurrentFocus();
        // The keyboard is hidden only if some view currently has focus, since the window token
        // comes from that view.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    // Shows a header bar with the number of entries and the total guest count
    private void openSnackWindow(ArrayList<Guest> list, Bitmap bitmap){
        int guestsCount = list.size();
        int gCount = 0;
        // The first figure counts entries, the second sums getGuestCount. For example, three
        // entries with counts 2, 1 and 4 show 3 and 7.
        for(int i = 0; i < guestsCount; i++) {
            gCount = gCount + list.get(i).getGuestCount();
        }
        String path = "fonts/Lato-Regular.ttf";
        Typeface font = Typeface.createFromAsset(getActivity().getAssets(), path);
        mLaySnack.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        // The header is rebuilt on create and on each resume, so old views are removed first to
        // avoid stacking duplicates.
        mLaySnack.removeAllViews();
        View view = View.inflate(getActivity(), R.layout.layout_statisic_toast, null);
        mLaySnack.addView(view);
        mLaySnack.measure(mLaySnack.getWidth(), mLaySnack.getHeight());
        // The measured header height becomes the top padding of mFrBase, so the list starts below
        // the header instead of under it.
        int it = mLaySnack.getMeasuredHeight();
        mFrBase.setPadding(0, it, 0 , 0);
        mLaySnack.setBackgroundColor(Color.parseColor(COLOR_PRIMARY_DARK));
        ((LinearLayout) view.findViewById(R.id.llCustomStatistic)).setBackgroundColor(Color.parseColor(COLOR_PRIMARY_DARK));
        ImageView contactIMG = view.findViewById(R.id.ivContactMainList);
        TextView guestCountTV = view.findViewById(R.id.statisticGuest);
        TextView guestsSumTV = view.findViewById(R.id.statisticGuests);
        Button cancel = view.findViewById(R.id.btnCnclStatistic);
        // The cancel button in the shared header layout has no use in this list.
        cancel.setVisibility(View.GONE);
        guestCountTV.setTypeface(font);
        guestsSumTV.setTypeface(font);
        guestCountTV.setTextColor(Color.parseColor(COLOR_ACCENT));
        guestsSumTV.setTextColor(Color.parseColor(COLOR_ACCENT));
        guestCountTV.setText(String.valueOf(guestsCount));
        guestsSumTV.setText(String.valueOf(gCount));
        // With a null bitmap the layout's own image is kept, which happens when the FLAG_SEND
        // branch in onCreateView did not run.
        if(bitmap!=null){
            contactIMG.setImageBitmap(bitmap);
        }
    }

    @Override
    public void onMainItemSelected(Guest selectedGuest) {
        // Guests are matched by ID. When the tapped guest is checked, it stays checked and every
        // other guest is unchecked, which gives a single selection. When it is unchecked, no flags
        // change and only the adapter is refreshed.
        for(Guest guest : mSendList){
            if(guest.getGuestID() != selectedGuest.getGuestID() && selectedGuest.getGuestChecked()){
                    guest.setGuestChecked(false);
            } else if (guest.getGuestID() == selectedGuest.getGuestID() && selectedGuest.getGuestChecked()){
                guest.setGuestChecked(true);
            }
        }
        mStatisticRVAdapter.notifyDataSetChanged();
    }

    @Override
    public void setSelectMainContacts(Guest guest, boolean checked, int position) {
        // The list is reloaded and the adapter rebuilt at the tapped position. Both branches
        // record the position and this fragment's flag, and differ only in whether the guest is
        // stored or cleared.
        mSendList = mMainGuestAdapter.getGuestsStatisticList(getActivity(), STATUS_SEND, SELECTED_EVENT_ID);
        if(checked){
            setRV(mSendList, position);
            STATISTIC_SELECTED_GUEST = guest;
            STATISTIC_POSITION = position;
            STATISTIC_FRGMNT = FLAG_SEND;
        } else {
            setRV(mSendList, position);
            STATISTIC_SELECTED_GUEST = null;
            STATISTIC_POSITION = position;
            STATISTIC_FRGMNT = FLAG_SEND;
        }
        // Rebuilds the menu so the edit item matches the new selection.
        getActivity().invalidateOptionsMenu();
    }
}
