/*
 * Shows the device's phone contacts in a checkable list and adds the checked ones to the guest
 * list of the selected event. Loading starts in onCreate from the shared static
 * PHONE_CONTACTS_LIST: a filled list is shown as is, while an empty or missing one is reloaded
 * through getContactsList. That method checks the phone data provider and starts
 * PhoneContactsLoader, which hands contacts one at a time to processListViewContactsLoaderFinish,
 * and that callback redraws the list as it grows. Row callbacks keep mPhoneSelectContacts, the
 * options menu and the counter in step, and ProgressLoadSelectGuests writes the chosen contacts
 * out before returning to MainActivity. Tab buttons and horizontal swipes open the other contact
 * screens and finish this one.
 */
package alrono.guestlistcontroller.contacts;

import adapter.MainGuestAdapter;

import add_contacts.AddContactsActivity;

import lanmebex.SelectedContactsDialog;

import obtatra.PhoneCtsRVAdapter;
import obtatra.PhoneCtsRVViewHolder;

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
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.DividerItemDecoration;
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
import alrono.guestlistcontroller.listeners.OnSwipeListener;

import utils.GetPreferences;
import utils.Util;

import static utils.Globals.*;

/**
 * The loader reports contacts back through the first interface and the list rows report checks
 * through the second; refresh, click and touch events also land on this activity.
 */
