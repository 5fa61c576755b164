/*
 * Loads phone-number rows from the contacts provider whose account type matches one fixed string
 * and shows them as checkable guests in a RecyclerView. The user can search, select, select all or
 * clear, and then add the selection to the guest list. onCreateView calls initUI and then
 * getContacts, which posts getContactsList. That method queries the provider and passes the cursor
 * to WhatsappContactsLoader, whose callback appends guests to the shared static
 * Globals.WHATSAPP_CONTACTS_LIST and refreshes the view every 25 entries. The selection lives in
 * mWhatsappSelectContacts and is mirrored into Globals.WHATSAPP_CONTACTS_LIST_SELECTED, and each
 * invalidateOptionsMenu call re-runs onCreateOptionsMenu to match the menu to the selection size.
 */
package rennoto;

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
import android.provider.ContactsContract.CommonDataKinds.Phone;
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

import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.List;

import loaders.WhatsappContactsLoader;

import model.Guest;

import alrono.guestlistcontroller.MainActivity;
import alrono.guestlistcontroller.R;
import alrono.guestlistcontroller.ShowCustomToastActivity;

import utils.Globals;
import utils.Util;

/**
 * Implements both the loader callback and the view-holder selection callback, so one instance
 * receives the loaded contacts and the user's checkbox changes.
 */
public class WhatsappCtsFrgmnt extends BaseFragment implements WhatsappContactsLoader.OnWhatsappListViewContactsLoaderResponse, WhatsappCtsRVViewHolder.OnWhatsappContactsRVViewHolderItemSelectedListener {

    /**
     * Set to this in the constructor and handed to WhatsappContactsLoader, which reports loaded
     * guests back through it.
     */
    private WhatsappContactsLoader.OnWhatsappListViewContactsLoaderResponse mOnWhatsappListViewContactsLoaderResponse;
    /**
     * Set to this in the constructor and passed to every WhatsappCtsRVAdapter built here, so
     * checkbox events reach setSelectWhatsappContacts.
     */
    private WhatsappCtsRVViewHolder.OnWhatsappContactsRVViewHolderItemSelectedListener mOnWhatsappContactsRVViewHolderItemSelectedListener;

    public RecyclerView mRecyclerView;
    /**
     * Row count of the last contacts query; the load progress is computed from
     * Globals.WHATSAPP_CONTACTS_LIST_CURSOR_LENGTH instead.
     */
    int mCursorLenght;
    private MainGuestAdapter mMainAdapter;
    private WhatsappCtsRVAdapter mWhatsappContactsRVAdapter;
    private WhatsappContactsLoader mWhatsappContactsLoader;
    private TextView mPrTxt, mTvEmpty;
    private LinearLayout mLLEmpty;
    private ProgressBar mPrBar;
    /**
     * Guests the user has checked, in tap order; created empty in onCreate and aliased by
     * Globals.WHATSAPP_CONTACTS_LIST_SELECTED once a checkbox changes.
     */
    private ArrayList<Guest> mWhatsappSelectContacts;
    public InterstitialAd mInterstitialAd;
    public static ContentResolver mContentResolver;
    /**
     * Cached menu items so setSelectWhatsappContacts can show them directly without rebuilding the
     * whole menu.
     */
    MenuItem _itemSC, _itemAC, _itemCl, _itemCAll, _itemCS;
    TextView _tvGuestCount;
    /**
     * Static scroll position shared by all instances: newInstance writes pos here, the scroll
     * listener overwrites it with the first visible row, and -1 means no position to restore.
     */
    private static int mPosition = -1;

    private Context mContext;

    /**
     * Stores pos in the static mPosition rather than in fragment arguments, so the value is shared
     * by every instance and is not restored by the framework.
     */
    public static WhatsappCtsFrgmnt newInstance(int pos) {
        WhatsappCtsFrgmnt frag = new WhatsappCtsFrgmnt();// create new fragment

        mPosition = pos;

        return frag;
    }

    SearchView searchView;
    /**
     * Stays null until the first search; setSelectWhatsappContacts rebuilds over this list instead
     * of the full list once it is set.
     */
    ArrayList<Guest> _filteredModelList = null;
    /**
     * A no-argument Handler binds to the looper of the thread that constructs the fragment, and
     * getContacts posts the contacts query through it.
     */
    Handler handler = new Handler();


