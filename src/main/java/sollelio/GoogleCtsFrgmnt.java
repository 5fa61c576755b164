/*
 * Loads the phone entries of every contact whose raw account type is "com.google" into a checkable
 * list, lets the user pick some, and adds the picks as guests of the selected event. onCreateView
 * either shows the cached shared list or calls getContactsList, which queries the phone data and
 * passes the cursor to a GoogleContactsLoader on the thread pool. The loader reports back through
 * processListViewContactsLoaderFinish, which appends to the static GOOGLE_CONTACTS_LIST and
 * rebinds the RecyclerView in batches. Checkbox callbacks keep mGoogleSelectContacts and the
 * options menu in step. The add action runs ProgressLoadSelectGuests, which writes through
 * MainGuestAdapter and then opens MainActivity.
 */
package sollelio;

import adapter.MainGuestAdapter;

import add_contacts.BaseFragment;

import lanmebex.SelectedContactsDialog;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import loaders.GoogleContactsLoader;

import model.Guest;

import alrono.guestlistcontroller.MainActivity;
import alrono.guestlistcontroller.R;
import alrono.guestlistcontroller.ShowCustomToastActivity;

import utils.GetPreferences;
import utils.Globals;
import utils.Util;

import static utils.Globals.*;

public class GoogleCtsFrgmnt extends BaseFragment
implements GoogleContactsLoader.OnGoogleListViewContactsLoaderResponse,
           GoogleCtsRVViewHolder.OnGoogleContactsRVViewHolderItemSelectedListener{

    /**
     * Static, so one value is shared by every instance and outlives any single fragment.
     * newInstance seeds it, the scroll listener overwrites it with the first visible row, and the
     * loader refresh and onResume scroll back to it; -1 means no position.
     */
    private static int mPosition = -1;

    private RecyclerView mRecyclerView;
    private GoogleCtsRVAdapter mGoogleContactsRVAdapter;
    private TextView mTvEmpty;
    private LinearLayout mLLEmpty;
    /**
     * Stays null until the search text first changes; setSelectGoogleContacts then rebinds this
     * filtered list instead of the full one.
     */
    ArrayList<Guest> _filteredModelList = null;
    public static ContentResolver mContentResolver;

    private GoogleContactsLoader mGoogleContactsLoader;
    /**
     * The current selection. setSelectGoogleContacts points GOOGLE_CONTACTS_LIST_SELECTED at this
     * same object, so after that clearing either one clears both.
     */
    private ArrayList<Guest> mGoogleSelectContacts;
    /**
     * Looked up in onCreateOptionsMenu and null until the menu has been built once;
     * setSelectGoogleContacts toggles their visibility directly.
     */
    MenuItem _itemSC,_itemAC,_itemCAll,_itemCS,_itemCl;
    TextView _tvGuestCount;
    SearchView searchView;
    private MainGuestAdapter mMainAdapter;
    private Context mContext;
    private ProgressBar mPrBar;
    private TextView mPrTxt;

    /**
     * Both listener fields hold this fragment and are handed to the loader and to each new
     * adapter.
     */
    private GoogleContactsLoader.OnGoogleListViewContactsLoaderResponse
            mOnGoogleListViewContactsLoaderResponse = this;

    private GoogleCtsRVViewHolder.OnGoogleContactsRVViewHolderItemSelectedListener
            mOnGoogleContactsRVViewHolderItemSelectedListener = this;


    public static GoogleCtsFrgmnt newInstance(int position) {
        GoogleCtsFrgmnt newFragmentGoogle = new GoogleCtsFrgmnt();

        // The position goes into the static field, not an argument bundle, so a later newInstance
        // call overwrites it for every instance.
        mPosition = position;

        return newFragmentGoogle;
    }

    private SearchView.OnQueryTextListener onSearchQueryListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String query) {
            // Returning false leaves submit handling to the SearchView; filtering already happens
            // on each keystroke.
            return false;
        }

        @Override
        public boolean onQueryTextChange(String query) {

            // Each change filters the full shared list and builds a new adapter with NEUTRAL_FLAG
            // rather than GOOGLE_CHECKBOX_FLAG. For example, "an" keeps "Anna" and "Dan" and drops
            // "Mary".
            _filteredModelList = filter(GOOGLE_CONTACTS_LIST, query);

            mGoogleContactsRVAdapter = new GoogleCtsRVAdapter(
                    _filteredModelList,
                    mContext,
                    mOnGoogleContactsRVViewHolderItemSelectedListener, NEUTRAL_FLAG);

            mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
            mRecyclerView.setAdapter(mGoogleContactsRVAdapter);

            return true;
        }
    };

    // returns the guests whose name contains the query, ignoring case
    private static ArrayList<Guest> filter(List<Guest> searchList,
                                          String query) {

        // Lowercased once so each name only needs its own lowercase form. An empty query matches
        // every named guest, because contains("") is true.
        query = query.toLowerCase();

        final ArrayList<Guest> filteredList = new ArrayList<>();

        for (int i = 0; i < searchList.size(); i++) {
            try {
                final Guest model = searchList.get(i);

                // A guest with a null name throws here; the catch below logs it and skips that
                // guest without ending the loop.
                final String text = model.getGuestName().toLowerCase();

                if (text.contains(query)) {
                    // adding matching guests into filteredList
                    filteredList.add(model);
                }
            } catch (NullPointerException npe) {
                npe.printStackTrace();
            }
        }

        return filteredList;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Kept for the adapters and layout managers built later, including those built from
        // background callbacks.
        mContext = getContext();

        ButterKnife.bind(getActivity());

        // Without this, onCreateOptionsMenu and onOptionsItemSelected are never called for this
        // fragment.
        setHasOptionsMenu(true);

        // The instance is not kept, so only the work its constructor does has an effect.
        new GetPreferences(mContext,getResources());

        mContentResolver = getActivity().getContentResolver();

        // Each new fragment starts with an empty selection, while the contact list itself lives on
        // in the shared global.
        mGoogleSelectContacts = new ArrayList<>();

        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.frgmnt_google_contacts_list, container, false);
        //------------------frame for google contacts ----------------//
        FrameLayout mFrameLayoutG = (FrameLayout) view.findViewById(R.id.frame_layout_google);
        // Colors come as strings from Globals; Color.parseColor throws IllegalArgumentException if
        // one is not a valid color string.
        mFrameLayoutG.setBackgroundColor(Color.parseColor(COLOR_PRIMARY_DARK));


        mRecyclerView = (RecyclerView) view.findViewById(R.id.list_google);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        mLLEmpty = (LinearLayout) view.findViewById(R.id.llEmptyList1);

        mTvEmpty = (TextView) view.findViewById(R.id.tvEmptyList1);
        mTvEmpty.setTextColor(Color.parseColor(COLOR_SECONDARY_TEXT));

        //------------------------------------------------------------//

        Drawable draw = getResources().getDrawable(R.drawable.circular);

        mPrBar = (ProgressBar) view.findViewById(R.id.progressBar);
        mPrTxt = (TextView) view.findViewById(R.id.progressCircleTv);
        // Progress runs from 0 to 100 so the loader callback can set a plain percentage; secondary
        // progress is pinned at the maximum.
        mPrBar.setProgress(0);
        mPrBar.setSecondaryProgress(100);
        mPrBar.setMax(100);
        mPrBar.setProgressDrawable(draw);
        mPrBar.setVisibility(View.VISIBLE);

        // Three cases: a non-empty cached list is shown at once with the progress hidden, an empty
        // one is queried again, and a null one is created below and then queried.
        if (GOOGLE_CONTACTS_LIST != null) {
            if (GOOGLE_CONTACTS_LIST.size() > 0) {
                mPrBar.setVisibility(View.GONE);
                mPrTxt.setText("");
                mLLEmpty.setVisibility(View.GONE);
                mTvEmpty.setText("");
            }else {
                // Without the contacts permission the query throws SecurityException, which is
                // only logged, so the list stays empty and the progress bar stays visible.
                try {
                    getContactsList(getActivity());
                }catch(SecurityException se){
                    se.printStackTrace();
                }
            }
        }

        if (GOOGLE_CONTACTS_LIST == null) {

            GOOGLE_CONTACTS_LIST = new ArrayList<Guest>();

            // As above, a query without the contacts permission is logged and the list stays
            // empty.
            try {
                getContactsList(getActivity());
            }catch(SecurityException se){
                se.printStackTrace();
            }
        }

        // Binds whatever the shared list holds now, often nothing yet; the loader callback rebinds
        // as guests arrive.
        setRV();

        // This branch runs only when the inflated root is itself a RecyclerView; mRecyclerView is
        // then replaced by the root and bound again.
        if (view instanceof RecyclerView) {

            mRecyclerView = (RecyclerView) view;

            if (GOOGLE_CONTACTS_LIST != null) {
                if (GOOGLE_CONTACTS_LIST.size()>0) {
                    mLLEmpty.setVisibility(View.GONE);
                    mTvEmpty.setText("");
                }
            }

            setRV();
        }

        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // The cast holds because every setRV variant installs a LinearLayoutManager.
                LinearLayoutManager layoutManager = ((LinearLayoutManager) recyclerView.getLayoutManager());

                mPosition = layoutManager.findFirstVisibleItemPosition();
            }
        });

        return view;
    }

    //setting recycle view
    public void setRV(){

        // Each call builds a fresh adapter and layout manager over the full shared list, so the
        // scroll position resets to the top unless the caller scrolls afterwards.
        mGoogleContactsRVAdapter = new GoogleCtsRVAdapter(
                GOOGLE_CONTACTS_LIST, mContext,
                mOnGoogleContactsRVViewHolderItemSelectedListener, GOOGLE_CHECKBOX_FLAG);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        mRecyclerView.setAdapter(mGoogleContactsRVAdapter);
        mGoogleContactsRVAdapter.notifyDataSetChanged();
    }

    private void setRV(int x){

        mGoogleContactsRVAdapter = new GoogleCtsRVAdapter(
                GOOGLE_CONTACTS_LIST, mContext,
                mOnGoogleContactsRVViewHolderItemSelectedListener, GOOGLE_CHECKBOX_FLAG);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        mRecyclerView.setAdapter(mGoogleContactsRVAdapter);
        // Same as setRV() but scrolls to x after the new adapter is attached, since the rebuild
        // starts again from the top.
        mRecyclerView.scrollToPosition(x);
        mGoogleContactsRVAdapter.notifyDataSetChanged();
    }

    private void setRV(ArrayList<Guest> list){

        // Binds an arbitrary list, for example only the selected guests after "check all", still
        // using the current checkbox flag.
        mGoogleContactsRVAdapter = new GoogleCtsRVAdapter(
                list, mContext,
                mOnGoogleContactsRVViewHolderItemSelectedListener, GOOGLE_CHECKBOX_FLAG);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        mRecyclerView.setAdapter(mGoogleContactsRVAdapter);
        mGoogleContactsRVAdapter.notifyDataSetChanged();
    }

    private void setRV(ArrayList<Guest> list, int pos){

        mGoogleContactsRVAdapter = new GoogleCtsRVAdapter(
                list, mContext,
                mOnGoogleContactsRVViewHolderItemSelectedListener, GOOGLE_CHECKBOX_FLAG);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        mRecyclerView.setAdapter(mGoogleContactsRVAdapter);
        // setSelectGoogleContacts passes the toggled row here, so the list does not jump back to
        // the top after each checkbox change.
        mRecyclerView.scrollToPosition(pos);
        mGoogleContactsRVAdapter.notifyDataSetChanged();
    }

    public void getContactsList(Activity frgmntAc) {
        // Starts a new selected list, dropping any link to a selection kept from earlier.
        GOOGLE_CONTACTS_LIST_SELECTED = new ArrayList<>();


        // Reads number, type, name, photo URI and row id from the phone data table, filtered on
        // raw account type "com.google" and sorted by display name in ascending order.
        final CursorLoader loader = new CursorLoader(frgmntAc,

                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER,
                        ContactsContract.CommonDataKinds.Phone.TYPE,
                        ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                        ContactsContract.CommonDataKinds.Phone.PHOTO_URI,
                        ContactsContract.CommonDataKinds.Phone._ID},

                ContactsContract.RawContacts.ACCOUNT_TYPE + "= ?",
                new String[]{"com.google"},
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC"
        );


        // Calling loadInBackground directly runs the query on the calling thread, which is the UI
        // thread when reached from onCreateView, and blocks until the cursor returns.
        Cursor cursor = loader.loadInBackground();

        if (cursor != null) {

            // A null cursor and an empty one end the same way: the progress is hidden and the "no
            // Google contacts" text is shown.
            if (cursor.getCount() == 0) {
                mPrBar.setVisibility(View.GONE);
                mPrTxt.setText("");
                mTvEmpty.setText(getResources().getString(R.string.no_google_contacts));
            }else {


                try {
                    mGoogleContactsLoader = new GoogleContactsLoader(frgmntAc, cursor, mContext, mOnGoogleListViewContactsLoaderResponse);
                    // THREAD_POOL_EXECUTOR lets this loader run in parallel instead of queuing
                    // behind other AsyncTasks on the default serial executor.
                    mGoogleContactsLoader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        } else {
            mPrBar.setVisibility(View.GONE);
            mPrTxt.setText("");
            mTvEmpty.setText(getResources().getString(R.string.no_google_contacts));
        }
    }

    @Override
    public void onGoogleItemSelected(Guest guestCheckBox) {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public String getTitle() {
        return getResources().getString(R.string.add_new_guest_google);
    }

    @Override
    public void setTitle() {
        getActivity().setTitle(getResources().getString(R.string.add_new_guest_google));
    }

    @Override
    public void processListViewContactsLoaderFinish(Guest result) {

        if (result != null) {
            try {

                GOOGLE_CONTACTS_LIST.add(result);

                mPrTxt.setText("");

                int allCount = GOOGLE_CONTACTS_LIST.size();

                if (allCount < GOOGLE_CONTACTS_LIST_CURSOR_LENGTH) {
                    // refresh the list every 25 loaded contacts
                    if (allCount % 25 == 0) {
                        // Multiplying before dividing keeps integer division from rounding to 0.
                        // With a length of 110, the refreshes at 25, 50, 75 and 100 set 22, 45, 68
                        // and 90.
                        mPrBar.setProgress((allCount*100/ GOOGLE_CONTACTS_LIST_CURSOR_LENGTH));   /// Main Progress
                        setRV();
                        // setRV rebuilds the adapter and resets the scroll, so the last position
                        // from the scroll listener is restored.
                        if (mPosition != -1) mRecyclerView.scrollToPosition(mPosition);
                        mTvEmpty.setTextSize(30);
                        // During loading, the empty-list text is turned into a large bold running
                        // count of loaded contacts.
                        mTvEmpty.setHeight(300);
                        mTvEmpty.setWidth(300);
                        mTvEmpty.setTextColor(Color.parseColor(COLOR_ACCENT));
                        mTvEmpty.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                        mTvEmpty.setText(allCount+"");
                    }
                }
                if (allCount >=GOOGLE_CONTACTS_LIST_CURSOR_LENGTH) {
                    setRV();
                    // Rebuilding the menu lets onCreateOptionsMenu show check-all and search
                    // again, since it hides them only while the list is empty.
                    getActivity().invalidateOptionsMenu();

                    mGoogleContactsLoader.cancel(true);
                    mPrBar.setVisibility(View.GONE);
                    mPrTxt.setText("");
                    mLLEmpty.setVisibility(View.GONE);
                    mTvEmpty.setText("");

                    Guest g;
                    Guest g2;

                    // Re-marks guests picked during loading by comparing names without regard to
                    // case. Every contact sharing a selected name gets checked, and the flags are
                    // set on the same Guest objects the new adapter holds.
                    for (int i = 0; i < GOOGLE_CONTACTS_LIST_SELECTED.size(); i++) {
                        g = GOOGLE_CONTACTS_LIST_SELECTED.get(i);
                        for (int j = 0; j < GOOGLE_CONTACTS_LIST.size(); j++) {
                            g2 = GOOGLE_CONTACTS_LIST.get(j);
                            if (g2.getGuestName()
                                    .equalsIgnoreCase(g.getGuestName())) {
                                g2.setGuestChecked(true);
                            }
                        }
                    }
                }

            } catch (Exception e) {
                // Also catches the NullPointerException from getActivity() once the fragment is
                // detached, so late callbacks are only logged.
                e.printStackTrace();
            }
        }
    }

    //____________________________________Menu_____________________________//

    private Drawable getOptionIconByItem(Menu menu, MenuItem _item,Bitmap bitmap){

        // Scales each menu bitmap to OPTION_MENU_ICON_SIZE before wrapping it as a drawable.
        Bitmap resBmp = Util.resizeBitmapImageFn(bitmap, Globals.OPTION_MENU_ICON_SIZE);

        return new BitmapDrawable(getResources(), resBmp);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing first keeps each invalidateOptionsMenu call from adding a second copy of every
        // item and badge.
        menu.clear();
        inflater.inflate(R.menu.menu_add_contacts, menu);

        MenuItem _item = menu.findItem(R.id.selected_count);

        _item.setIcon(getOptionIconByItem(menu, _item,
                BitmapFactory.decodeResource(getResources(), R.mipmap.ic_look_checked_list_50)));

        _item = menu.findItem(R.id.add_contacts_to_list);
        _item.setIcon(getOptionIconByItem(menu, _item,
                BitmapFactory.decodeResource(getResources(), R.mipmap.ic_add_users_100)));

        _item = menu.findItem(R.id.contact_search);
        _item.setIcon(getOptionIconByItem(menu, _item,
                BitmapFactory.decodeResource(getResources(), R.mipmap.ic_search_contact_100)));

        _item = menu.findItem(R.id.check_all_list);
        _item.setIcon(getOptionIconByItem(menu, _item,
                BitmapFactory.decodeResource(getResources(), R.mipmap.check_all_list_100)));

        _item = menu.findItem(R.id.uncheck_contacts_list);
        _item.setIcon(getOptionIconByItem(menu, _item,
                BitmapFactory.decodeResource(getResources(), R.mipmap.check_all_list_clean_128)));

        // Count, add and uncheck start hidden and are shown only when the selection is non-empty.
        _itemSC = menu.findItem(R.id.selected_count);
        _itemSC.setVisible(false);

        _itemAC = menu.findItem(R.id.add_contacts_to_list);
        _itemAC.setVisible(false);

        _itemCl = menu.findItem(R.id.uncheck_contacts_list);
        _itemCl.setVisible(false);

        _itemCAll = menu.findItem(R.id.check_all_list);

        _itemCS = menu.findItem(R.id.contact_search);

        _tvGuestCount = new TextView(getActivity());
        _tvGuestCount.setTextColor(Color.parseColor(COLOR_ACCENT));
        _tvGuestCount.setPadding(5, 0, 5, 0);
        _tvGuestCount.setTypeface(null, Typeface.NORMAL);
        _tvGuestCount.setTextSize(22.0F);

        // An extra item with id 1 and order 1 whose action view is the count TextView, always
        // shown in the bar.
        MenuItem menuItemBadge = menu.add(0, 1, 1, "");

        menuItemBadge.setActionView(_tvGuestCount);

        menuItemBadge.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        this.getActivity().setTitle(R.string.add_new_guest_google);

        if (mGoogleSelectContacts != null && mGoogleSelectContacts.size() > 0) {

            getActivity().setTitle("");
            _tvGuestCount.setText(String.valueOf(mGoogleSelectContacts.size()));
            _itemSC.setVisible(true);
            _itemAC.setVisible(true);
            _itemCl.setVisible(true);
            _itemCAll.setVisible(true);
        }

        // Assumes onCreateView has already created the shared list; with no contacts, check-all
        // and search are hidden.
        if (GOOGLE_CONTACTS_LIST.size() == 0){
            _itemCAll.setVisible(false);
            _itemCS.setVisible(false);
        }

        // Only the view is cached; the query listener is attached when the search item is
        // selected.
        searchView = (SearchView) menu.findItem(R.id.contact_search).getActionView();
    }

    //Clear selected items
    public void clearSelectedItems() {

        if (mGoogleSelectContacts != null) {
            mGoogleSelectContacts.clear();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // handle item selection
        switch (item.getItemId()) {

            case R.id.add_contacts_to_list:
                if (mGoogleSelectContacts != null) {

                    // The adapter is built over the selection for the background task to use. An
                    // empty but non-null selection still runs the task, which then only navigates
                    // to MainActivity.
                    mMainAdapter = new MainGuestAdapter(
                            getActivity(), mGoogleSelectContacts, null, 1);

                    new ProgressLoadSelectGuests().execute(mGoogleSelectContacts);
                } else {
                    showCustomToast(getResources().getString(R.string.no_contacts_to_add), Globals.GRAVITY_CENTER, Toast.LENGTH_LONG, PREF_THEME_COLOR_VALUE);
                }
                return true;
            case R.id.check_all_list:

                // Flag 1 marks every box as checked. The selection is emptied and each guest
                // appended once, and the list view then shows only the selected guests.
                GOOGLE_CHECKBOX_FLAG = 1;
                mGoogleSelectContacts.clear();
                int size = GOOGLE_CONTACTS_LIST.size();
                for (int i = 0; i < size; i++) {
                    Guest g = GOOGLE_CONTACTS_LIST.get(i);
                    g.setGuestChecked(true);
                    mGoogleSelectContacts.add(g);
                }

                // The rebuilt menu sees a non-empty selection and shows the count, add and uncheck
                // items.
                getActivity().invalidateOptionsMenu();
                setRV(mGoogleSelectContacts);
                return true;
            case R.id.uncheck_contacts_list:

                uncheckContactList();

                return true;
            case R.id.selected_count:

                // Only the names are handed to the dialog, under the key "selected_list".
                ArrayList<String> list = new ArrayList<>();

                for (int i = 0; i < mGoogleSelectContacts.size(); i++) {

                    Guest temp = mGoogleSelectContacts.get(i);
                    list.add(temp.getGuestName());
                }

                FragmentManager fm = getActivity().getSupportFragmentManager();
                SelectedContactsDialog selectedContactsDialog = new SelectedContactsDialog();

                Bundle bundle1 = new Bundle();
                bundle1.putStringArrayList("selected_list", list);
                selectedContactsDialog.setArguments(bundle1);

                selectedContactsDialog.show(fm, "");

                return true;

            case R.id.contact_search:

                // Filtering starts only after this item has been selected once, because the query
                // listener is attached here.
                searchView.setOnQueryTextListener(onSearchQueryListener);

                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Flag 0 marks every box as unchecked. The selection is emptied, the menu is rebuilt with its
     * items hidden, and the full list is bound again. A NullPointerException, for example with no
     * activity, ends the method with nothing logged.
     */
    private void uncheckContactList() {
        try {
            //change checkbox flag to show that user unchecked all checkboxes
            GOOGLE_CHECKBOX_FLAG = 0;
            mGoogleSelectContacts.clear();
            getActivity().invalidateOptionsMenu();
            setRV();
        } catch (NullPointerException npe) {
            npe.getMessage();
        }
    }

    /**
     * Adds the selection as guests off the UI thread. Each guest gets a new id from mMainAdapter
     * and the Google icon, is added to SELECTED_EVENT_ID, and the returned guest is appended to
     * selectUsersList. Afterwards the host activity is replaced by MainActivity.
     */
    class ProgressLoadSelectGuests extends AsyncTask<ArrayList<Guest>, Integer, Void> {

        /**
         * Counts guests that finished, across every pass of the outer loop; one pass normally
         * raises it to the list size.
         */
        int progressCount = 0;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            mPrBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(ArrayList<Guest>... params) {

            int size = params[0].size();

            while(progressCount<size){

                long gID[] = new long[size];

                for (int i = 0; i < size; i++) {

                    gID[i] = mMainAdapter.getUniqueGuestID();

                    try {

                        Guest gst = params[0].get(i);
                        gst.setGuestid(gID[i]);

                        gst.setGuestCheckIcon(Globals.ICON_ID_GOOGLE_CONTACTS);

                        Guest g = mMainAdapter.addContactsToGuestList(
                                gst, Globals.ADD_GUEST_FROM_PHONE, SELECTED_EVENT_ID);

                        selectUsersList.add(g);

                        // Published before the increment, so four guests report 0, 25, 50 and 75;
                        // 100 is never sent.
                        publishProgress((progressCount * 100) / size);

                        // Joining the current thread can never see it end, so this waits the full
                        // TIMEOUT_ADDING_GUEST_TO_DB milliseconds after each guest.
                        Thread.currentThread().join(TIMEOUT_ADDING_GUEST_TO_DB);

                        progressCount++;

                    } catch (InterruptedException swallowed) {
                        // An interrupt skips the increment for that guest, so the outer while loop
                        // runs another pass.
                        swallowed.printStackTrace();
                    }
                }
            }

            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);

            mPrBar.setProgress(progress[0]);
            mPrTxt.setText(progress[0]+" %");
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            mPrBar.setVisibility(View.GONE);
            mPrTxt.setText("");
            // This clears mGoogleSelectContacts, the very list the task was given, so it must come
            // after all guests are written.
            uncheckContactList();

            Intent intentM = new Intent(getActivity(), MainActivity.class);

            startActivity(intentM);
            getActivity().finish();
        }
    }

    @Override
    public void onCheckBoxLongClicked(int position,int checkFlag) {
        // With flag 0 a long click empties the selection; after "check all" set flag 1, it leaves
        // the selection alone.
        if (GOOGLE_CHECKBOX_FLAG == 0) {
            mGoogleSelectContacts.clear();
        }
    }

    @Override
    public void setSelectGoogleContacts(Guest selectedGoogleContacts,
                                        boolean isChecked, int chkbxFlag) {

        if (isChecked) {
            // ArrayList.remove(Object) drops only the first equal entry, and add does not check
            // for one already present.
            mGoogleSelectContacts.add(selectedGoogleContacts);
            // Publishes the same list object to the shared global, not a copy.
            GOOGLE_CONTACTS_LIST_SELECTED = mGoogleSelectContacts;
        }else{
            mGoogleSelectContacts.remove(selectedGoogleContacts);
            GOOGLE_CONTACTS_LIST_SELECTED = mGoogleSelectContacts;
        }

        _tvGuestCount.setText(String.valueOf(mGoogleSelectContacts.size()));

        // A non-empty selection shows the items directly. An empty one rebuilds the menu, whose
        // defaults hide them again and restore the title.
        if (mGoogleSelectContacts.size()>0){

            getActivity().setTitle("");
            _itemSC.setVisible(true);
            _itemAC.setVisible(true);
            _itemCl.setVisible(true);
            _itemCAll.setVisible(true);
        }else {
            getActivity().invalidateOptionsMenu();
        }
        // chkbxFlag is the toggled row's position; the list shown is kept, the search results once
        // a search has run.
        setRV(null != _filteredModelList ? _filteredModelList : GOOGLE_CONTACTS_LIST, chkbxFlag);
    }

    private void showCustomToast(String toastMessage,
                                 int gravity, int duration,
                                 String toastColor) {

        // Builds the custom toast with the given text, gravity, duration and color, then shows it.
        ShowCustomToastActivity toast1 = new ShowCustomToastActivity(
                getActivity(), Globals.BITMAP_CLASS,
                toastMessage,
                gravity,
                duration,
                toastColor
        );

        toast1.showCustomAlert();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {

            // Writes 2 into the shared focus tag each time this fragment becomes visible; nothing
            // is written when it is hidden.
            TAG_FRAGMENT_IS_IN_FOCUS = 2;
        }
    }

    public void onBackPressed() {

        // Resets the same state as uncheckContactList and also clears the shared selected list,
        // which may be the same object as mGoogleSelectContacts.
        GOOGLE_CHECKBOX_FLAG = 0;
        GOOGLE_CONTACTS_LIST_SELECTED.clear();
        clearSelectedItems();
        try {
            setRV();
        } catch (NullPointerException npe) {
            npe.printStackTrace();
        }
        getActivity().invalidateOptionsMenu();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Returns to the row last recorded by the scroll listener or set by newInstance.
        mRecyclerView.scrollToPosition(mPosition);
    }
}
