/*
 * Shows the device's phone contacts as a checkable list and adds the ticked ones to the selected
 * event's guest list. Contacts live in the shared Globals.PHONE_CONTACTS_LIST. getContactsList
 * resets that list, checks through the contacts provider that phone rows exist and starts
 * PhoneContactsLoader, which hands back one Guest per processListViewContactsLoaderFinish call.
 * Ticks arrive through setSelectPhoneContacts, collect in mPhoneSelectContacts and decide which
 * menu items are visible. The add action runs ProgressLoadSelectGuests off the UI thread, then
 * clears the selection and restarts MainActivity.
 */
package obtatra;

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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import loaders.PhoneContactsLoader;

import model.Guest;

import alrono.guestlistcontroller.MainActivity;
import alrono.guestlistcontroller.R;
import alrono.guestlistcontroller.ShowCustomToastActivity;

import utils.Globals;
import utils.Util;

/**
 * Fragment that is its own loader callback, row-toggle listener and swipe-refresh listener, so the
 * adapters and loader it creates all report back into the methods below.
 */
public class PhoneCtsFrgmnt  extends BaseFragment

        implements PhoneContactsLoader.OnListViewContactsLoaderResponse,
        PhoneCtsRVViewHolder.OnPhoneContactsRVViewHolderItemSelectedListener,
        SwipeRefreshLayout.OnRefreshListener {

    private Context mContext;
    /**
     * Static, so it is shared by every instance; -1 means no saved position. newInstance and the
     * scroll listener write it, and each 25-item refresh during loading scrolls back to it.
     */
    private static int mPosition = -1;
    public RecyclerView mRecyclerView;
    /**
     * Current selection. setSelectPhoneContacts points Globals.PHONE_CONTACTS_LIST_SELECTED at
     * this same list object, so after the first toggle, clearing either name empties both.
     */
    private ArrayList<Guest> mPhoneSelectContacts;
    private ProgressBar mPrBar;
    private TextView mPrTxt,mTvEmpty;
    private LinearLayout mLLEmpty;
    private PhoneContactsLoader mPhoneContactsLoader;

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private PhoneCtsRVAdapter mPhoneContactsRVAdapter;
    private MainGuestAdapter mMainAdapter;
    /**
     * Menu handles cached by onCreateOptionsMenu so setSelectPhoneContacts can show them without
     * rebuilding the menu; they stay null until the menu is first created.
     */
    MenuItem _itemSC, _itemAC, _itemCl,_itemCAll,_itemCS;
    //menu items
    TextView _tvGuestCount;
    SearchView searchView;

    /**
     * Kept as fields because inside the anonymous query listener `this` would mean the listener,
     * not the fragment.
     */
    private PhoneContactsLoader.OnListViewContactsLoaderResponse mOnListViewContactsLoaderResponse = this;
    private PhoneCtsRVViewHolder.OnPhoneContactsRVViewHolderItemSelectedListener mOnPhoneContactsRVViewHolderItemSelectedListener = this;
    /**
     * Created with the fragment and used only to post the first contacts load.
     */
    Handler handler = new Handler();
    /**
     * Null until the search text first changes; after that, setSelectPhoneContacts redraws these
     * results instead of the full list.
     */
    ArrayList<Guest> _filteredModelList = null;

    private SearchView.OnQueryTextListener onSearchQueryListener =
            new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    // Returning false leaves submit handling to the SearchView itself.
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    // Here is where we are going to implement the filter logic
                    final ArrayList<Guest> filteredModelList = filter(Globals.PHONE_CONTACTS_LIST, newText);

                    _filteredModelList = filteredModelList;

                    // Search results use Globals.NEUTRAL_FLAG rather than the checkbox flag the
                    // other adapters get.
                    mPhoneContactsRVAdapter = new PhoneCtsRVAdapter(_filteredModelList,
                            mContext,
                            mOnPhoneContactsRVViewHolderItemSelectedListener,
                            Globals.NEUTRAL_FLAG);

                    mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext,
                            LinearLayoutManager.VERTICAL, false));
                    mRecyclerView.setAdapter(mPhoneContactsRVAdapter);

                    return true;
                }
            };

    // Creates the fragment and remembers the list position to scroll to
    public static PhoneCtsFrgmnt newInstance(int position) {
        PhoneCtsFrgmnt frgmnt = new PhoneCtsFrgmnt();
        // The position goes into the static field, not the fragment's arguments, so the most
        // recent call sets it for every instance.
        mPosition = position;
        return frgmnt;
    }

    /**
     * Case-insensitive substring match on guest name. A null element or null name throws
     * NullPointerException, which is caught, so that entry is skipped. An empty query matches
     * every named guest. For example, "an" keeps "Anna" and "Dan" but drops "Bob".
     */
    private static ArrayList<Guest> filter(List<Guest> models, String query) {
        query = query.toLowerCase();

        final ArrayList<Guest> filteredModelList = new ArrayList<>();
        for (int i = 0; i < models.size(); i++) {

            try {
                Guest guest = models.get(i);

                final String text = guest.getGuestName().toLowerCase();
                if (text.contains(query)) {
                    filteredModelList.add(guest);
                }
            }catch (NullPointerException ex){ex.printStackTrace();}



        }
        return filteredModelList;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(getActivity());
        setHasOptionsMenu(true);
        // Stored once here; every adapter built later receives this context.
        mContext = getContext();
        mPhoneSelectContacts = new ArrayList<>();

        // Keeps the soft keyboard closed when the screen opens, even though a search field exists.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.frgmnt_obtatra_list, container, false);

        FrameLayout ll = (FrameLayout)view.findViewById(R.id.frame_layout);
        ll.setBackgroundColor(Color.parseColor(Globals.COLOR_PRIMARY_DARK));
        // Set the adapter
        mRecyclerView = (RecyclerView) view.findViewById(R.id.list);
        // Registers the list for context menus, with this fragment creating them.
        registerForContextMenu(mRecyclerView);//context menu
        mRecyclerView.setOnCreateContextMenuListener(this);

        //set empty view
        mLLEmpty = (LinearLayout) view.findViewById(R.id.llEmptyList1);
        mTvEmpty = (TextView) view.findViewById(R.id.tvEmptyList1);
        mTvEmpty.setTextColor(Color.parseColor(Globals.COLOR_SECONDARY_TEXT));

        // Circular drawable; progress runs 0 to 100 with the secondary layer set full, and load
        // progress later moves only the primary value.
        final Drawable drawable = getResources().getDrawable(R.drawable.circular);
        mPrBar = (ProgressBar) view.findViewById(R.id.progressBar);
        mPrTxt = (TextView) view.findViewById(R.id.progressCircleTv);
        mPrBar.setProgress(0);
        mPrBar.setSecondaryProgress(100);
        mPrBar.setMax(100);
        mPrBar.setProgressDrawable(drawable);
        mPrBar.setVisibility(View.VISIBLE);

        // Three cases. A non-empty list is shown at once with no progress. A non-null empty list
        // is drawn and a reload is posted. A null list is replaced by an empty one and a load is
        // posted.
        if (Globals.PHONE_CONTACTS_LIST != null) {

            if (Globals.PHONE_CONTACTS_LIST.size() > 0) {

                mPrBar.setVisibility(View.GONE);
                mPrTxt.setText("");
                mLLEmpty.setVisibility(View.GONE);
                mTvEmpty.setText("");

            } else {
                // A zero delay still defers the load until after onCreateView returns, so the
                // progress and empty-text views getContactsList touches are already assigned.
                // Querying contacts without permission throws SecurityException, caught here.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            getContactsList(getActivity());
                        } catch (SecurityException ex) {
                            ex.getStackTrace();
                        }
                    }
                }, 0);
            }
            setRV();
        }

        // The first branch never sets the list to null, so at most one of these two branches posts
        // a load.
        if (Globals.PHONE_CONTACTS_LIST == null) {

            Globals.PHONE_CONTACTS_LIST = new ArrayList<>();

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        getContactsList(getActivity());
                    } catch (Exception ex) {
                        ex.getStackTrace();
                    }
                }
            }, 0);
        }

        // Set the adapter
        if (view instanceof RecyclerView) {
            mRecyclerView = (RecyclerView) view;

            if (Globals.PHONE_CONTACTS_LIST != null &&
                    Globals.PHONE_CONTACTS_LIST.size() > 0) {
                mLLEmpty.setVisibility(View.GONE);
                mTvEmpty.setText("");
            }


            setRV();
        }

        // Records the first visible row into the static mPosition, so batch refreshes during
        // loading return to where the user had scrolled.
        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // get position of first item of mRecyclerView
                int mfirstVisibleItem = ((LinearLayoutManager) recyclerView.getLayoutManager())
                        .findFirstVisibleItemPosition();

                mPosition = mfirstVisibleItem;
            }
        });

        return view;
    }

    /**
     * Each setRV overload builds a new adapter and a new layout manager, which resets scrolling.
     * This one shows the full global list in checkbox mode.
     */
    public void setRV() {

        mPhoneContactsRVAdapter = new PhoneCtsRVAdapter(Globals.PHONE_CONTACTS_LIST,
                mContext,
                mOnPhoneContactsRVViewHolderItemSelectedListener,
                Globals.PHONE_CHECKBOX_FLAG);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        mRecyclerView.setAdapter(mPhoneContactsRVAdapter);
        mPhoneContactsRVAdapter.notifyDataSetChanged();
    }

    /**
     * Same as setRV(), then scrolls to the given row after the adapter is attached.
     */
    private void setRV(int position) {

        mPhoneContactsRVAdapter = new PhoneCtsRVAdapter(Globals.PHONE_CONTACTS_LIST,
                mContext,
                mOnPhoneContactsRVViewHolderItemSelectedListener,
                Globals.PHONE_CHECKBOX_FLAG);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        mRecyclerView.setAdapter(mPhoneContactsRVAdapter);
        mRecyclerView.scrollToPosition(position);
        mPhoneContactsRVAdapter.notifyDataSetChanged();
    }

    /**
     * Shows a given list, such as the selection after check-all, in checkbox mode.
     */
    private void setRV(ArrayList<Guest> selectedContacts) {

        mPhoneContactsRVAdapter = new PhoneCtsRVAdapter(selectedContacts,
                mContext,
                mOnPhoneContactsRVViewHolderItemSelectedListener,
                Globals.PHONE_CHECKBOX_FLAG);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        mRecyclerView.setAdapter(mPhoneContactsRVAdapter);

        mPhoneContactsRVAdapter.notifyDataSetChanged();
    }

    /**
     * Given list plus scroll position; used after each toggle so the toggled row stays in view.
     */
    private void setRV(ArrayList<Guest> selectedContacts, int position) {

        mPhoneContactsRVAdapter = new PhoneCtsRVAdapter(selectedContacts,
                mContext,
                mOnPhoneContactsRVViewHolderItemSelectedListener,
                Globals.PHONE_CHECKBOX_FLAG);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        mRecyclerView.setAdapter(mPhoneContactsRVAdapter);
        mRecyclerView.scrollToPosition(position);

        mPhoneContactsRVAdapter.notifyDataSetChanged();
    }

    /**
     * Resets both global lists, so only ticks made while this load runs are re-applied when it
     * finishes. Must run after onCreateView, because it writes to the progress and empty views.
     */
    public void getContactsList(Activity activity) {

        Globals.PHONE_CONTACTS_LIST = new ArrayList<>();
        Globals.PHONE_CONTACTS_LIST_SELECTED = new ArrayList<>();

        ContentResolver cr = activity.getContentResolver();

        // Sorted by display name. The cursor is used only to test for rows; the loader does the
        // real reading.
        Cursor cur = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                null, null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC");

        if (cur != null) {
            // Zero phone rows: hide progress and show the no-contacts message instead of starting
            // the loader.
            if (cur.getCount() == 0) {

                mPrBar.setVisibility(View.GONE);
                mPrTxt.setText("");
                mTvEmpty.setText(getResources().getString(R.string.no_phone_contacts));

            } else {
                try {
                    Globals.PHONE_CONTACTS_LIST = new ArrayList<>();
                    mPhoneContactsLoader = new PhoneContactsLoader(cr,
                            mContext,
                            mOnListViewContactsLoaderResponse);

                    // Runs on the thread pool so it does not queue behind other AsyncTasks on the
                    // default serial executor.
                    mPhoneContactsLoader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
                catch (Exception ex) { ex.printStackTrace(); }
            }
            // The loader makes its own query; this cursor only gave the count.
            cur.close();

        } else {
            // A null cursor is treated the same as an empty one.
            mPrBar.setVisibility(View.GONE);
            mPrTxt.setText("");
            mTvEmpty.setText(getResources().getString(R.string.no_phone_contacts));
        }
    }


    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public String getTitle() {
        return getResources().getString(R.string.phone_contacts);
    }

    @Override
    public void setTitle() {
        getActivity().setTitle(getResources().getString(R.string.phone_contacts));
    }

    @Override
    public void processListViewContactsLoaderFinish(Guest guest) {

        if (guest != null) {

            try {
                Globals.PHONE_CONTACTS_LIST.add(guest);
                mPrTxt.setText("");

                int mItemsCount = Globals.PHONE_CONTACTS_LIST.size();

                if (mItemsCount < Globals.PHONE_CONTACTS_LIST_CURSOR_LENGTH) {
                    // Redraws only in batches of 25 rather than rebuilding the adapter for every
                    // guest. Example: a total of 200 at the 50th guest gives 50*100/200 = 25
                    // percent.
                    if (mItemsCount % 25 == 0) {

                        int mProgressCount = (mItemsCount * 100) / Globals.PHONE_CONTACTS_LIST_CURSOR_LENGTH;
                        mPrBar.setProgress(mProgressCount);
                        setRV();

                        if (mPosition != -1) mRecyclerView.scrollToPosition(mPosition);

                        mTvEmpty.setTextSize(30);//indicator current load
                        mTvEmpty.setHeight(300);
                        mTvEmpty.setWidth(300);
                        mTvEmpty.setTextColor(Color.parseColor(Globals.COLOR_ACCENT));
                        mTvEmpty.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                        mTvEmpty.setText(String.valueOf(mItemsCount));
                    }
                }

                // Exact equality: finalisation happens only when the count lands precisely on the
                // expected total. It redraws, refreshes the menu, stops the loader and hides the
                // progress views.
                if (mItemsCount == Globals.PHONE_CONTACTS_LIST_CURSOR_LENGTH) {
                    setRV();
                    getActivity().invalidateOptionsMenu();
                    mPhoneContactsLoader.cancel(true);
                    mPrBar.setVisibility(View.GONE);
                    mPrTxt.setText("");
                    mLLEmpty.setVisibility(View.GONE);
                    mTvEmpty.setText("");

                    // check previous selected
                    for (int m = 0; m < Globals.PHONE_CONTACTS_LIST_SELECTED.size(); m++) {

                        Guest selectedContact = Globals.PHONE_CONTACTS_LIST_SELECTED.get(m);

                        for (int k = 0; k < Globals.PHONE_CONTACTS_LIST.size(); k++) {

                            Guest listContact = Globals.PHONE_CONTACTS_LIST.get(k);

                            if (listContact.getGuestName().equalsIgnoreCase(selectedContact.getGuestName())) {

                                listContact.setGuestChecked(true);

                            }
                        }
                    }
                }
            }catch (Exception ex){ ex.printStackTrace(); }

        }
    }

    /**
     * The menu and item arguments are not used; the bitmap is resized to OPTION_MENU_ICON_SIZE and
     * wrapped as a drawable.
     */
    private Drawable getOptionIconByItem(Menu _menu, MenuItem _item, Bitmap _image_bitmap) {
        Bitmap bitmap = Util.resizeBitmapImageFn(_image_bitmap, Globals.OPTION_MENU_ICON_SIZE);
        Drawable drawable = new BitmapDrawable(getResources(), bitmap);

        return drawable;
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)

    {

        super.onCreateOptionsMenu(menu, inflater);
        // Clears first so items from earlier menu builds or the activity are not shown twice.
        menu.clear();

        inflater.inflate(R.menu.menu_add_contacts, menu);

        MenuItem action_selected_count = menu.findItem(R.id.selected_count);
        action_selected_count.setIcon(getOptionIconByItem(menu,
                action_selected_count,
                BitmapFactory.decodeResource(getResources(), R.mipmap.ic_look_checked_list_50)));

        MenuItem action_add_contact = menu.findItem(R.id.add_contacts_to_list);
        action_add_contact.setIcon(getOptionIconByItem(menu,
                action_add_contact,
                BitmapFactory.decodeResource(getResources(), R.mipmap.ic_add_users_100)));

        MenuItem action_search = menu.findItem(R.id.contact_search);
        action_search.setIcon(getOptionIconByItem(menu,
                action_search,
                BitmapFactory.decodeResource(getResources(), R.mipmap.ic_search_contact_100)));

        MenuItem check_all_list = menu.findItem(R.id.check_all_list);
        check_all_list.setIcon(getOptionIconByItem(menu,
                check_all_list,
                BitmapFactory.decodeResource(getResources(), R.mipmap.check_all_list_100)));

        MenuItem uncheck_contacts_list = menu.findItem(R.id.uncheck_contacts_list);
        uncheck_contacts_list.setIcon(getOptionIconByItem(menu,
                uncheck_contacts_list,
                BitmapFactory.decodeResource(getResources(), R.mipmap.check_all_list_clean_128)));

        // Selection-dependent items start hidden and are shown further down only when the
        // selection is non-empty.
        _itemSC = menu.findItem(R.id.selected_count);
        _itemSC.setVisible(false);

        _itemAC = menu.findItem(R.id.add_contacts_to_list);
        _itemAC.setVisible(false);

        _itemCl = menu.findItem(R.id.uncheck_contacts_list);
        _itemCl.setVisible(false);

        _itemCAll = menu.findItem(R.id.check_all_list);

        _itemCS = menu.findItem(R.id.contact_search);


        //customization
        _tvGuestCount = new TextView(getActivity());
        _tvGuestCount.setTextColor(Color.parseColor(Globals.COLOR_ACCENT));
        _tvGuestCount.setPadding(5, 0, 5, 0);
        _tvGuestCount.setTypeface(null, Typeface.NORMAL);
        _tvGuestCount.setTextSize(22);
        menu.add(Menu.NONE, 1, 1, "")
                .setActionView(_tvGuestCount)

                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        //customization
        getActivity().setTitle(R.string.phone_contacts);

        // With a selection, the title is blanked so the count takes its place, and the selection
        // actions appear.
        if (mPhoneSelectContacts != null) {
            if (mPhoneSelectContacts.size() > 0) {
                //customization
                getActivity().setTitle("");
                _tvGuestCount.setText(String.valueOf(mPhoneSelectContacts.size()));

                _itemSC.setVisible(true);
                _itemAC.setVisible(true);
                _itemCl.setVisible(true);
                _itemCAll.setVisible(true);
            }
        }

        // With no contacts loaded, check-all and search are hidden regardless of the selection.
        if (Globals.PHONE_CONTACTS_LIST.size() == 0) {
            _itemCAll.setVisible(false);
            _itemCS.setVisible(false);
        }

        MenuItem myActionMenuItem = menu.findItem(R.id.contact_search);
        // Cached here; its query listener is attached only when the search item is tapped.
        searchView = (SearchView) myActionMenuItem.getActionView();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        switch (id) {
            case R.id.add_contacts_to_list:

                if (mPhoneSelectContacts != null) {

                    // Adapter over the selection; the background task uses it to draw unique IDs
                    // and insert each guest.
                    mMainAdapter = new MainGuestAdapter(getActivity(),
                            mPhoneSelectContacts,null,
                            1);

                    new PhoneCtsFrgmnt.ProgressLoadSelectGuests().execute(mPhoneSelectContacts);

                } else {
                    showCustomToast(getResources().getString(R.string.no_contacts_to_add),
                            Globals.GRAVITY_CENTER,
                            Toast.LENGTH_LONG,
                            Globals.PREF_THEME_COLOR_VALUE);
                }

                return true;


            case R.id.check_all_list:
                // Flag 1 marks check-all mode, which onCheckBoxLongClicked relies on. The
                // selection is emptied and every contact is appended to it once.
                Globals.PHONE_CHECKBOX_FLAG = 1;
                // Cleared first so contacts ticked earlier are not appended a second time.
                mPhoneSelectContacts.clear();

                for(int k=0; k < Globals.PHONE_CONTACTS_LIST.size(); k++) {

                    Guest guest = Globals.PHONE_CONTACTS_LIST.get(k);
                    guest.setGuestChecked(true);
                    mPhoneSelectContacts.add(guest);

                }

                getActivity().invalidateOptionsMenu();
                // The list now shows the selection, which after check-all holds every contact.
                setRV(mPhoneSelectContacts);

                return true;


            case R.id.uncheck_contacts_list:
                uncheckContactList();

                return true;


            case R.id.contact_search:
                searchView.setOnQueryTextListener(onSearchQueryListener);
                return true;

            case R.id.selected_count:

                // Only names reach the dialog, passed under the key "selected_list".
                ArrayList<String> mSelectedList = new ArrayList<>();

                for (int k=0; k < mPhoneSelectContacts.size(); k ++) {
                    mSelectedList.add(mPhoneSelectContacts.get(k).getGuestName());
                }//show selected list in alert dialog

                FragmentManager fm = getActivity().getSupportFragmentManager();
                SelectedContactsDialog selectedContactsDialog = new SelectedContactsDialog();

                Bundle bundle = new Bundle();
                bundle.putStringArrayList("selected_list", mSelectedList);

                selectedContactsDialog.setArguments(bundle);
                selectedContactsDialog.show(fm, "");

                return true;


            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Leaves check-all mode, empties the selection, rebuilds the menu so the selection items hide
     * again, and redraws the full list.
     */
    private void uncheckContactList() {
        Globals.PHONE_CHECKBOX_FLAG = 0;

        mPhoneSelectContacts.clear();
        getActivity().invalidateOptionsMenu();
        setRV();
    }


    @Override
    public void onItemPhoneSelected(Guest guest) {
        //not used here
    }

    /**
     * Empties the selection without touching the menu or list.
     */
    public void clearSelectedItems() {
        mPhoneSelectContacts.clear();
    }

    @Override
    public void setSelectPhoneContacts(Guest guest, boolean bChecked, int position) {

        if (bChecked) {
            mPhoneSelectContacts.add(guest);

            Globals.PHONE_CONTACTS_LIST_SELECTED = mPhoneSelectContacts;

        } else {
            mPhoneSelectContacts.remove(guest);

            Globals.PHONE_CONTACTS_LIST_SELECTED = mPhoneSelectContacts;

        }

        _tvGuestCount.setText(String.valueOf(mPhoneSelectContacts.size()));

        // Showing items directly avoids a full menu rebuild; when the selection empties, the
        // rebuild runs instead so onCreateOptionsMenu hides the items and restores the title.
        if (mPhoneSelectContacts.size() > 0){
            _itemSC.setVisible(true);
            _itemAC.setVisible(true);
            _itemCl.setVisible(true);
            _itemCAll.setVisible(true);
        } else {
            getActivity().invalidateOptionsMenu();
        }

        // The position is passed so the list, the search results once a search has run, stays at
        // the row that was toggled.
        setRV(null != _filteredModelList ? _filteredModelList : Globals.PHONE_CONTACTS_LIST, position);
    }

    @Override
    public void onCheckBoxLongClicked(int position, int DISPLAY_FLAG) {
        if (Globals.PHONE_CHECKBOX_FLAG == 0)
            mPhoneSelectContacts.clear();
    }

    /**
     * Shows the message through ShowCustomToastActivity with the given gravity, duration and theme
     * colour.
     */
    private void showCustomToast(String message, int gravity, int status, String themeColor) {
        ShowCustomToastActivity toast = new ShowCustomToastActivity(getActivity(),
                Globals.BITMAP_CLASS,
                message,
                gravity,
                status,
                themeColor);

        toast.showCustomAlert();
    }

    /**
     * Sets the shared focus tag to 1 when shown; nothing here resets it on hide.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            Globals.TAG_FRAGMENT_IS_IN_FOCUS = 1;
        }
    }

    /**
     * Adds the passed selection to the guest list in the background, reports a percentage to the
     * progress bar, and on completion returns to MainActivity.
     */
    class ProgressLoadSelectGuests extends AsyncTask<ArrayList<Guest>, Integer, Void> {
        int progressCount = 0;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mPrBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(ArrayList<Guest>... lists) {

            // lists[0] is the selection passed to execute.
            int size = lists[0].size();

            long[] mNewGuestID = null;

            // The loop stops once progressCount reaches size; each completed item in the inner
            // pass raises it by one.
            while (progressCount < size) {

                mNewGuestID = new long[size];

                for (int k = 0; k < size; k++) {

                    // An ID is drawn for every guest before insertion and is set on the guest
                    // before it is stored.
                    mNewGuestID[k] = mMainAdapter.getUniqueGuestID();

                    try {
                        Guest guest = lists[0].get(k);

                        guest.setGuestid(mNewGuestID[k]);//mandatory

                        //set select icon to guest
                        guest.setGuestCheckIcon(Globals.ICON_ID_PHONE_CONTACTS);

                        mMainAdapter.addContactsToGuestList(guest,
                                Globals.ADD_GUEST_FROM_PHONE,
                                Globals.SELECTED_EVENT_ID);

                        // Published before the increment, so 4 guests report 0, 25, 50 and 75; 100
                        // is never shown, and onPostExecute hides the bar.
                        publishProgress( (progressCount * 100) / size);
                        // Joining the current thread cannot finish early, so this pauses for the
                        // full timeout between inserts unless interrupted.
                        Thread.currentThread().join( Globals.TIMEOUT_ADDING_GUEST_TO_DB );

                        progressCount++;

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
            // Runs on the UI thread, so the bar and label can be updated here.
            mPrBar.setProgress(values[0]);
            mPrTxt.setText(values[0] + " %");
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            mPrBar.setVisibility(View.GONE);
            mPrTxt.setText("");

            // The selection is cleared before MainActivity starts and this activity finishes.
            uncheckContactList();

            Intent intent = new Intent(getActivity(), MainActivity.class);
            startActivity(intent);
            getActivity().finish();
        }



    }

    /**
     * Leaves check-all mode, empties both selection lists and redraws; a NullPointerException from
     * setRV, such as before the view exists, is caught so the menu still refreshes.
     */
    public void onBackPressed() {
        Globals.PHONE_CHECKBOX_FLAG = 0;
        Globals.PHONE_CONTACTS_LIST_SELECTED.clear();
        mPhoneSelectContacts.clear();

        try {
            setRV();
        }catch (NullPointerException ex){ex.printStackTrace();}

        getActivity().invalidateOptionsMenu();
    }

    @Override
    public void onRefresh() {
        setRV();
    }
}