    /**
     * Listener that filters the contacts list as the search text changes.
     */
    private SearchView.OnQueryTextListener onSearchQueryListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit ( String query ) {
            // Returning false leaves submit handling to the SearchView, because filtering already
            // happens on every text change.
            return false;
        }

        @Override
        public boolean onQueryTextChange ( String newText ) {
            // Each keystroke filters the full global list and builds a fresh adapter with
            // NEUTRAL_FLAG rather than the current checkbox flag; for example, "an" keeps both
            // "Anna" and "Dan".
            _filteredModelList = WhatsappCtsFrgmnt.filter(Globals.WHATSAPP_CONTACTS_LIST, newText);
            mWhatsappContactsRVAdapter = new WhatsappCtsRVAdapter(_filteredModelList, mContext, mOnWhatsappContactsRVViewHolderItemSelectedListener, Globals.NEUTRAL_FLAG);
            // Setup and Handover data to recyclerview
            mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
            mRecyclerView.setAdapter(mWhatsappContactsRVAdapter);
            return true;
        }
    };


    //-------------------------------------Functions to filter list-------------

    /**
     * perform search operation on Whatsapp contacts list
     *
     * @param list        - contacts list
     * @param filterQuery - filter query
     * @return ArrayList having result of search operation
     */

    private static ArrayList<Guest> filter ( List<Guest> list, String filterQuery ) {
        // The query and every name are lowercased, so matching is a case-insensitive substring
        // test.
        String q = filterQuery.toLowerCase();
        final ArrayList<Guest> filteredModelList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            // A guest whose name is null throws inside the try and is skipped, so one bad row does
            // not abort the search.
            try {
                final Guest model = list.get(i);
                final String text = model.getGuestName().toLowerCase();
                if (text.contains(q)) {
                    filteredModelList.add(model);
                }
            } catch (NullPointerException ne) {
                ne.printStackTrace();
            }
        }
        return filteredModelList;
    }


    /**
     * Wires both listener fields to this instance before any loader or adapter is created.
     */
    public WhatsappCtsFrgmnt () {
        mOnWhatsappListViewContactsLoaderResponse = this;
        mOnWhatsappContactsRVViewHolderItemSelectedListener = this;
    }

    @Override
    public boolean onOptionsItemSelected ( android.view.MenuItem item ) {
        ArrayList<String> selectedNamesList;
        switch (item.getItemId()) {
            case R.id.contact_search:
                // Only attaches the text listener; the list changes later, in onQueryTextChange.
                searchView.setOnQueryTextListener(onSearchQueryListener);
                return true;
//------------------------------------------Add selected contacts--------------------------------
            case R.id.add_contacts_to_list:
                // The list exists from onCreate on. With no guests, the task runs zero iterations
                // and still opens MainActivity.
                if (mWhatsappSelectContacts != null) {
                    // execute task on background - add contacts from Whatsapp to user guests list
                    mMainAdapter = new MainGuestAdapter(getActivity(), mWhatsappSelectContacts, null, 1);
                    ProgressLoadSelectGuests mProgressLoadSelectGuests = new ProgressLoadSelectGuests();
                    mProgressLoadSelectGuests.execute(mWhatsappSelectContacts);
                } else {
                    showCustomToast(getResources().getString(R.string.no_contacts_to_add), Globals.GRAVITY_CENTER, Toast.LENGTH_LONG, Globals.PREF_THEME_COLOR_VALUE);
                }
                return true;

//---------------------------------------Uncheck Contacts & refresh contacts list after unchecking----------------------------------------
            case R.id.uncheck_contacts_list:
                uncheckContactList();
                return true;
//--------------------------------------Check all Contact Items in List--------------------------------------------------------------------
            case R.id.check_all_list:
                // Flag 1 is read by every adapter built in setRV, so the rebuilt list renders in
                // its checked mode.
                Globals.WHATSAPP_CHECKBOX_FLAG = 1;
                // Cleared first so that marking all does not add duplicates of guests that were
                // already selected.
                mWhatsappSelectContacts.clear();

                for (int i = 0, count = Globals.WHATSAPP_CONTACTS_LIST.size(); i < count; i++) {
                    Guest data = Globals.WHATSAPP_CONTACTS_LIST.get(i);
                    data.setGuestChecked(true);
                    mWhatsappSelectContacts.add(data);
                }
                // Rebuilds the menu; with a non-empty selection, onCreateOptionsMenu shows the
                // counter and the selection actions.
                getActivity().invalidateOptionsMenu();
                // After select-all the selection holds the same Guest objects, in the same order,
                // as the full list, so the displayed rows match the full list.
                setRV(mWhatsappSelectContacts);
                return true;
//------------------------------------Selected Contact Items count----------------------------------------------------------
            case R.id.selected_count:
                // Collects only names, in selection order, for the dialog to display under the key
                // "selected_list".
                selectedNamesList = new ArrayList<>();
                for (int i = 0; i < mWhatsappSelectContacts.size(); i++) {
                    selectedNamesList.add(mWhatsappSelectContacts.get(i).getGuestName());
                }

                FragmentManager fm = getActivity().getSupportFragmentManager();
                SelectedContactsDialog selNames = new SelectedContactsDialog();
                Bundle args = new Bundle();

                args.putStringArrayList("selected_list", selectedNamesList);
                selNames.setArguments(args);
                selNames.show(fm, "");

                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    //-----------------Initialize views-------------------------------
    public void initUI ( View fragmentView ) {

        // The later methods require these views; getContacts and the loader callback dereference
        // them without checks, so initUI must run first.
        mRecyclerView = fragmentView.findViewById(R.id.list_whatsapp);
        mLLEmpty = fragmentView.findViewById(R.id.llEmptyList1);
        mTvEmpty = fragmentView.findViewById(R.id.tvEmptyList1);
        mTvEmpty.setTextColor(Color.parseColor(Globals.COLOR_SECONDARY_TEXT));
        Drawable pD = getResources().getDrawable(R.drawable.circular);
        mPrBar = (ProgressBar) fragmentView.findViewById(R.id.progressBar);
        mPrTxt = fragmentView.findViewById(R.id.progressCircleTv);
        // Progress runs from 0 to 100, with the secondary progress filled to the maximum behind
        // the primary bar.
        mPrBar.setProgress(0);
        mPrBar.setSecondaryProgress(100);
        mPrBar.setMax(100);
        mPrBar.setProgressDrawable(pD);
        mPrBar.setVisibility(View.VISIBLE);
    }//end InitUI


    //-------------------------------------------Return list of contacts-------------------------------------------------------

    public void getContacts () {
//----------------------------------------------set RecyclerView---------------------------------------------------------
        if (Globals.WHATSAPP_CONTACTS_LIST != null) {
            // The static list survives the fragment, so a list loaded earlier is reused and the
            // progress views are hidden instead of querying again.
            if (Globals.WHATSAPP_CONTACTS_LIST.size() > 0) {
                mPrBar.setVisibility(View.GONE);
                mPrTxt.setText("");
                mLLEmpty.setVisibility(View.GONE);
                mTvEmpty.setText("");
            } else {
                // execute task on background to get contacts list
                Handler handler = new Handler();
                // A zero delay still defers the query until the current main-thread work,
                // including onCreateView, has finished. A SecurityException, which a provider
                // query throws without contacts permission, is caught and the progress views stay
                // as they are.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run () {
                        try {
                            getContactsList(getActivity());
                        } catch (SecurityException e) {
                            e.getStackTrace();
                        }
                    }
                }, 0);


            }
            // Gives the RecyclerView an adapter over the list, possibly empty, before loaded
            // guests start arriving.
            setRV();
        }
        // The list is created before posting, so code that runs before the query finishes, such as
        // onCreateOptionsMenu, sees an empty list rather than null.
        if (Globals.WHATSAPP_CONTACTS_LIST == null) {
            // create new List to store contacts and execute task on background to get contacts list from Cursor
            Globals.WHATSAPP_CONTACTS_LIST = new ArrayList<>();
            handler.postDelayed(new Runnable() {
                @Override
                public void run () {
                    try {
                        getContactsList(getActivity());
                    } catch (Exception e) {
                        e.getStackTrace();
                    }
                }
            }, 0);

        }
    }//end getContacts method