public class PhoneContactsActivity extends AppCompatActivity
                                    implements PhoneContactsLoader.OnListViewContactsLoaderResponse,
                                                PhoneCtsRVViewHolder.OnPhoneContactsRVViewHolderItemSelectedListener,
                                                SwipeRefreshLayout.OnRefreshListener,
                                                View.OnClickListener,
                                                View.OnTouchListener {

    /**
     * Created only when the add item is tapped and then read by ProgressLoadSelectGuests on its
     * background thread for ids and writes.
     */
    private MainGuestAdapter mMainAdapter;
    private LinearLayout mLLEmpty;

    public RecyclerView mRecyclerView;
    private PhoneCtsRVAdapter mPhoneContactsRVAdapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private PhoneContactsLoader mPhoneContactsLoader;
    private TextView mTvEmpty;
    private ProgressBar mPrBar;
    private TextView mPrTxt;
    private Context mContext;
    /**
     * Time in milliseconds of the last back press; being static, it outlives this instance. It
     * starts at 0, so the first press ever always takes the clearing branch of onBackPressed.
     */
    private static long back_pressed;
    /**
     * The activity itself in its role as the loader callback, handed to each PhoneContactsLoader
     * it creates.
     */
    private PhoneContactsLoader.OnListViewContactsLoaderResponse mOnListViewContactsLoaderResponse = this;
    /**
     * First visible row, kept by the scroll listener and used to restore the scroll after the list
     * is rebuilt; it is -1 until the list has been scrolled.
     */
    private static int mPosition = -1;
    /**
     * The activity itself in its role as the row listener, passed to every PhoneCtsRVAdapter built
     * here.
     */
    private PhoneCtsRVViewHolder.OnPhoneContactsRVViewHolderItemSelectedListener mOnPhoneContactsRVViewHolderItemSelectedListener = this;

    /**
     * Contacts checked on this screen. setSelectPhoneContacts assigns this same object to
     * PHONE_CONTACTS_LIST_SELECTED, so from then on clearing either one clears both.
     */
    private ArrayList<Guest> mPhoneSelectContacts;
    private Handler mHandler;
    private Activity mActivity = this;
    /**
     * These menu items are looked up again on every onCreateOptionsMenu call and stay null until
     * the menu has been built once.
     */
    MenuItem _itemAC;
    MenuItem _itemCAll;
    MenuItem _itemCl;
    MenuItem _itemCS;
    MenuItem _itemSC;
    SearchView  searchView;
    /**
     * Counter shown in the action bar in place of the title while contacts are selected.
     */
    TextView _tvGuestCount;
    /**
     * Null until the first search text change; after that, selection callbacks rebuild the list
     * from these search results instead of the full list.
     */
    ArrayList<Guest> _filteredModelList = null;

    private Button mTitemNewContact;
    private Button mTitemPhoneContacts;
    private Button mTitemWappContacts;
    private Button mTitemGoogleContacts;
    private Button mTitemAllContacts;

    /**
     * Fed every touch on the screen through dispatchTouchEvent, so swipes work anywhere, the list
     * included.
     */
    private GestureDetector mDetector;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.frgmnt_obtatra_list);
        ButterKnife.bind(this);

        mContext = getApplicationContext();
        new GetPreferences(mContext, getResources());
        mPhoneSelectContacts = new ArrayList<Guest>();


        FrameLayout frHeader = findViewById(R.id.frame_layout);
        frHeader.setBackgroundColor(Color.parseColor(COLOR_PRIMARY_DARK));

        mRecyclerView = this.findViewById(R.id.list);
        registerForContextMenu(mRecyclerView);
        mRecyclerView.setOnCreateContextMenuListener(this);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(mRecyclerView.getContext(), DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(getBaseContext(), R.drawable.recycleview_divider));
        mRecyclerView.addItemDecoration(dividerItemDecoration);
        mRecyclerView.setScrollbarFadingEnabled(true);

        mLLEmpty = findViewById(R.id.llEmptyList1);
        mTvEmpty = findViewById(R.id.tvEmptyList1);
        mTvEmpty.setTextColor(Color.parseColor(COLOR_SECONDARY_TEXT));

        mPrBar = (ProgressBar) findViewById(R.id.progressBar);
        mPrTxt = (TextView) findViewById(R.id.progressCircleTv);
        // The spinner stays up until the first contact arrives or the provider reports no
        // contacts.
        mPrBar.setVisibility(View.VISIBLE);

        // A right swipe opens AddContactsActivity and a left swipe GoogleAppContactsActivity, with
        // slide animations matching the direction; both finish this activity.
        mDetector = new GestureDetector(this, new OnSwipeListener() {

            @Override
            public boolean onSwipe(Direction direction) {

                if (direction == Direction.right){

                    Intent intent = new Intent(PhoneContactsActivity.this, AddContactsActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                    finish();

                }// fling right

                if (direction == Direction.left) {

                    Intent intent = new Intent(PhoneContactsActivity.this, GoogleAppContactsActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);

                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    finish();

                }// fling left

                // true is returned for every direction, including the ones that start nothing.
                return true;
            }
        });

        mTitemNewContact = (Button)findViewById(R.id.tabItemNewContact);
        mTitemPhoneContacts = (Button)findViewById(R.id.tabItemPhoneContacts);
        mTitemGoogleContacts = (Button)findViewById(R.id.tabItemGoogleContacts);
        mTitemWappContacts = (Button)findViewById(R.id.tabItemWappContacts);
        mTitemAllContacts = (Button)findViewById(R.id.tabItemtabAllContacts);
        mTitemNewContact.setBackgroundResource(R.drawable.contact_128_accent);
        mTitemPhoneContacts.setBackgroundResource(R.drawable.phone_list_128_fill);
        mTitemGoogleContacts.setBackgroundResource(R.drawable.ic_google_100);
        mTitemWappContacts.setBackgroundResource(R.drawable.ic_whatsapp_100);
        mTitemAllContacts.setBackgroundResource(R.drawable.contacts_128_accent);

        mTitemNewContact.setOnClickListener(this);
        mTitemPhoneContacts.setOnClickListener(this);
        mTitemGoogleContacts.setOnClickListener(this);
        mTitemWappContacts.setOnClickListener(this);
        mTitemAllContacts.setOnClickListener(this);

        // Three cases: a filled list from an earlier visit is shown straight away; an empty list
        // is reloaded; a missing list is created first and then loaded.
        if (PHONE_CONTACTS_LIST != null){
            if (PHONE_CONTACTS_LIST.size() > 0){
                mPrBar.setVisibility(View.GONE);
                mPrTxt.setText("");
                mLLEmpty.setVisibility(View.GONE);
                mTvEmpty.setText("");
            } else {
                // A delay of 0 still queues the load on the main thread's looper, so it runs after
                // onCreate returns and after the list has been given its adapter.
                mHandler = new Handler();
                mHandler.postDelayed(
                        new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    getContactsList(mActivity);
                                } catch (Exception e) {
                                    e.getStackTrace();
                                }
                            }
                        }, 0);
            }
            // Binds whatever the shared list holds now, which may be empty; the loader callback
            // rebinds as contacts arrive.
            setRV();
        }

        if (PHONE_CONTACTS_LIST == null) {
            // An empty list is created at once so setRV and onCreateOptionsMenu have a list to
            // read before the load finishes.
            PHONE_CONTACTS_LIST = new ArrayList<Guest>();
            mHandler = new Handler();
            mHandler.postDelayed(
                    new Runnable() {
                        @Override
                        public void run() {
                            try {
                                getContactsList(mActivity);
                            } catch (Exception e) {
                                e.getStackTrace();
                            }
                        }
                    },0);
            setRV();
        }

        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The cast holds because every setRV gives the list a LinearLayoutManager.
                mPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
            }
        });

        // Keeps the soft keyboard hidden when the screen opens, even though the action bar holds a
        // search field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }
    /**
     * Each setRV builds a new adapter and layout manager over a list, passing the current
     * PHONE_CHECKBOX_FLAG, which check all sets to 1 and clearing or back sets to 0. This one
     * binds the full shared list.
     */
    public void setRV() {

        mPhoneContactsRVAdapter = new PhoneCtsRVAdapter(PHONE_CONTACTS_LIST, mContext, mOnPhoneContactsRVViewHolderItemSelectedListener, PHONE_CHECKBOX_FLAG);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        mRecyclerView.setAdapter(mPhoneContactsRVAdapter);
        mPhoneContactsRVAdapter.notifyDataSetChanged();
    }

    /**
     * Same as setRV() but scrolls to the given row afterwards, as the phone tab does with the last
     * scroll position.
     */
    private void setRV(int position) {

        mPhoneContactsRVAdapter = new PhoneCtsRVAdapter(PHONE_CONTACTS_LIST, mContext, mOnPhoneContactsRVViewHolderItemSelectedListener, PHONE_CHECKBOX_FLAG);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        mRecyclerView.setAdapter(mPhoneContactsRVAdapter);
        mRecyclerView.scrollToPosition(position);
        mPhoneContactsRVAdapter.notifyDataSetChanged();
    }

    /**
     * Binds a list other than the shared one, such as the selection after check all.
     */
    private void setRV(ArrayList<Guest> contactsList) {

        mPhoneContactsRVAdapter = new PhoneCtsRVAdapter(contactsList, mContext, mOnPhoneContactsRVViewHolderItemSelectedListener, PHONE_CHECKBOX_FLAG);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        mRecyclerView.setAdapter(mPhoneContactsRVAdapter);
        mPhoneContactsRVAdapter.notifyDataSetChanged();
    }

    /**
     * Binds a given list and keeps the given row in view; the selection callback uses it so a tap
     * does not send the list back to the top.
     */
    private void setRV(ArrayList<Guest> contactsList, int position) {

        mPhoneContactsRVAdapter = new PhoneCtsRVAdapter(contactsList, mContext, mOnPhoneContactsRVViewHolderItemSelectedListener, PHONE_CHECKBOX_FLAG);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        mRecyclerView.setAdapter(mPhoneContactsRVAdapter);
        mRecyclerView.scrollToPosition(position);
        mPhoneContactsRVAdapter.notifyDataSetChanged();
    }

    /**
     * Resets both shared lists, then asks the phone data provider only whether any phone rows
     * exist. When there are none, or the query returns no cursor, the spinner is hidden and a no
     * contacts text shown; otherwise the rows are read by PhoneContactsLoader on a pool thread.
     */
    public void getContactsList(Activity context) {

        ContentResolver mContentResolver;

        PHONE_CONTACTS_LIST = new ArrayList<Guest>();
        PHONE_CONTACTS_LIST_SELECTED = new ArrayList<Guest>();

        mContentResolver = context.getContentResolver();

        // Phone data rows sorted by display name; this cursor is used only for its row count, and
        // the loader does its own reading through the same resolver.
        Cursor mCursor = mContentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, "display_name ASC");

        if (mCursor != null) {

            if (mCursor.getCount() == 0){
                // контакты не найдены
                mPrBar.setVisibility(View.GONE);
                mPrTxt.setText("");
                mTvEmpty.setText(getResources().getString(R.string.no_phone_contacts));

            } else {
                // контакты найдены, начинаем считывание в отдельном потоке
                try {
                    // A fresh list just before the loader starts, so the callbacks append to an
                    // empty list.
                    PHONE_CONTACTS_LIST = new ArrayList<Guest>();
                    mPhoneContactsLoader = new PhoneContactsLoader(mContentResolver, mContext, mOnListViewContactsLoaderResponse);
                    // THREAD_POOL_EXECUTOR lets the loader run even if other AsyncTasks, which
                    // share a serial executor by default, are busy.
                    mPhoneContactsLoader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                } catch (Exception e){
                    e.printStackTrace();
                }

            }

        } else {
            // контакты не найдены
            mPrBar.setVisibility(View.GONE);
            mPrTxt.setText("");
            mTvEmpty.setText(getResources().getString(R.string.no_phone_contacts));

        }

    }

    /**
     * Called once per loaded contact; null is ignored. Contacts are appended to the shared list,
     * and the list is redrawn at each multiple of 25 below PHONE_CONTACTS_LIST_CURSOR_LENGTH and
     * once more when the size reaches it.
     */
    @Override
    public void processListViewContactsLoaderFinish(Guest guest) {

        if (guest != null) {
            try {
                PHONE_CONTACTS_LIST.add(guest);
                mPrBar.setVisibility(View.GONE);
                mPrTxt.setText("");

                int listSize = PHONE_CONTACTS_LIST.size();
                // With a length of 60, the list is redrawn with a count badge at 25 and 50,
                // contacts 51 to 59 are appended without a redraw, and the final rebuild happens
                // at 60. A size above the length changes nothing on screen.
                if (listSize < PHONE_CONTACTS_LIST_CURSOR_LENGTH) {
                    if ((listSize % 25) == 0){
                        setRV();
                        // Puts the user back on the row they had scrolled to, since setRV starts
                        // the new adapter at the top.
                        if (mPosition != -1) {
                            mRecyclerView.scrollToPosition(mPosition);
                        }
                        // Styles the empty-list text as a ring badge showing how many contacts are
                        // loaded so far.
                        mTvEmpty.setTextSize(30);
                        mTvEmpty.setHeight(300);
                        mTvEmpty.setWidth(300);
                        mTvEmpty.setTextColor(getResources().getColor(R.color.accent));
                        mTvEmpty.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

                        mTvEmpty.setText(String.valueOf(listSize));
                        mTvEmpty.setBackground(getResources().getDrawable(R.drawable.button_ring_google));

                    }

                } else {

                    // On the last contact the list and the menu are made again, the progress
                    // views are hidden and earlier choices are restored. Every loaded contact
                    // whose name equals a selected name, ignoring case, is checked, so several
                    // contacts sharing one name are all checked.
                    if (listSize == PHONE_CONTACTS_LIST_CURSOR_LENGTH) {
                        setRV();
                        invalidateOptionsMenu();
                        mPrBar.setVisibility(View.GONE);
                        mPrTxt.setText("");
                        mLLEmpty.setVisibility(View.GONE);
                        mTvEmpty.setText("");

                        for (int i=0; i<PHONE_CONTACTS_LIST_SELECTED.size(); i++){
                            Guest selectedGuest = PHONE_CONTACTS_LIST_SELECTED.get(i);
                            for (int j=0; j<PHONE_CONTACTS_LIST.size(); j++){
                                Guest guestItem = PHONE_CONTACTS_LIST.get(j);
                                if (guestItem.getGuestName().equalsIgnoreCase(selectedGuest.getGuestName())){
                                    guestItem.setGuestChecked(true);
                                }
                            }
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Intentionally empty; checks reach this screen through setSelectPhoneContacts.
     */
    @Override
    public void onItemPhoneSelected(Guest item) {

    }

    @Override  // ********************************** Options Menu
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Runs again on each invalidateOptionsMenu, so it rebuilds the whole menu from the current
     * state: the selection items stay hidden unless something is selected, and check all and
     * search are hidden while no contacts are loaded.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Without clearing, each rebuild would inflate the items again and add a second counter
        // item.
        menu.clear();

        getMenuInflater().inflate(R.menu.menu_add_contacts, menu);

        MenuItem item = menu.findItem(R.id.selected_count);
        Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_look_checked_list_50);
        item.setIcon(getOptionIconByItem(menu, item, bmp));

        MenuItem checkItem = menu.findItem(R.id.add_contacts_to_list);
        Bitmap bmp2 = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_add_users_100);
        checkItem.setIcon(getOptionIconByItem(menu, checkItem, bmp2));

        MenuItem plusItem = menu.findItem(R.id.contact_search);
        Bitmap bmp3 = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_search_contact_100);
        plusItem.setIcon(getOptionIconByItem(menu, plusItem, bmp3));

        MenuItem check_ctItem = menu.findItem(R.id.check_all_list);
        Bitmap bmp4 = BitmapFactory.decodeResource(getResources(), R.mipmap.check_all_list_100);
        check_ctItem.setIcon(getOptionIconByItem(menu, check_ctItem, bmp4));

        MenuItem berItem = menu.findItem(R.id.uncheck_contacts_list);
        Bitmap bmp5 = BitmapFactory.decodeResource(getResources(), R.mipmap.check_all_list_clean_128);
        berItem.setIcon(getOptionIconByItem(menu, berItem, bmp5));

        _itemSC = menu.findItem(R.id.selected_count);
        _itemSC.setVisible(false);

        _itemAC = menu.findItem(R.id.add_contacts_to_list);
        _itemAC.setVisible(false);

        _itemCl = menu.findItem(R.id.uncheck_contacts_list);
        _itemCl.setVisible(false);

        _itemCAll = menu.findItem(R.id.check_all_list);
        _itemCS = menu.findItem(R.id.contact_search);

        // A fresh counter view is made on each rebuild, so the counter set by
        // setSelectPhoneContacts is always the one now in the action bar.
        _tvGuestCount = new TextView(this);
        _tvGuestCount.setTextColor(getResources().getColor(R.color.accent));
        _tvGuestCount.setPadding(5, 0, 5, 0);
        _tvGuestCount.setTypeface(null, Typeface.NORMAL);
        _tvGuestCount.setTextSize(22);

        // add the custom view to the action bar
        MenuItem counterItem = menu.add(Menu.NONE, 1, 1, "");
        counterItem.setActionView(_tvGuestCount);
        counterItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        // The title is shown while nothing is selected; with a selection it is blanked so the
        // counter takes its place.
        setTitle(R.string.phone_contacts);

        if (mPhoneSelectContacts != null){
            if (mPhoneSelectContacts.size() > 0){
                setTitle("");
                _tvGuestCount.setText(String.valueOf(mPhoneSelectContacts.size()));
                _itemSC.setVisible(true);
                _itemAC.setVisible(true);
                _itemCl.setVisible(true);
                _itemCAll.setVisible(true);
            }
        }

        if (PHONE_CONTACTS_LIST.size() == 0){
            _itemCAll.setVisible(false);
            _itemCS.setVisible(false);
        }

        // The search field is kept here, but its listener is attached only when the search item is
        // tapped.
        searchView = (SearchView) menu.findItem(R.id.contact_search).getActionView();

        return true;
    }

    /**
     * Scales the icon bitmap to OPTION_MENU_ICON_SIZE with Util and wraps it as a drawable for the
     * menu item.
     */
    private Drawable getOptionIconByItem(Menu menu, MenuItem item, Bitmap bitmap) {

        Bitmap bmp = Util.resizeBitmapImageFn(bitmap, OPTION_MENU_ICON_SIZE);
        return new BitmapDrawable(getResources(), bmp);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case R.id.uncheck_contacts_list:
                uncheckContactList();
                return true;

            case R.id.check_all_list:
                // Check all: flag 1, the selection is replaced by every loaded contact, each
                // marked checked, the menu is rebuilt to show the counter, and the list shows the
                // selection, which now holds all contacts.
                PHONE_CHECKBOX_FLAG = 1;
                mPhoneSelectContacts.clear();
                for (int i=0; i<PHONE_CONTACTS_LIST.size(); i++){
                    Guest guest = PHONE_CONTACTS_LIST.get(i);
                    guest.setGuestChecked(true);
                    mPhoneSelectContacts.add(guest);
                }
                invalidateOptionsMenu();
                setRV(mPhoneSelectContacts);
                return true;

            case R.id.add_contacts_to_list:
                if (mPhoneSelectContacts != null){
                    // The adapter is kept in a field because the background task reads it rather
                    // than taking it as a parameter.
                    mMainAdapter = new MainGuestAdapter(this, mPhoneSelectContacts, null, 1);
                    new ProgressLoadSelectGuests().execute(mPhoneSelectContacts);

                } else {
                    showCustomToast(getResources().getString(R.string.no_contacts_to_add), GRAVITY_CENTER, Toast.LENGTH_LONG, PREF_THEME_COLOR_VALUE);
                }

                return true;

            case R.id.selected_count:

                // The dialog receives only the names of the selected contacts, under the key
                // "selected_list".
                ArrayList<String> list = new ArrayList<>();
                for (int i=0; i<mPhoneSelectContacts.size(); i++){
                    Guest guest = mPhoneSelectContacts.get(i);
                    list.add(guest.getGuestName());
                }

                FragmentManager fm = getSupportFragmentManager();
                SelectedContactsDialog selectedContactsDialog = new SelectedContactsDialog();
                Bundle bundle = new Bundle();
                bundle.putStringArrayList("selected_list", list);
                selectedContactsDialog.setArguments(bundle);
                selectedContactsDialog.show(fm, "");
                return true;

            case R.id.contact_search:

                // From now on, typing in the search field filters the list.
                searchView.setOnQueryTextListener(onSearchQueryListener);
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Each text change filters the full shared list by name and shows the result with
     * NEUTRAL_FLAG. Submit returns false, leaving it to SearchView's own handling.
     */
    private SearchView.OnQueryTextListener onSearchQueryListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String query) {

            return false;
        }

        @Override
        public boolean onQueryTextChange(String newText) {

            _filteredModelList = filter(PHONE_CONTACTS_LIST, newText);
            mPhoneContactsRVAdapter = new PhoneCtsRVAdapter(_filteredModelList, mContext,
                    mOnPhoneContactsRVViewHolderItemSelectedListener, NEUTRAL_FLAG);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
            mRecyclerView.setAdapter(mPhoneContactsRVAdapter);

            return true;
        }
    };

    /**
     * Keeps, in their original order, the contacts whose names contain the query, ignoring case in
     * the default locale. An empty query keeps every contact; the query "an" keeps both "Anna" and
     * "Ivan".
     */
    private static ArrayList<Guest> filter(List<Guest> models, String query) {

        final String lowerCaseQuery = query.toLowerCase();
        final ArrayList<Guest> filteredModelList = new ArrayList<>();
        for (int i=0; i<models.size(); i++){
            Guest model = models.get(i);
            final String text = model.getGuestName().toLowerCase();
            if (text.contains(lowerCaseQuery)) {
                filteredModelList.add(model);
            }
        }
        return filteredModelList;
    }

    /**
     * Flag 0, empty selection, menu rebuilt without the selection items, full list rebound.
     */
    private void uncheckContactList() {

        PHONE_CHECKBOX_FLAG = 0; // a flag for setting checkboxes checked or unchecked
        mPhoneSelectContacts.clear();
        invalidateOptionsMenu();
        setRV();
    }

    public void clearSelectedItems(){

        mPhoneSelectContacts.clear();
    }


    /**
     * Called by a row when its checkbox changes. The guest is added or removed; add does not look
     * for an existing copy, and remove drops the first element equal to the guest. The counter and
     * the selection menu items follow the new size.
     */
    @Override
    public void setSelectPhoneContacts(Guest guest, boolean selected, int position) {

        if (selected){
            mPhoneSelectContacts.add(guest);
            PHONE_CONTACTS_LIST_SELECTED = mPhoneSelectContacts;
        } else {
            mPhoneSelectContacts.remove(guest);
            PHONE_CONTACTS_LIST_SELECTED = mPhoneSelectContacts;
        }

        _tvGuestCount.setText(String.valueOf(mPhoneSelectContacts.size()));

        if (mPhoneSelectContacts.size() > 0){
            _itemSC.setVisible(true);
            _itemAC.setVisible(true);
            _itemCl.setVisible(true);
            _itemCAll.setVisible(true);

        } else {
            // When the last contact is unchecked, the menu rebuild hides the selection items and
            // brings back the title.
            invalidateOptionsMenu();

        }

        // Rebuilt from the list shown, the search results once a search has run, at the tapped
        // row so the list does not jump to the top.
        setRV(null != _filteredModelList ? _filteredModelList : PHONE_CONTACTS_LIST, position);
    }

    /**
     * A long press on a checkbox empties the selection only while the flag is 0, that is, when
     * check all is not in effect.
     */
    @Override
    public void onCheckBoxLongClicked(int itemPosition, int checkBoxFlag) {

        if (PHONE_CHECKBOX_FLAG == 0){
            mPhoneSelectContacts.clear();
        }
    }

    /**
     * Pull-to-refresh only rebinds the list already in memory; it does not query the provider
     * again.
     */
    @Override  // ********************************* // Refresh Layout
    public void onRefresh() {

        setRV();
    }

    // Calling function for Toast
    private void showCustomToast(String text, int gravity, int typeToast, String themeColor) {

        new ShowCustomToastActivity(this, BITMAP_CLASS, text, gravity, typeToast, themeColor).showCustomAlert();
    }

    /**
     * A press more than 2000 ms after the last one clears every selection and stays on this
     * screen; a second press within 2000 ms goes to MainActivity. A first press at 10000 ms
     * clears; a press at 11500 ms leaves. A press at exactly 12000 ms matches neither branch and
     * only updates the time.
     */
    @Override  // ************************************* // Back Button, Back pressed, Backpressed, Backbutton
    public void onBackPressed() {

        if (back_pressed + 2000 > System.currentTimeMillis()){

            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();

        } else if ((back_pressed + 2000 < System.currentTimeMillis())){

            PHONE_CHECKBOX_FLAG = 0;
            PHONE_CONTACTS_LIST_SELECTED.clear();
            mPhoneSelectContacts.clear();

            invalidateOptionsMenu();
            clearSelectedItems();
            setRV();

        }

        back_pressed = System.currentTimeMillis();
    }


    /**
     * Adds the selection to the guest list off the main thread. The spinner shows first, then each
     * guest gets a new id and the phone icon and is written under SELECTED_EVENT_ID. Finally the
     * selection is cleared and MainActivity opens.
     */
    class ProgressLoadSelectGuests extends AsyncTask<ArrayList<Guest>, Integer, Void> {

        int progressCount = 0;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            mPrBar.setVisibility(View.VISIBLE);

        }

        @Override
        protected Void doInBackground(ArrayList<Guest>... params) {

            // params[0] is the selection list passed to execute.
            int listSize = params[0].size();
            while (progressCount < listSize) {

                // The inner loop walks the guests by progressCount, which rises once per guest, so
                // one full pass covers the list and ends the outer loop.
                long[] countGuests = new long[listSize];
                for (int i = 0; i < countGuests.length; i++) {
                    countGuests[i] = mMainAdapter.getUniqueGuestID();

                    try{
                        Guest guest = params[0].get(progressCount);
                        guest.setGuestid(countGuests[i]);
                        guest.setGuestCheckIcon(ICON_ID_PHONE_CONTACTS);

                        mMainAdapter.addContactsToGuestList(guest, ADD_GUEST_FROM_PHONE, SELECTED_EVENT_ID);
                        // The percentage is taken before the count rises: with 4 guests it
                        // publishes 0, 25, 50 and 75.
                        publishProgress((progressCount * 100 / listSize));

                        // A thread joining itself never sees itself end, so this call waits the
                        // full 1000 ms, about one second per guest.
                        Thread.currentThread().join(1000);
                        progressCount++;

                    } catch (InterruptedException e){
                        e.printStackTrace();
                    }
                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer ...progress){
            super.onProgressUpdate(progress);

            // Shows the published percentage on the bar and as text, for example "50 %".
            mPrBar.setProgress(progress[0]);
            mPrTxt.setText(progress[0] + " %");
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            mPrBar.setVisibility(View.GONE);
            mPrTxt.setText("");
            // Clears the selection and the check-all flag before leaving, so the next visit starts
            // with nothing checked.
            uncheckContactList();

            Intent intent = new Intent(PhoneContactsActivity.this, MainActivity.class);
            startActivity(intent);
            finish();
        }
    }


    /**
     * Tab buttons: the phone tab rebinds this list at the last scroll position; the others open
     * their screen with the matching slide animation and finish this one.
     */
    @Override  // ************************************** // OnClick Listener
    public void onClick(View v) {

        switch (v.getId()){

            case R.id.tabItemNewContact:
                Intent intent = new Intent(this, AddContactsActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                finish();
                break;

            case R.id.tabItemPhoneContacts:
                setRV(mPosition);
                break;

            case R.id.tabItemGoogleContacts:
                Intent googleIntent = new Intent(this, GoogleAppContactsActivity.class);
                googleIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(googleIntent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                finish();
                break;

            case R.id.tabItemWappContacts:
                Intent wappintent = new Intent(this, WhatsAppContactsActivity.class);
                wappintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(wappintent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                finish();
                break;

            case R.id.tabItemtabAllContacts:
                Intent allCtsintent = new Intent(this, AllPhoneContactsActivity.class);
                allCtsintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(allCtsintent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                finish();
                break;
        }
    }

    /**
     * Feeds the swipe detector, drops any exception it throws and always reports the touch as
     * handled. dispatchTouchEvent calls it with a null view.
     */
    @Override  // ************************************** // Touch Listeners
    public boolean onTouch(View v, MotionEvent event) {

        try{
            mDetector.onTouchEvent(event);

        }catch (Exception e){
            e.printStackTrace();
        }

        return true;
    }

    /**
     * Hands every touch to onTouch for the swipe detector; the screen still gets it, so the list
     * scrolls.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        onTouch(null, event);
        return super.dispatchTouchEvent(event);
    }

}
