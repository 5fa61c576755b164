/*
 * Shows the phone's contacts in a checkbox list, lets the user search, select one by one or select
 * all, and adds the chosen contacts to the guest list of the selected event. getContactsList
 * queries the phone rows and hands the cursor to an AllContactsLoader task, which calls
 * processListViewContactsLoaderFinish once per Guest; that callback grows the shared
 * Globals.ALL_CONTACTS_LIST, shows progress every 25 rows and rebuilds the adapter. Checkbox
 * changes come back through setSelectAllContacts, which keeps mAllSelectContacts and the options
 * menu in step. The add action runs ProgressLoadSelectGuests, which stores each selected Guest
 * through MainGuestAdapter and then reopens MainActivity. setSelectAllContacts needs
 * onCreateOptionsMenu to have run first, because it uses the menu item fields that method fills.
 */
package fenvirio;

import adapter.MainGuestAdapter;

import add_contacts.BaseFragment;

import lanmebex.SelectedContactsDialog;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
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
import androidx.loader.content.CursorLoader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import loaders.AllContactsLoader;

import model.Guest;

import alrono.guestlistcontroller.MainActivity;
import alrono.guestlistcontroller.R;
import alrono.guestlistcontroller.ShowCustomToastActivity;

import utils.Globals;
import utils.Util;

/**
 * Serves as both the loader's per-contact callback and the row holders' selection listener; the
 * constructor stores itself in the two listener fields so those roles can be handed to the loader
 * and to every new adapter.
 */