//========================TO SHOW LIST AFTER MAIN EXECUTION============================================================

    /**
     * set RecyclerView with data
     */
    public void setRV () {
        // Every setRV overload builds a new adapter and layout manager, which resets the scroll
        // position unless scrollToPosition follows.
        mWhatsappContactsRVAdapter = new WhatsappCtsRVAdapter(Globals.WHATSAPP_CONTACTS_LIST, mContext, mOnWhatsappContactsRVViewHolderItemSelectedListener, Globals.WHATSAPP_CHECKBOX_FLAG);
        // Setup and Handover data to recyclerview
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        mRecyclerView.setAdapter(mWhatsappContactsRVAdapter);
        mWhatsappContactsRVAdapter.notifyDataSetChanged();
    }//end setRV method


    /**
     * Same as setRV() over the full list, and then scrolls so the row at position stays in view.
     */
    private void setRV ( int position ) {
        mWhatsappContactsRVAdapter = new WhatsappCtsRVAdapter(Globals.WHATSAPP_CONTACTS_LIST, mContext, mOnWhatsappContactsRVViewHolderItemSelectedListener, Globals.WHATSAPP_CHECKBOX_FLAG);
        // Setup and Handover data to recyclerview
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        mRecyclerView.setAdapter(mWhatsappContactsRVAdapter);
        // set scroll position of the list
        mRecyclerView.scrollToPosition(position);
        mWhatsappContactsRVAdapter.notifyDataSetChanged();

    }//end setRV method

    /**
     * Shows the given list, for example the selection or the search results, with the current
     * checkbox flag.
     */
    private void setRV ( ArrayList<Guest> list ) {
        mWhatsappContactsRVAdapter = new WhatsappCtsRVAdapter(list, mContext, mOnWhatsappContactsRVViewHolderItemSelectedListener, Globals.WHATSAPP_CHECKBOX_FLAG);
        // Setup and Handover data to recyclerview
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        mRecyclerView.setAdapter(mWhatsappContactsRVAdapter);
        mWhatsappContactsRVAdapter.notifyDataSetChanged();
    }//end setRV method

    /**
     * Shows the given list and keeps the row at position in view; used after each checkbox change.
     */
    private void setRV ( ArrayList<Guest> list, int position ) {
        mWhatsappContactsRVAdapter = new WhatsappCtsRVAdapter(list, mContext, mOnWhatsappContactsRVViewHolderItemSelectedListener, Globals.WHATSAPP_CHECKBOX_FLAG);
        // Setup and Handover data to recyclerview
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        mRecyclerView.setAdapter(mWhatsappContactsRVAdapter);
        mRecyclerView.scrollToPosition(position);
        mWhatsappContactsRVAdapter.notifyDataSetChanged();
    }//end setRV method


    public void getContactsList ( Activity context ) {

        // Both global lists are replaced, so a reload starts with an empty list and no stored
        // selection.
        Globals.WHATSAPP_CONTACTS_LIST = new ArrayList<>();
        Globals.WHATSAPP_CONTACTS_LIST_SELECTED = new ArrayList<>();

        Cursor mCursor;
        // Phone rows are data rows, so a contact with two numbers yields two rows. The filter
        // keeps rows whose account_type equals the fixed string, sorted by display name in
        // ascending order.
        Uri contactsUri = Phone.CONTENT_URI;
        String account_type = "account_type";
        String whatsapp_account_type = "com.whatsapp";
        String[] projection = new String[]{Phone.NUMBER, Phone.TYPE, Phone.DISPLAY_NAME, Phone.PHOTO_URI, Phone._ID};
        String where = account_type + "= ?";
        String[] selectionArgs = new String[]{whatsapp_account_type};
        String sortOrder = Phone.DISPLAY_NAME + " ASC";
        CursorLoader mCursorLoader = new CursorLoader(context, contactsUri, projection, where, selectionArgs, sortOrder);
        // Calling loadInBackground directly runs the query synchronously on the calling thread,
        // here the handler's looper.
        mCursor = mCursorLoader.loadInBackground();
        mCursorLenght = mCursor.getCount();

        if (mCursor != null) {
            // Zero rows ends the load at once: the progress ring is hidden and the empty-list
            // message is shown.
            if (mCursor.getCount() == 0) {
                // no WhatsApp contacts found
                mPrBar.setVisibility(View.GONE);
                mPrTxt.setText("");
                mTvEmpty.setText(getResources().getString(R.string.no_whatsapp_contacts));
            } else {
                try {
                    // Reset again just before the loader starts appending, so each row arrives in
                    // an empty list.
                    Globals.WHATSAPP_CONTACTS_LIST = new ArrayList<>();
                    mWhatsappContactsLoader = new WhatsappContactsLoader(context, mCursor, mContext, mOnWhatsappListViewContactsLoaderResponse);
                    // THREAD_POOL_EXECUTOR lets this loader run in parallel instead of queuing
                    // behind other AsyncTasks on the default serial executor.
                    mWhatsappContactsLoader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } catch (Exception e) {

                    e.printStackTrace();
                }
            }
        } else if (mCursor == null) {
            mPrBar.setVisibility(View.GONE);
            mPrTxt.setText("");
            mTvEmpty.setText(getResources().getString(R.string.no_whatsapp_contacts));
        }

    }//end getContactsList method

    @Override
    public void onCreate ( Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);
        // Captured once here; every adapter built later uses this context.
        mContext = getContext();
        ButterKnife.bind(getActivity());
        setHasOptionsMenu(true);
        // Stored in a static field, so all instances share the resolver of the most recently
        // created one.
        mContentResolver = getActivity().getContentResolver();
        mWhatsappSelectContacts = new ArrayList<Guest>();
        // Keeps the soft keyboard hidden when the screen opens, until the user taps the search
        // field.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override // Create a View to add the RecyclerView to.
    public View onCreateView ( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {

        View fragmentView = inflater.inflate(R.layout.frgmnt_whatsapp_contacts_list, container, false);

        // set background color of layout
        FrameLayout frame = fragmentView.findViewById(R.id.frame_layout_whatsapp);
        frame.setBackgroundColor(Color.parseColor(Globals.COLOR_PRIMARY_DARK));

        //---------------------Initialize View------------------------
        initUI(fragmentView);

        // Must follow initUI, because getContacts and its posted query use the progress and
        // empty-list views.
        getContacts();
        // Runs only when the inflated root is itself a RecyclerView; otherwise mRecyclerView is
        // the one found in initUI.
        if (fragmentView instanceof RecyclerView) {
            mRecyclerView = (RecyclerView) fragmentView;
            if (Globals.WHATSAPP_CONTACTS_LIST != null) {
                if (Globals.WHATSAPP_CONTACTS_LIST.size() > 0) {
                    // hide empty item message
                    mLLEmpty.setVisibility(View.GONE);
                    mTvEmpty.setText("");
                }
            } else {

                mPrBar.setVisibility(View.GONE);
                mPrTxt.setText("");
                mTvEmpty.setText(getResources().getString(R.string.no_whatsapp_contacts));
            }
            setRV();
        }

        // Records the first visible row on each scroll so that the periodic rebuilds during
        // loading can restore it.
        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled ( RecyclerView recyclerView, int dx, int dy ) {     // Save currently visible view
                super.onScrolled(recyclerView, dx, dy);
                mPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
            }
        });

        return fragmentView;
    }// end onCreateView

    @Override
    public void onAttach ( Context context ) {
        super.onAttach(context);
    }

    @Override
    public void onDetach () {
        super.onDetach();
    }

    /**
     * Supplies the title that BaseFragment callers show for this screen.
     */
    @Override
    public String getTitle () {
        return getResources().getString(R.string.add_new_guest_whatsapp);
    }

    @Override
    public void setTitle () {
        getActivity().setTitle(getResources().getString(R.string.add_new_guest_whatsapp));
    }

    /**
     * Scales the bitmap to Globals.OPTION_MENU_ICON_SIZE with Util.resizeBitmapImageFn and wraps
     * it as a drawable; only the icon argument is read.
     */
    private Drawable getOptionIconByItem ( Menu menuItem, MenuItem item, Bitmap icon ) {
        int menuItemHeight = Globals.OPTION_MENU_ICON_SIZE;


        Bitmap bstatus = Util.resizeBitmapImageFn(icon, menuItemHeight);

        return new BitmapDrawable(getResources(), bstatus);

    }

    @Override
    public void onCreateOptionsMenu ( Menu menu, MenuInflater inflater ) {
        super.onCreateOptionsMenu(menu, inflater);
        // The menu is cleared before inflating, because invalidateOptionsMenu re-runs this method
        // and the items would otherwise be added again.
        menu.clear();
        inflater.inflate(R.menu.menu_add_contacts, menu);

        //----------------------create various options menu icons-----------------------

        MenuItem item = menu.findItem(R.id.selected_count);
        item.setIcon(getOptionIconByItem(menu, item, (BitmapFactory.decodeResource(getResources(),
                R.mipmap.ic_look_checked_list_50))));

        item = menu.findItem(R.id.add_contacts_to_list);
        item.setIcon(getOptionIconByItem(menu, item, (BitmapFactory.decodeResource(getResources(),
                R.mipmap.ic_add_users_100))));


        item = menu.findItem(R.id.contact_search);
        item.setIcon(getOptionIconByItem(menu, item, (BitmapFactory.decodeResource(getResources(),
                R.mipmap.ic_search_contact_100))));


        item = menu.findItem(R.id.check_all_list);
        item.setIcon(getOptionIconByItem(menu, item, (BitmapFactory.decodeResource(getResources(),
                R.mipmap.check_all_list_100))));

        item = menu.findItem(R.id.uncheck_contacts_list);
        item.setIcon(getOptionIconByItem(menu, item, (BitmapFactory.decodeResource(getResources(),
                R.mipmap.check_all_list_clean_128))));


        //-----------------------------------------------
        _itemSC = menu.findItem(R.id.selected_count);
        _itemSC.setVisible(false);
        _itemAC = menu.findItem(R.id.add_contacts_to_list);
        _itemAC.setVisible(false);
        _itemCl = menu.findItem(R.id.uncheck_contacts_list);
        _itemCl.setVisible(false);
        _itemCAll = menu.findItem(R.id.check_all_list);
        _itemCS = menu.findItem(R.id.contact_search);
        _tvGuestCount = new TextView(getActivity());
        _tvGuestCount.setTextColor(Color.parseColor(Globals.COLOR_ACCENT));
        _tvGuestCount.setPadding(5, 0, 5, 0);
        _tvGuestCount.setTypeface(null, Typeface.NORMAL);
        _tvGuestCount.setTextSize(22f);


        // Adds a counter item with id 1 and order 1 whose action view is the TextView showing how
        // many guests are selected.
        MenuItem counter = menu.add(0, 1, 1, "");
        counter.setActionView(_tvGuestCount).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        getActivity().setTitle(R.string.add_new_guest_whatsapp);
        // With three guests selected, for example, the title is blanked, the counter reads "3",
        // and the four selection items become visible.
        if (mWhatsappSelectContacts != null) {
            if (mWhatsappSelectContacts.size() > 0) {
                getActivity().setTitle("");
                _tvGuestCount.setText(String.valueOf(mWhatsappSelectContacts.size()));
                _itemSC.setVisible(true);
                _itemAC.setVisible(true);
                _itemCl.setVisible(true);
                _itemCAll.setVisible(true);
            }
        }
        // Assumes getContacts has already made the list non-null. With no contacts loaded yet,
        // select-all and search are hidden.
        if (Globals.WHATSAPP_CONTACTS_LIST.size() == 0) {
            _itemCAll.setVisible(false);
            _itemCS.setVisible(false);
        }

        // Kept so that selecting the search item can attach onSearchQueryListener to this view.
        searchView = (SearchView) menu.findItem(R.id.contact_search).getActionView();

    } //end onCreateOptionsMenu

    /**
     * Also empties Globals.WHATSAPP_CONTACTS_LIST_SELECTED whenever that field points at the same
     * list, which setSelectWhatsappContacts arranges.
     */
    public void clearSelectedItems () {
        mWhatsappSelectContacts.clear();
    }

    /**
     * Sets the flag to 0, empties the selection, rebuilds the menu and shows the full list again.
     * If the fragment is detached, getActivity() returns null and the NullPointerException is
     * caught.
     */
    private void uncheckContactList () {
        try {
            // remove checkbox from contacts list
            Globals.WHATSAPP_CHECKBOX_FLAG = 0;
            // clear selection array and refresh contacts list
            mWhatsappSelectContacts.clear();
            getActivity().invalidateOptionsMenu();
            setRV();
        } catch (NullPointerException ne) {
            ne.getMessage();
        }
    }

    @Override
    public void processListViewContactsLoaderFinish ( final Guest mGuest ) {

        if (mGuest != null) {
            try {

                Globals.WHATSAPP_CONTACTS_LIST.add(mGuest);

                mPrTxt.setText("");
                // With a total of 200, for example, the 25th guest sets progress to 25*100/200 =
                // 12, using integer division, and rebuilds the list. The guest at exactly the
                // total skips this branch and takes the completion branch below.
                int jobCount = Globals.WHATSAPP_CONTACTS_LIST.size();
                // update progress bar on UI thread after saving every 25 records from cursor
                if (jobCount < Globals.WHATSAPP_CONTACTS_LIST_CURSOR_LENGTH) {
                    if (jobCount % 25 == 0) {
                        mPrBar.setProgress(jobCount * 100 / Globals.WHATSAPP_CONTACTS_LIST_CURSOR_LENGTH);
                        setRV();
                        if (mPosition != -1) {
                            mRecyclerView.scrollToPosition(mPosition);
                        }
                        // During loading the empty-list text view doubles as a large counter
                        // showing how many contacts have arrived.
                        mTvEmpty.setTextSize(30);
                        mTvEmpty.setHeight(300);
                        mTvEmpty.setWidth(300);
                        mTvEmpty.setTextColor(Color.parseColor(Globals.COLOR_ACCENT));
                        mTvEmpty.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD)); // show number of loaded contacts
                        mTvEmpty.setText(String.valueOf(jobCount));
                    }
                }

                // Completion occurs only when the count reaches the stored total: the list and
                // menu are refreshed, the loader is cancelled and the progress views are hidden.
                if (jobCount == Globals.WHATSAPP_CONTACTS_LIST_CURSOR_LENGTH) {
                    setRV();
                    getActivity().invalidateOptionsMenu();

                    mWhatsappContactsLoader.cancel(true);
                    mPrBar.setVisibility(View.GONE);
                    mPrTxt.setText("");
                    mLLEmpty.setVisibility(View.GONE);
                    mTvEmpty.setText("");

                    // Reapplies stored selections by case-insensitive name match over all pairs,
                    // so every row sharing a selected name is checked; "Ann" checks both "ann" and
                    // "ANN".
                    for (int j = 0; j < Globals.WHATSAPP_CONTACTS_LIST_SELECTED.size(); j++) {
                        Guest gi = Globals.WHATSAPP_CONTACTS_LIST_SELECTED.get(j);
                        for (int i = 0; i < Globals.WHATSAPP_CONTACTS_LIST.size(); i++) {
                            Guest git = Globals.WHATSAPP_CONTACTS_LIST.get(i);
                            if (git.getGuestName().equalsIgnoreCase(gi.getGuestName())) {
                                git.setGuestChecked(true);
                            }
                        }
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setSelectWhatsappContacts ( Guest mGuest, boolean isChecked, int position ) {
        if (isChecked) {
            mWhatsappSelectContacts.add(mGuest);
            Globals.WHATSAPP_CONTACTS_LIST_SELECTED = mWhatsappSelectContacts;

        } else {
            mWhatsappSelectContacts.remove(mGuest);
            Globals.WHATSAPP_CONTACTS_LIST_SELECTED = mWhatsappSelectContacts;

        }
        //---------------------------for selection count in option menu---------------------------------
        _tvGuestCount.setText(String.valueOf(mWhatsappSelectContacts.size()));
        if (mWhatsappSelectContacts.size() > 0) {
            _itemSC.setVisible(true);
            _itemAC.setVisible(true);
            _itemCl.setVisible(true);
            _itemCAll.setVisible(true);
        } else {
            getActivity().invalidateOptionsMenu();
        }

        // The adapter is rebuilt at the tapped position, on the search results once a search has
        // run, so the list stays where the user was.
        setRV(null != _filteredModelList ? _filteredModelList : Globals.WHATSAPP_CONTACTS_LIST, position);
    }

    /**
     * Single taps need no action; selection arrives through setSelectWhatsappContacts.
     */
    @Override
    public void onWhatsappItemSelected ( Guest guest ) {

    }

    @Override
    public void onCheckBoxLongClicked ( int position, int normalFlag ) {
        // clear selection while checkboxes are hidden

        if (Globals.WHATSAPP_CHECKBOX_FLAG == 0) mWhatsappSelectContacts.clear();
    }


    /**
     * Adds the selected guests to the stored guest list off the main thread, reports progress, and
     * then returns to MainActivity; started with execute, so it runs on the default serial
     * executor.
     */
    class ProgressLoadSelectGuests extends AsyncTask<ArrayList<Guest>, Integer, Void> {

        /**
         * Counts guests processed. One pass of the inner loop normally brings it to the list size,
         * which ends the outer while.
         */
        int jobCount = 0;

        @Override
        protected void onPreExecute () {
            super.onPreExecute();
            mPrBar.setVisibility(View.VISIBLE);
        }

        //---------------------------------------------------------------------

        @Override
        protected Void doInBackground ( ArrayList<Guest>... params ) {
            int lengthOfCursor = params[0].size();
            // Holds the generated ID for each index of the selection.
            long[] uniqueIds = new long[lengthOfCursor];

            while (jobCount < lengthOfCursor) {
                for (int i = 0; i < lengthOfCursor; i++) {
                    // get unique guest id to insert guest object into DB.
                    long guest_id = mMainAdapter.getUniqueGuestID();
                    uniqueIds[i] = guest_id;
                    try {

                        Guest guest = params[0].get(i);
                        guest.setGuestid(guest_id);
                        // Each guest is tagged with the contacts icon and stored for the selected
                        // event; the returned object is appended to Globals.selectUsersList.
                        guest.setGuestCheckIcon(Globals.ICON_ID_WHATSAPP_CONTACTS);
                        // add newly created guest object in selected users list
                        Globals.selectUsersList.add(mMainAdapter.addContactsToGuestList(guest, Globals.ADD_GUEST_FROM_PHONE, Globals.SELECTED_EVENT_ID));
                        // Progress is published before the increment: four guests report 0, 25, 50
                        // and 75, never 100.
                        publishProgress(jobCount * 100 / lengthOfCursor);
                        // A thread joining itself cannot see itself finish, so this waits the full
                        // Globals.TIMEOUT_ADDING_GUEST_TO_DB between inserts. An interrupt skips
                        // the increment for that guest, and the while loop then runs another full
                        // pass.
                        Thread.currentThread().join(Globals.TIMEOUT_ADDING_GUEST_TO_DB);
                        jobCount++;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate ( Integer... values ) {
            super.onProgressUpdate(values);
            mPrBar.setProgress(values[0]);
            mPrTxt.setText(values[0] + " %");
        }

        @Override
        protected void onPostExecute ( Void aVoid ) {
            super.onPostExecute(aVoid);
            mPrBar.setVisibility(View.GONE);
            mPrTxt.setText("");
            uncheckContactList();
            Intent intent = new Intent(getActivity(), MainActivity.class);
            startActivity(intent);
            getActivity().finish();
        }
    }

    // shows a custom toast message

    private void showCustomToast ( String aMessage, int position, int option, String mColor ) {
        // Builds the toast helper with the activity, Globals.BITMAP_CLASS and the given message,
        // gravity, duration and color, and shows it.
        ShowCustomToastActivity showCustomToast = new ShowCustomToastActivity(getActivity(), Globals.BITMAP_CLASS, aMessage, position, option, mColor);
        showCustomToast.showCustomAlert();
    }

    @Override
    public void setUserVisibleHint ( boolean isVisibleToUser ) {
        super.setUserVisibleHint(isVisibleToUser);
        // Writes 3 into Globals.TAG_FRAGMENT_IS_IN_FOCUS only on becoming visible; becoming hidden
        // leaves the value unchanged.
        if (isVisibleToUser) {
            Globals.TAG_FRAGMENT_IS_IN_FOCUS = 3;
        }
    }

    /**
     * Called by the host rather than overridden from the framework. It resets the checkbox mode
     * and both selection lists, rebuilds the list if the views exist, and refreshes the menu.
     */
    public void onBackPressed () {
        Globals.WHATSAPP_CHECKBOX_FLAG = 0;
        Globals.WHATSAPP_CONTACTS_LIST_SELECTED.clear();

        // Clear list to avoid selection of contacts.

        if (mWhatsappSelectContacts != null) mWhatsappSelectContacts.clear();

        try {
            setRV();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        getActivity().invalidateOptionsMenu();
    }
}