public class AllCtsFrgmnt extends BaseFragment
        implements AllContactsLoader.OnAllListViewContactsLoaderResponse,
        AllCtsRVViewHolder.OnAllContactsRVViewHolderItemSelectedListener {
    //fields
    private RecyclerView mRecyclerView;
    /**
     * First visible row, static so every instance shares it; -1 means no known scroll position, in
     * which case processListViewContactsLoaderFinish does not scroll after rebuilding.
     */
    private static int mPosition = -1;
    private LinearLayout mLLEmpty;
    private ProgressBar mPrBar;
    /**
     * Filled in onCreate from the host activity; public static, so it can be read through the
     * class without an instance.
     */
    public static ContentResolver mContentResolver;
    /**
     * Contacts the user has checked; its size drives the counter in the menu and which menu items
     * show, and setSelectAllContacts publishes this same list object as
     * Globals.ALL_CONTACTS_LIST_SELECTED.
     */
    private ArrayList<Guest> mAllSelectContacts;
    private TextView mPrTxt, mTvEmpty;
    private AllCtsRVAdapter mAllContactsRVAdapter;
    private AllContactsLoader mAllContactsLoader;
    private Context mContext;
    private AllContactsLoader.OnAllListViewContactsLoaderResponse mOnAllListViewContactsLoaderResponse;
    private AllCtsRVViewHolder.OnAllContactsRVViewHolderItemSelectedListener mOnAllContactsRVViewHolderItemSelectedListener;
    private MainGuestAdapter mMainAdapter;
    /**
     * Used to post the first contacts query so that it runs after onCreateView has returned.
     */
    Handler handler = new Handler();

    /**
     * The position goes into the static mPosition rather than the new instance, so it applies to
     * all instances until the scroll listener overwrites it.
     */
    public static AllCtsFrgmnt newInstance(int position) {
        AllCtsFrgmnt allContactsListFragment = new AllCtsFrgmnt();
        mPosition = position;
        return allContactsListFragment;
    }

    public AllCtsFrgmnt() {
        mOnAllListViewContactsLoaderResponse = this;
        mOnAllContactsRVViewHolderItemSelectedListener = this;
    }


    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = getContext();
        // Binds against the host activity, not against this fragment's inflated view.
        ButterKnife.bind(getActivity());
        setHasOptionsMenu(true);
        mContentResolver = getActivity().getContentResolver();
        mAllSelectContacts = new ArrayList<>();
        // Keeps the soft keyboard hidden when the window gains focus, so it does not open as soon
        // as the screen appears.
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
        );
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        View view = inflater.inflate(
                R.layout.frgmnt_all_contacts_list,
                container,
                false
        );
        final FrameLayout layoutLayout = (FrameLayout) view.findViewById(R.id.frame_layout_all);
        layoutLayout.setBackgroundColor(Color.parseColor(Globals.COLOR_PRIMARY_DARK));
        mRecyclerView = (RecyclerView) view.findViewById(R.id.list_all);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mLLEmpty = (LinearLayout) view.findViewById(R.id.llEmptyList1);
        mTvEmpty = (TextView) view.findViewById(R.id.tvEmptyList1);
        mTvEmpty.setTextColor(Color.parseColor(Globals.COLOR_SECONDARY_TEXT));
        // The bar runs from 0 to 100 with the circular drawable; secondary progress at 100 draws
        // the full track behind the primary value.
        Drawable drawable = getResources().getDrawable(R.drawable.circular);
        mPrBar = (ProgressBar) view.findViewById(R.id.progressBar);
        mPrTxt = (TextView) view.findViewById(R.id.progressCircleTv);
        mPrBar.setProgress(0);
        mPrBar.setSecondaryProgress(100);
        mPrBar.setMax(100);
        mPrBar.setProgressDrawable(drawable);
        mPrBar.setVisibility(ProgressBar.VISIBLE);

        // Three cases for the shared list: already filled means hide the spinner and show it at
        // once; present but empty means queue a fresh load; null means allocate an empty list and
        // queue a load. Posting with zero delay defers the query until after onCreateView returns
        // and the views exist.
        if(null != Globals.ALL_CONTACTS_LIST) {
            if(Globals.ALL_CONTACTS_LIST.size() > 0) {
                // remove circular progress bar
                mPrBar.setVisibility(ProgressBar.GONE);
                mPrTxt.setText("");
                mLLEmpty.setVisibility(View.GONE);
                mTvEmpty.setText("");
            }
            else {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            getContactsList(getActivity());
                        }
                        catch (SecurityException se) {
                            se.getStackTrace();
                        }
                    }
                }, 0);

            }
            // Shows whatever the shared list holds right now, which is empty while a queued load
            // has not run yet.
            setRV();
        }

        // Allocating the list before posting the load means code that reads its size, such as
        // onCreateOptionsMenu, finds a list before the posted load runs.
        if (Globals.ALL_CONTACTS_LIST == null) {
                Globals.ALL_CONTACTS_LIST = new ArrayList<Guest>();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            getContactsList(getActivity());
                        }
                        catch (Exception e) {
                            e.getStackTrace();
                        }
                    }
                }, 0);
        }

        // Set the adapter
        if (view instanceof RecyclerView) {
            mRecyclerView = (RecyclerView) view;
            if(null != Globals.ALL_CONTACTS_LIST) {
                if(Globals.ALL_CONTACTS_LIST.size() > 0) {
                    mLLEmpty.setVisibility(View.GONE);
                    mTvEmpty.setText("");
                }
            }
            setRV();
        }

       /*
        ***************************************
        * remembers the first visible position for the dynamic update */
        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                mPosition = ( (LinearLayoutManager) recyclerView.getLayoutManager() ).findFirstVisibleItemPosition();
            }
        });
        return view;
    }
    //fn end



    // set CTS Recycler View Adapter
    public void setRV() {
        // Every setRV overload builds a new adapter instead of updating the old one, so the rows
        // reflect the list passed now and the current Globals.ALL_CHECKBOX_FLAG; the new layout
        // manager resets the scroll, which is why the position overloads scroll afterwards.
        mAllContactsRVAdapter = new AllCtsRVAdapter(Globals.ALL_CONTACTS_LIST,
                mContext,
                mOnAllContactsRVViewHolderItemSelectedListener,
                Globals.ALL_CHECKBOX_FLAG);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(
                mContext, LinearLayoutManager.VERTICAL, false
        ));
        mRecyclerView.setAdapter(mAllContactsRVAdapter);
        mAllContactsRVAdapter.notifyDataSetChanged();
    }
    //fn end

    //set CTS Recycler View Adapter Position
    private void setRV(int position) {
        mAllContactsRVAdapter = new AllCtsRVAdapter(Globals.ALL_CONTACTS_LIST,
                mContext,
                mOnAllContactsRVViewHolderItemSelectedListener,
                Globals.ALL_CHECKBOX_FLAG);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(
                mContext, LinearLayoutManager.VERTICAL, false
        ));
        mRecyclerView.setAdapter(mAllContactsRVAdapter);
        // Must come after setAdapter, because the fresh layout manager starts at the top.
        mRecyclerView.scrollToPosition(position);
        mAllContactsRVAdapter.notifyDataSetChanged();
    }
    //fn end

    // set CTS Recycler Adapter for the given list
    private void setRV(ArrayList<Guest> list) {
        // Used when the shown list differs from the shared one, for example the selection after
        // check-all.
        mAllContactsRVAdapter = new AllCtsRVAdapter(list,
                mContext,
                mOnAllContactsRVViewHolderItemSelectedListener,
                Globals.ALL_CHECKBOX_FLAG);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(
                mContext, LinearLayoutManager.VERTICAL, false
        ));
        mRecyclerView.setAdapter(mAllContactsRVAdapter);
        mAllContactsRVAdapter.notifyDataSetChanged();
    }
    //fn end

    //set CTS Recycler Adapter for the given list and Position
    private void setRV(ArrayList<Guest> list, int position) {
        mAllContactsRVAdapter = new AllCtsRVAdapter(list,
                mContext,
                mOnAllContactsRVViewHolderItemSelectedListener,
                Globals.ALL_CHECKBOX_FLAG);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(
                mContext, LinearLayoutManager.VERTICAL, false
        ));
        mRecyclerView.setAdapter(mAllContactsRVAdapter);
        mRecyclerView.scrollToPosition(position);
        mAllContactsRVAdapter.notifyDataSetChanged();
    }
    //fn end


    //the main fn with all code regarding
    //to loading contacts into GuestListController app
    // from the Phone Contacts Storage
    public void getContactsList(Activity act) {
        // Starts from fresh shared lists, so a reload drops earlier contacts and the shared
        // selection before any rows arrive.
        Globals.ALL_CONTACTS_LIST = new ArrayList<Guest>();
        Globals.ALL_CONTACTS_LIST_SELECTED = new ArrayList<Guest>();
        // Queries every phone-number row with all columns, sorted by display name ascending; a
        // contact with several numbers gives several rows. Calling loadInBackground directly runs
        // the query at once on the calling thread.
        CursorLoader cLoader = new CursorLoader(act,
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                null, null, null,
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME
                        + " ASC");
        Cursor cursor = cLoader.loadInBackground();
        if (cursor != null) {
            // An empty result hides the spinner and shows the no-contacts text instead of starting
            // the loader.
            if (cursor.getCount() == 0) {
                // remove circular progress bar
                mPrBar.setVisibility(ProgressBar.GONE);
                mPrTxt.setText("");
                //show that there are no contacts in the phone
                mTvEmpty.setText(getResources().getString(R.string.no_all_contacts));
            }
            else {
                try {
                    Globals.ALL_CONTACTS_LIST = new ArrayList<Guest>();
                    mAllContactsLoader = new AllContactsLoader(act, cursor, mContext, mOnAllListViewContactsLoaderResponse);
                    // The thread-pool executor lets this task run alongside other AsyncTasks
                    // instead of waiting behind them on the default serial executor.
                    mAllContactsLoader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
                catch(Exception e) {
                    e.printStackTrace();
                }

            }
        }
        else {
            // remove circular progress bar
            mPrBar.setVisibility(ProgressBar.GONE);
            mPrTxt.setText("");
            //show that there are no contacts in the phone
            mTvEmpty.setText(getResources().getString(R.string.no_all_contacts));
        }
    }
    //fn end

    //The "mode" in which query is to be made
    public interface ContactsQuery {
        int QUERY_ID = 1;

        Uri CONTENT_URI = ContactsContract.Contacts.CONTENT_URI;

        String SELECTION = ContactsContract.Contacts.DISPLAY_NAME + "<>'' AND " + ContactsContract.Contacts.IN_VISIBLE_GROUP + "=1";
        String SORT_ORDER = "sort_key";

        String[] PROJECTION = {
                ContactsContract.Contacts._ID,
                ContactsContract.Contacts.LOOKUP_KEY,
                ContactsContract.Contacts.DISPLAY_NAME,
                ContactsContract.Contacts.HAS_PHONE_NUMBER,
                ContactsContract.Contacts.PHOTO_THUMBNAIL_URI,
                "sort_key",
        };

        /**
         * Column positions in PROJECTION: 0 is _ID, 1 LOOKUP_KEY, 2 DISPLAY_NAME and 3
         * HAS_PHONE_NUMBER.
         */
        int ID = 0;
        int LOOKUP_KEY = 1;
        int DISPLAY_NAME = 2;
        int DISPLAY_HAS_PHONE = 3;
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
        return getResources().getString(R.string.fenvirio);
    }

    @Override
    public void setTitle() {
        // Sets the activity title to the same string getTitle returns.
        getActivity().setTitle(getResources().getString(R.string.fenvirio));
    }

    /*
        ***************************************
        * MAIN LOGIC FOR LOADING CONTACTS      */
        @Override
    public void processListViewContactsLoaderFinish(Guest guest) {
        if (null != guest) {
            try {
                Globals.ALL_CONTACTS_LIST.add(guest);
                mPrTxt.setText("");
                int size = Globals.ALL_CONTACTS_LIST.size();
                // Every 25th contact before the last updates progress and redraws the list. With
                // 200 rows, size 50 gives 50 * 100 / 200 = 25 percent; size 200 fails the first
                // test because it is not below the total and goes to the final branch.
                if (size < Globals.ALL_CONTACTS_LIST_CURSOR_LENGTH && size % 25 == 0) {
                    mPrBar.setProgress((size * 100) / Globals.ALL_CONTACTS_LIST_CURSOR_LENGTH);
                    setRV();
                    if (mPosition != -1) {
                        mRecyclerView.scrollToPosition(mPosition);
                    }
                    // The empty-list text view doubles as a large running counter while loading.
                    mTvEmpty.setTextSize(30);
                    mTvEmpty.setHeight(300);
                    mTvEmpty.setWidth(300);
                    mTvEmpty.setTextColor(Color.parseColor(Globals.COLOR_ACCENT));
                    mTvEmpty.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    mTvEmpty.setText(String.valueOf(size));
                } // endif

                // On the last contact the list is redrawn and the menu invalidated, so
                // onCreateOptionsMenu runs again and shows check-all and search now that the list
                // is not empty.
                if (size == Globals.ALL_CONTACTS_LIST_CURSOR_LENGTH) {
                    setRV();
                    getActivity().invalidateOptionsMenu();
                    // stop asyncTask
                    mAllContactsLoader.cancel(true);
                    // remove circular progress bar, the TextView and the corresponding labels
                    mPrBar.setVisibility(ProgressBar.GONE);
                    mPrTxt.setText("");
                    mLLEmpty.setVisibility(View.GONE);
                    mTvEmpty.setText("");

                    // set checked checkboxes if they were selected previously
                    for (int i = 0; i < Globals.ALL_CONTACTS_LIST_SELECTED.size(); i++) {
                        Guest g = Globals.ALL_CONTACTS_LIST_SELECTED.get(i);
                        for (int j = 0; j < Globals.ALL_CONTACTS_LIST.size(); j++) {
                            Guest g1 = Globals.ALL_CONTACTS_LIST.get(j);
                            if (g1.getGuestName().equalsIgnoreCase(g.getGuestName())) {
                                g1.setGuestChecked(true);
                            }
                        }
                    }
                }
            } // endtry
            catch(Exception e) {
                e.printStackTrace();
            }
        } // endif
    }
    //fn end

    /*
         *
         * Options menu item icon.
         * Resizes the icon to Globals.OPTION_MENU_ICON_SIZE
         */
    private Drawable getOptionIconByItem(Menu menu,
                                                MenuItem item,
                                                Bitmap bitmap)
    {
        // Scales the decoded bitmap to Globals.OPTION_MENU_ICON_SIZE and wraps it with this
        // fragment's resources, so every menu icon comes out the same size.
        Bitmap bmpIcon = Util.resizeBitmapImageFn(
                bitmap,
                Globals.OPTION_MENU_ICON_SIZE);
        BitmapDrawable icon = new BitmapDrawable(
                getResources(),
                bmpIcon);
        return icon;
    }
    //fn end

    MenuItem _itemSC, _itemAC, _itemCl, _itemCAll, _itemCS;
    TextView _tvGuestCount;
    SearchView searchView;
    /**
     * Null until the first search; once set, setSelectAllContacts redraws the filtered rows
     * instead of the full list.
     */
    ArrayList<Guest> _filteredModelList = null;
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing first means repeated calls after invalidateOptionsMenu never leave duplicate
        // items.
        menu.clear();
        inflater.inflate(R.menu.menu_add_contacts, menu);
        // set all icons of options menu consequently
        MenuItem selectedItem = menu.findItem(R.id.selected_count);
        selectedItem.setIcon(
                getOptionIconByItem(menu,
                        selectedItem,
                        BitmapFactory.decodeResource(
                                getResources(),
                                R.mipmap.ic_look_checked_list_50
                        )
                ));
        MenuItem addItem = menu.findItem(R.id.add_contacts_to_list);
        addItem.setIcon(
                getOptionIconByItem(menu,
                        addItem,
                        BitmapFactory.decodeResource(
                                getResources(),
                                R.mipmap.ic_add_users_100
                        )
                ));
        MenuItem searchItem = menu.findItem(R.id.contact_search);
        searchItem.setIcon(
                getOptionIconByItem(menu,
                        searchItem,
                        BitmapFactory.decodeResource(
                                getResources(),
                                R.mipmap.ic_search_contact_100
                        )
                ));
        MenuItem checkItem = menu.findItem(R.id.check_all_list);
        checkItem.setIcon(
                getOptionIconByItem(menu,
                        checkItem,
                        BitmapFactory.decodeResource(
                                getResources(),
                                R.mipmap.check_all_list_100
                        )
                ));
        MenuItem uncheckItem = menu.findItem(R.id.uncheck_contacts_list);
        uncheckItem.setIcon(
                getOptionIconByItem(menu,
                        uncheckItem,
                        BitmapFactory.decodeResource(
                                getResources(),
                                R.mipmap.check_all_list_clean_128
                        )
                ));
        /*
        ***************************************************
         * hide options menu items */
        _itemSC = menu.findItem(R.id.selected_count); _itemSC.setVisible(false);
        _itemAC = menu.findItem(R.id.add_contacts_to_list); _itemAC.setVisible(false);
        _itemCl = menu.findItem(R.id.uncheck_contacts_list); _itemCl.setVisible(false);
        _itemCAll = menu.findItem(R.id.check_all_list);
        _itemCS = menu.findItem(R.id.contact_search);
        // Counter shown as the action view of an extra item with id 1, always in the action bar.
        _tvGuestCount = new TextView(getActivity());
        _tvGuestCount.setTextColor(Color.parseColor(Globals.COLOR_ACCENT));
        _tvGuestCount.setPadding(5, 0, 5, 0);
        _tvGuestCount.setTypeface(null, Typeface.NORMAL);
        _tvGuestCount.setTextSize(22);
        menu.add(0, 1, 1, "").setActionView(_tvGuestCount).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        getActivity().setTitle(R.string.fenvirio);

        // set the options menu items visibility depending on some conditions
        if(null != mAllSelectContacts && mAllSelectContacts.size() > 0) {
            getActivity().setTitle("");
            _tvGuestCount.setText(String.valueOf(mAllSelectContacts.size()));
            _itemSC.setVisible(true);
            _itemAC.setVisible(true);
            _itemCl.setVisible(true);
            _itemCAll.setVisible(true);

        }
        if(Globals.ALL_CONTACTS_LIST.size() == 0) {
            _itemCAll.setVisible(false);
            _itemCS.setVisible(false);
        }// endif
        // The query listener is attached only when the search item is selected, in
        // onOptionsItemSelected.
        searchView = (SearchView) menu.findItem(R.id.contact_search).getActionView();
    }
    //fn end

    public void clearSelectedItems() {
        mAllSelectContacts.clear();
    }

    /**
     * Every keystroke filters the full shared list and builds a new adapter with
     * Globals.NEUTRAL_FLAG; submit returns false so the SearchView keeps its default submit
     * handling.
     */
    private SearchView.OnQueryTextListener onSearchQueryListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String query) {
            return false;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            _filteredModelList = filter(Globals.ALL_CONTACTS_LIST, newText);
            mAllContactsRVAdapter = new AllCtsRVAdapter(_filteredModelList,
                    mContext,
                    mOnAllContactsRVViewHolderItemSelectedListener,
                    Globals.NEUTRAL_FLAG);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
            mRecyclerView.setAdapter(mAllContactsRVAdapter);
            return true;
        }
    };

    /**
     * Lowercase substring match on the guest name: "an" keeps "Anna" and "Diana", and an empty
     * query keeps every named guest. A guest whose name is null throws a NullPointerException that
     * is caught, so that guest is left out.
     */
    private static ArrayList<Guest> filter(List<Guest> models, String query) {
        query = query.toLowerCase();
        final ArrayList<Guest> filteredModelList = new ArrayList<>();
        for( int i = 0; i < models.size(); i++ ) {
            try {
                final Guest model = models.get(i);
                final String text = model.getGuestName();
                if (text.toLowerCase().contains(query)) {
                    filteredModelList.add(model);
                }
            }
            catch(NullPointerException nullPointerException) {
                nullPointerException.printStackTrace();
            }
        }
        return filteredModelList;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case R.id.contact_search:
                searchView.setOnQueryTextListener(onSearchQueryListener);
                return true;

            case R.id.selected_count:
                // Only the names go to SelectedContactsDialog, under the argument key
                // "selected_list".
                ArrayList<String> selectedListItems = new ArrayList<>();
                int size = mAllSelectContacts.size();
                for(int i =0; i < size; i++) {
                    Guest guest = mAllSelectContacts.get(i);
                    selectedListItems.add(guest.getGuestName());
                }
                FragmentManager fm = getActivity().getSupportFragmentManager();
                SelectedContactsDialog scd = new SelectedContactsDialog();
                Bundle bnde = new Bundle();
                bnde.putStringArrayList("selected_list", selectedListItems);
                scd.setArguments(bnde);
                scd.show(fm, "");
                return true;

            case R.id.add_contacts_to_list:
                if (null != mAllSelectContacts) {
                    // Builds a MainGuestAdapter over the selection, which the background task uses
                    // to assign IDs and store the guests.
                    mMainAdapter = new MainGuestAdapter(getActivity(), mAllSelectContacts, null, 1);
                    new ProgressLoadSelectGuests().execute(mAllSelectContacts);
                } else {
                    showCustomToast(
                            getResources().getString(R.string.no_contacts_to_add),
                            Globals.GRAVITY_CENTER,
                            Toast.LENGTH_LONG,
                            Globals.PREF_THEME_COLOR_VALUE
                    );
                }
                return true;

            case R.id.check_all_list:
                // Flag 1 makes new adapters draw every row checked; the selection is rebuilt as
                // every loaded contact in list order, which is also the list shown afterwards.
                Globals.ALL_CHECKBOX_FLAG = 1;
                mAllSelectContacts.clear();
                int count = Globals.ALL_CONTACTS_LIST.size();
                for (int i = 0; i < count; i++) {
                    Guest g = Globals.ALL_CONTACTS_LIST.get(i);
                    g.setGuestChecked(true);
                    mAllSelectContacts.add(g);
                }
                getActivity().invalidateOptionsMenu();
                setRV(mAllSelectContacts);
                return true;

            case R.id.uncheck_contacts_list:
                uncheckContactList();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    // Progress to load selected contacts into Guest Adapter
    class ProgressLoadSelectGuests extends AsyncTask<ArrayList<Guest>, Integer, Void> {
        /**
         * Counts guests processed so far despite its name; the percentage shown is derived from
         * it.
         */
        int progressPercentage;

        {
            progressPercentage = 0;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mPrBar.setVisibility(ProgressBar.VISIBLE);
        }

        @Override
        protected Void doInBackground(ArrayList<Guest>... params) {
            ArrayList<Guest> list = params[0];
            int size = list.size();
            // The for loop raises the counter once per guest, so when no wait is interrupted the
            // while condition is false after one full pass.
            while (progressPercentage < size) {
                long[] contactId = new long[size];
                for (int k = 0; k < size; k++) {
                    // Each guest gets a fresh ID from MainGuestAdapter and the phone-contact icon
                    // before it is written to the selected event, and the stored result is
                    // appended to Globals.selectUsersList.
                    contactId[k] = mMainAdapter.getUniqueGuestID(); // Unique GuestID
                    try {
                        Guest _guest = list.get(k);
                        _guest.setGuestid(contactId[k]);
                        _guest.setGuestCheckIcon(Globals.ICON_ID_ALL_CONTACTS);
                        Guest guest = mMainAdapter.addContactsToGuestList(
                                _guest,
                                Globals.ADD_GUEST_FROM_PHONE,
                                Globals.SELECTED_EVENT_ID
                        );
                        Globals.selectUsersList.add(guest);

                        // Sent before the counter rises: with 4 guests the bar shows 0, 25, 50 and
                        // 75; 100 is never sent, and onPostExecute hides the bar.
                        publishProgress(progressPercentage * 100 / size);

                        // A thread joining itself cannot finish, so this always waits the full
                        // second; adding 10 guests takes at least 10 seconds.
                        Thread.currentThread().join(1000);

                        // looping counters
                        progressPercentage++;

                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // Runs on the main thread, so the bar and its label can be updated here.
            mPrBar.setProgress(values[0]);
            mPrTxt.setText(values[0] + " %");
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            mPrBar.setVisibility(ProgressBar.GONE);
            mPrTxt.setText("");
            // uncheck selected contact list when they've been added as a guest to the Main list
            uncheckContactList();
            Intent intent = new Intent(getActivity(), MainActivity.class);
            startActivity(intent);
            // Finishing the host activity after starting MainActivity means Back does not return
            // to this contact list.
            getActivity().finish();
        }
    }

    //Un-checks All phone contacts
    private void uncheckContactList() {
        try {
            // Flag 0 makes the rebuilt adapter draw every row unchecked; a NullPointerException
            // anywhere in these steps is caught and ignored.
            Globals.ALL_CHECKBOX_FLAG = 0;
            mAllSelectContacts.clear();
            getActivity().invalidateOptionsMenu();
            setRV();
        } catch (NullPointerException npe) {
            npe.getMessage();
        }
    }
    //fn end

    @Override
    public void onAllItemSelected(Guest guest) {

    }

    @Override
    public void setSelectAllContacts(Guest g, boolean checked, int position) {
        // Adds or removes one contact; remove drops only its first match.
        // Globals.ALL_CONTACTS_LIST_SELECTED is set to this same list object, so later changes are
        // visible there too.
        if (checked) {
            // add the checked contact
            mAllSelectContacts.add(g);
            Globals.ALL_CONTACTS_LIST_SELECTED = mAllSelectContacts;
        } else {
            // remove the unchecked contact
            mAllSelectContacts.remove(g);
            Globals.ALL_CONTACTS_LIST_SELECTED = mAllSelectContacts;
        }
        // Needs the menu fields set by onCreateOptionsMenu. When the count falls to zero the menu
        // is invalidated instead, so the rebuild hides the selection items and restores the title.
        _tvGuestCount.setText(String.valueOf(mAllSelectContacts.size()));
        if(mAllSelectContacts.size() > 0) {
            _itemSC.setVisible(true);
            _itemAC.setVisible(true);
            _itemCl.setVisible(true);
            _itemCAll.setVisible(true);
        }
        else
            getActivity().invalidateOptionsMenu();
        // Scrolling back to the toggled row keeps the list in place after the adapter is rebuilt
        // on the list shown, the search results once a search has run.
        setRV(null != _filteredModelList ? _filteredModelList : Globals.ALL_CONTACTS_LIST, position);

    }

    /**
     * Clears only mAllSelectContacts; if setSelectAllContacts has already shared it, the Globals
     * selection empties with it. Row checkboxes keep their drawn state until the adapter is
     * rebuilt.
     */
    @Override
    public void onCheckBoxLongClicked(int position, int flag) {
        // all items are unselected when "check all" is not active
        if (Globals.ALL_CHECKBOX_FLAG == 0)
            mAllSelectContacts.clear();

    }
    //fn end

    //Shows custom Toast
    private void showCustomToast(String msg, int position, int durati, String color) {
        // Passes message, gravity, duration and colour to ShowCustomToastActivity together with
        // Globals.BITMAP_CLASS, then shows it.
        ShowCustomToastActivity activity = new ShowCustomToastActivity(getActivity(),
                Globals.BITMAP_CLASS,
                msg,
                position,
                durati,
                color);
        activity.showCustomAlert();
    }
    //fn end

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time this page becomes visible, its tag value is written to
        // Globals.TAG_FRAGMENT_IS_IN_FOCUS.
        if (isVisibleToUser)
            Globals.TAG_FRAGMENT_IS_IN_FOCUS = 4;
    }

    /**
     * Resets check-all and both selection lists, redraws the rows unchecked, then rebuilds the
     * menu so the selection items and counter disappear.
     */
    public void onBackPressed() {
        Globals.ALL_CHECKBOX_FLAG = 0;
        Globals.ALL_CONTACTS_LIST_SELECTED.clear();
        if (null != mAllSelectContacts) mAllSelectContacts.clear();
        try {
            setRV();
        } catch (NullPointerException npe) {
            npe.printStackTrace();
        }

        getActivity().invalidateOptionsMenu();
    }
}
