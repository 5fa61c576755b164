/*
 * Shows the phone-number entries that belong to Google accounts as a checkable list, and turns the
 * checked ones into guests of the selected event. onCreate builds the views and, when the shared
 * list in Globals is null or empty, posts getContactsList. That method queries the contacts
 * provider and hands the cursor to GoogleContactsLoader, whose results arrive through
 * processListViewContactsLoaderFinish; that callback grows Globals.GOOGLE_CONTACTS_LIST and
 * rebuilds the adapter in steps. Checkbox callbacks keep mGoogleSelectContacts and the options
 * menu in step. The add action passes that selection to ProgressLoadSelectGuests and then returns
 * to MainActivity. Swipes and the tab buttons switch to the sibling contact screens.
 */
package alrono.guestlistcontroller.contacts;

import adapter.MainGuestAdapter;

import add_contacts.AddContactsActivity;

import lanmebex.SelectedContactsDialog;

import sollelio.GoogleCtsRVAdapter;
import sollelio.GoogleCtsRVViewHolder;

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
import android.net.Uri;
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

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import loaders.GoogleContactsLoader;

import model.Guest;

import alrono.guestlistcontroller.MainActivity;
import alrono.guestlistcontroller.R;
import alrono.guestlistcontroller.ShowCustomToastActivity;
import alrono.guestlistcontroller.listeners.OnSwipeListener;

import utils.GetPreferences;
import utils.Globals;
import utils.Util;

/**
 * Acts as its own loader listener, row-checkbox listener, tab click listener and touch listener,
 * so every loader and adapter created here calls back into this same instance.
 */
public class GoogleAppContactsActivity extends AppCompatActivity
        implements  GoogleContactsLoader.OnGoogleListViewContactsLoaderResponse,
        GoogleCtsRVViewHolder.OnGoogleContactsRVViewHolderItemSelectedListener,
        View.OnClickListener, View.OnTouchListener {

    /**
     * Receives every touch through dispatchTouchEvent and onTouch, so a horizontal swipe anywhere
     * on the screen can switch the contact source.
     */
    private GestureDetector mDetector;
    private RecyclerView mRecyclerView;
    private ProgressBar mPrBar;
    private TextView mPrTxt;
    private LinearLayout mLLEmpty;
    private TextView mTvEmpty;
    private Context mContext;
    /**
     * Static, so it is shared beyond this instance; onCreate reassigns it from the current
     * activity each time.
     */
    public static ContentResolver mContentResolver;
    private Activity mActivity;
    private GoogleContactsLoader mGoogleContactsLoader;
    private GoogleContactsLoader.OnGoogleListViewContactsLoaderResponse mOnGoogleListViewContactsLoaderResponse;
    private GoogleCtsRVViewHolder.OnGoogleContactsRVViewHolderItemSelectedListener mOnGoogleContactsRVViewHolderItemSelectedListener;
    private GoogleCtsRVAdapter mGoogleContactsRVAdapter;
    private Handler mHandler;

    private Button mTitemNewContact, mTitemPhoneContacts, mTitemGoogleContacts,
            mTitemWappContacts, mTitemAllContacts ;

    /**
     * Guests checked on this screen, in tap order. setSelectGoogleContacts points
     * Globals.GOOGLE_CONTACTS_LIST_SELECTED at this same list object, so clearing one empties both
     * until getContactsList replaces the global.
     */
    private ArrayList<Guest> mGoogleSelectContacts;
    /**
     * Created only when the add action runs; ProgressLoadSelectGuests takes guest IDs from it and
     * uses it to store each guest.
     */
    private MainGuestAdapter mMainAdapter;

    /**
     * First visible row, kept by the scroll listener and used to restore the scroll after the
     * adapter is rebuilt. Being static, it keeps its value across new instances in the same
     * process; -1 means no scroll has been recorded yet.
     */
    private static int mPosition = -1;
    /**
     * Time of the previous back press in milliseconds, static so it survives recreation; its
     * initial 0 sends the first press into the reset branch of onBackPressed.
     */
    private static long back_pressed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frgmnt_google_contacts_list);
        mContext = getApplicationContext();
        mActivity = this;
        // These fields hold this activity itself; setRV and getContactsList pass them to each new
        // adapter and loader.
        mOnGoogleListViewContactsLoaderResponse = this;
        mOnGoogleContactsRVViewHolderItemSelectedListener = this;
        ButterKnife.bind(this);
        GetPreferences getPreferences = new GetPreferences(mContext, mActivity.getResources());
        mContentResolver = mActivity.getContentResolver();
        mGoogleSelectContacts = new ArrayList<>();

        FrameLayout frameLayout = findViewById(R.id.frame_layout_google);
        frameLayout.setBackgroundColor(Color.parseColor(Globals.COLOR_PRIMARY_DARK));

        //******************************** RecyclerView *******************************************
        mRecyclerView = findViewById(R.id.list_google);
        // Each setRV call replaces this layout manager with its own, along with a new adapter.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        DividerItemDecoration dividerItemDecoration =
                new DividerItemDecoration(mRecyclerView.getContext(),
                        DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(getBaseContext(),
                R.drawable.recycleview_divider));
        mRecyclerView.addItemDecoration(dividerItemDecoration);
        mRecyclerView.setScrollbarFadingEnabled(true);

        //******************************** Loader *************************************************
        mLLEmpty = findViewById(R.id.llEmptyList1);
        mTvEmpty = findViewById(R.id.tvEmptyList1);
        mTvEmpty.setTextColor(Color.parseColor(Globals.COLOR_SECONDARY_TEXT));
        mPrBar = findViewById(R.id.progressBar);
        mPrTxt = findViewById(R.id.progressCircleTv);
        mPrBar.setVisibility(View.VISIBLE);

        //*************************** Swipe Gesture gotoWapp or gotoPhone *************************
        mDetector = new GestureDetector(this, new OnSwipeListener() {
            // Swipe right opens the phone contacts screen and swipe left the WhatsApp one. Both
            // start the new screen with slide animations that match the direction, then finish
            // this activity.
            @Override
            public boolean onSwipe(Direction direction) {
                if (direction == Direction.right) {
                    //Used for start new PhoneContactsActivity...
                    Intent intent = new Intent(GoogleAppContactsActivity.this, PhoneContactsActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                            );
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                    finish();
                }
                if (direction == Direction.left) {
                    //Used for start new WhatsAppContactsActivity...
                    Intent intent = new Intent(GoogleAppContactsActivity.this, WhatsAppContactsActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                            );
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    finish();
                }
                return true;
            }
        });
        //******************************** My Custom Tab ******************************************
        mTitemNewContact = findViewById(R.id.tabItemNewContact);
        mTitemPhoneContacts = findViewById(R.id.tabItemPhoneContacts);
        mTitemGoogleContacts = findViewById(R.id.tabItemGoogleContacts);
        mTitemWappContacts = findViewById(R.id.tabItemWappContacts);
        mTitemAllContacts = findViewById(R.id.tabItemtabAllContacts);

        mTitemNewContact.setBackgroundResource(R.drawable.contact_128_accent);
        mTitemPhoneContacts.setBackgroundResource(R.drawable.phone_list_128);
        mTitemGoogleContacts.setBackgroundResource(R.drawable.ic_google_filled_100);
        mTitemWappContacts.setBackgroundResource(R.drawable.ic_whatsapp_100);
        mTitemAllContacts.setBackgroundResource(R.drawable.contacts_128_accent);

        mTitemNewContact.setOnClickListener(this);
        mTitemPhoneContacts.setOnClickListener(this);
        mTitemGoogleContacts.setOnClickListener(this);
        mTitemWappContacts.setOnClickListener(this);
        mTitemAllContacts.setOnClickListener(this);

        //******************************** Create RecyclerView ************************************
        if (Globals.GOOGLE_CONTACTS_LIST != null) {
            // A shared list that already holds guests is shown as is, with no new query. An empty
            // list gets a fresh load posted. A null list is handled by the next if, which creates
            // it first so the loader callback has a list to append to.
            if (Globals.GOOGLE_CONTACTS_LIST.size() > 0) {
                mPrBar.setVisibility(View.GONE);
                mPrTxt.setText("");
                mLLEmpty.setVisibility(View.GONE);
                mTvEmpty.setText("");

            } else {
                mHandler = new Handler();
                // Posted with no delay, so the query runs on the main thread after onCreate has
                // returned and the views are in place, not during onCreate.
                mHandler.postDelayed(new Runnable() {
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
            //***************************** Create Custom Adapter **********************************
            setRV();
        }
        // A separate if rather than an else. The block above never runs for null, so only one of
        // the two branches fires in each onCreate.
        if (Globals.GOOGLE_CONTACTS_LIST == null) {
            Globals.GOOGLE_CONTACTS_LIST = new ArrayList<>();

            mHandler = new Handler();
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        getContactsList(mActivity);
                    } catch (Exception e) {
                        e.getStackTrace();
                    }
                }
            }, 0);
            //***************************** Create Custom Adapter **********************************
            setRV();
        }
        // Records the first visible row, because each adapter rebuild starts the list again at the
        // top.
        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
                super.onScrolled(rv, dx, dy);
                // The cast holds because every layout manager set on this list, in onCreate and in
                // each setRV, is a LinearLayoutManager.
                mPosition = ((LinearLayoutManager) rv.getLayoutManager()).findFirstVisibleItemPosition();
            }
        });
        // Keeps the soft keyboard hidden when the screen opens, even though the menu contains a
        // search field.
        mActivity.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

    }
    // RecyclerView //
    public void setRV() {
        // Rebuilds the adapter over the whole shared list with the current checkbox flag. The new
        // adapter and layout manager start at the top, so callers that need the old position
        // scroll afterwards, as processListViewContactsLoaderFinish does.
        mGoogleContactsRVAdapter = new GoogleCtsRVAdapter(Globals.GOOGLE_CONTACTS_LIST, mContext,
                mOnGoogleContactsRVViewHolderItemSelectedListener, Globals.GOOGLE_CHECKBOX_FLAG);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        mRecyclerView.setAdapter(mGoogleContactsRVAdapter);
        mGoogleContactsRVAdapter.notifyDataSetChanged();
    }
    // RecyclerView //
    private void setRV(int checkPosition) {
        // Same as setRV() but scrolls to checkPosition; the Google tab calls it with the saved
        // mPosition.
        mGoogleContactsRVAdapter = new GoogleCtsRVAdapter(Globals.GOOGLE_CONTACTS_LIST, mContext,
                mOnGoogleContactsRVViewHolderItemSelectedListener, Globals.GOOGLE_CHECKBOX_FLAG);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        mRecyclerView.setAdapter(mGoogleContactsRVAdapter);
        mRecyclerView.scrollToPosition(checkPosition);
        mGoogleContactsRVAdapter.notifyDataSetChanged();
    }
    // RecyclerView //
    private void setRV(ArrayList<Guest> modelList) {
        // Shows a given list, such as the selection after check-all, instead of the shared one.
        mGoogleContactsRVAdapter = new GoogleCtsRVAdapter(modelList, mContext,
                mOnGoogleContactsRVViewHolderItemSelectedListener, Globals.GOOGLE_CHECKBOX_FLAG);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        mRecyclerView.setAdapter(mGoogleContactsRVAdapter);
        mGoogleContactsRVAdapter.notifyDataSetChanged();
    }
    // RecyclerView //
    private void setRV(ArrayList<Guest> modelList, int checkPosition) {
        // Called after each checkbox change so the tapped row stays in view, whether the list is
        // the shared one or the search result.
        mGoogleContactsRVAdapter = new GoogleCtsRVAdapter(modelList, mContext,
                mOnGoogleContactsRVViewHolderItemSelectedListener, Globals.GOOGLE_CHECKBOX_FLAG);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        mRecyclerView.setAdapter(mGoogleContactsRVAdapter);
        mRecyclerView.scrollToPosition(checkPosition);
        mGoogleContactsRVAdapter.notifyDataSetChanged();

    }

    /**
     * Queries phone rows whose raw contact has the com.google account type, sorted by display name
     * from A to Z. A non-empty cursor goes to GoogleContactsLoader on the thread pool, which turns
     * the rows into guests off the main thread.
     */
    public void getContactsList(Activity activity) {
        // Replacing the selection here means names checked before this load are re-checked at the
        // end only if they are checked again while it runs.
        Globals.GOOGLE_CONTACTS_LIST_SELECTED = new ArrayList<>();

        Uri CONTENT_URI = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
        String _ID = ContactsContract.CommonDataKinds.Phone._ID;
        String PHOTO_URI = ContactsContract.CommonDataKinds.Phone.PHOTO_URI;
        String DISPLAY_NAME = ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME;
        // For phone rows, data1 and data2 are the generic columns that hold the number and its
        // type.
        String DATA = "data1";
        String DATA_TYPE = "data2";
        String SORT_ORDER = DISPLAY_NAME + " ASC";

        // cursor of Phone Contacts with Google Account types....
        String account_type = ContactsContract.RawContacts.ACCOUNT_TYPE;
        String google_account = "com.google";
        // Built as one string and split on ", " below, which gives the five column names in this
        // order.
        String fields = DATA + ", " + DATA_TYPE + ", " + DISPLAY_NAME + ", "
                + PHOTO_URI + ", " + _ID;
        // The account type goes in as a selection argument, so the query filters on account_type =
        // 'com.google'.
        String where = account_type + "= ?";
        String[] google_args = new String[]{google_account};

        CursorLoader cursorLoader = new CursorLoader(activity, CONTENT_URI, fields.split(", "),
                where, google_args, SORT_ORDER);
        // loadInBackground is called directly, so the query runs synchronously on the calling
        // thread, here the main thread through the posted Runnable.
        Cursor mCursor = cursorLoader.loadInBackground();

        // A null cursor and an empty one both end the load at once: the spinner is hidden and the
        // no-Google-contacts message is shown.
        if (mCursor != null) {
            if (mCursor.getCount() == 0) {
                mPrBar.setVisibility(View.GONE);
                mPrTxt.setText("");
                mTvEmpty.setText(getResources().getString(R.string.no_google_contacts));
            } else {
                try {
                    mGoogleContactsLoader = new GoogleContactsLoader(activity, mCursor, mContext,
                            mOnGoogleListViewContactsLoaderResponse);
                    // THREAD_POOL_EXECUTOR runs the loader in parallel with other AsyncTasks
                    // instead of queuing it behind them on the default serial executor.
                    mGoogleContactsLoader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            mPrBar.setVisibility(View.GONE);
            mPrTxt.setText("");
            mTvEmpty.setText(getResources().getString(R.string.no_google_contacts));
        }
    }

    /**
     * Loader callback carrying one guest; a null guest is ignored. Each guest is appended to the
     * shared list. Every 25th guest below the expected total in
     * Globals.GOOGLE_CONTACTS_LIST_CURSOR_LENGTH rebuilds the adapter, restores the scroll and
     * shows the running count. For a total of 60, refreshes happen at 25 and 50, and the 60th
     * guest takes the final branch.
     */
    @Override
    public void processListViewContactsLoaderFinish(Guest guest) {
        int current_contacts, max_contacts;
        if (guest != null) {
            try {
                Globals.GOOGLE_CONTACTS_LIST.add(guest);
                mPrBar.setVisibility(View.GONE);
                mPrTxt.setText("");
                current_contacts = Globals.GOOGLE_CONTACTS_LIST.size();
                max_contacts = Globals.GOOGLE_CONTACTS_LIST_CURSOR_LENGTH;
                // Both tests are needed. With a total of 50, % 25 alone would also fire at 50 and
                // repeat the final rebuild below; the < test leaves that case to the final branch
                // only.
                if (current_contacts < max_contacts && current_contacts % 25 == 0) {
                    setRV();
                    if (mPosition != -1) {
                        mRecyclerView.scrollToPosition(mPosition);
                    }
                    // The empty-list label serves as a progress badge here: a bold 300 by 300 ring
                    // holding the count.
                    mTvEmpty.setTextSize(30);
                    mTvEmpty.setHeight(300);
                    mTvEmpty.setWidth(300);
                    mTvEmpty.setTextColor(getResources().getColor(R.color.accent));
                    mTvEmpty.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    mTvEmpty.setText(String.valueOf(current_contacts));
                    mTvEmpty.setBackground(getResources().getDrawable(R.drawable.button_ring_google));
                }
                // Reached once the list holds as many guests as expected. The full list is shown,
                // the menu is rebuilt for a non-empty list, the loader is cancelled, and the
                // spinner and badge are cleared.
                if (current_contacts >= max_contacts) {
                    setRV();
                    invalidateOptionsMenu();
                    mGoogleContactsLoader.cancel(true);
                    mPrBar.setVisibility(View.GONE);
                    mPrTxt.setText("");
                    mLLEmpty.setVisibility(View.GONE);
                    mTvEmpty.setText("");
                    // Marks as checked every loaded guest whose name matches a selected one,
                    // ignoring case, so checks made while loading still apply. Each selected name
                    // is compared with every loaded guest, so all guests sharing a name are
                    // checked.
                    for (int i = 0; i < Globals.GOOGLE_CONTACTS_LIST_SELECTED.size(); i++) {
                        Guest contact = Globals.GOOGLE_CONTACTS_LIST_SELECTED.get(i);
                        for (int k = 0; k < Globals.GOOGLE_CONTACTS_LIST.size(); k++) {
                            Guest contact1 = Globals.GOOGLE_CONTACTS_LIST.get(k);
                            if (contact1.getGuestName().equalsIgnoreCase(contact.getGuestName())) {
                                contact1.setGuestChecked(true);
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
     * Downloads and decodes an image over HTTP on the calling thread. Any IOException, including
     * MalformedURLException for a bad URL, returns null. Android forbids network access on the
     * main thread, so callers must run this elsewhere.
     */
    public static Bitmap getBitmapFromURL(String strURL) {
        try {
            URL url = new URL(strURL);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            return BitmapFactory.decodeStream(input);
        } catch (IOException e) {
            return null;
        }
    }
    private void setListTitle(String title) {
        mActivity.setTitle(title);
    }

    /********************************************************************************************
     *********************************** Option menu part of Activity ****************************/

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Runs again each time invalidateOptionsMenu is called. menu_main is inflated and then
        // cleared at once, so only menu_add_contacts remains; each icon is scaled to
        // Globals.OPTION_MENU_ICON_SIZE.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        menu.clear();
        getMenuInflater().inflate(R.menu.menu_add_contacts, menu);
        MenuItem item_sc = menu.findItem(R.id.selected_count);
        item_sc.setIcon(getOptionIconByItem(menu, item_sc,
                BitmapFactory.decodeResource(getResources(), R.mipmap.ic_look_checked_list_50)));
        MenuItem item_ac = menu.findItem(R.id.add_contacts_to_list);
        item_ac.setIcon(getOptionIconByItem(menu, item_ac,
                BitmapFactory.decodeResource(getResources(), R.mipmap.ic_add_users_100)));
        MenuItem item_cs = menu.findItem(R.id.contact_search);
        item_cs.setIcon(getOptionIconByItem(menu, item_cs,
                BitmapFactory.decodeResource(getResources(), R.mipmap.ic_search_contact_100)));
        MenuItem item_cl = menu.findItem(R.id.check_all_list);
        item_cl.setIcon(getOptionIconByItem(menu, item_cl,
                BitmapFactory.decodeResource(getResources(), R.mipmap.check_all_list_100)));
        MenuItem item_c = menu.findItem(R.id.uncheck_contacts_list);
        item_c.setIcon(getOptionIconByItem(menu, item_c,
                BitmapFactory.decodeResource(getResources(), R.mipmap.check_all_list_clean_128)));

        // The selection items start hidden and are shown below only while something is checked.
        _itemSC = menu.findItem(R.id.selected_count);
        _itemSC.setVisible(false);
        _itemAC = menu.findItem(R.id.add_contacts_to_list);
        _itemAC.setVisible(false);
        _itemCl = menu.findItem(R.id.uncheck_contacts_list);
        _itemCl.setVisible(false);
        _itemCAll = menu.findItem(R.id.check_all_list);
        _itemCS = menu.findItem(R.id.contact_search);

        // Count label placed in the action bar as a menu item's action view;
        // setSelectGoogleContacts updates its text.
        _tvGuestCount = new TextView(mActivity);
        _tvGuestCount.setTextColor(getResources().getColor(R.color.accent));
        _tvGuestCount.setPadding(5, 0, 5, 0);
        _tvGuestCount.setTypeface(null, Typeface.NORMAL);
        _tvGuestCount.setTextSize(22);
        // Item id 1 with order 1 exists only to carry the count view and is always shown as an
        // action.
        item_sc = menu.add(0, 1, 1, "");
        item_sc.setActionView(_tvGuestCount).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        setTitle(R.string.add_new_guest_google);
        // While guests are selected, the title is blanked to make room for the count and the
        // selection items are shown.
        if (mGoogleSelectContacts != null && mGoogleSelectContacts.size() > 0) {
            mActivity.setTitle("");
            _tvGuestCount.setText(String.valueOf(mGoogleSelectContacts.size()));
            _itemSC.setVisible(true);
            _itemAC.setVisible(true);
            _itemCl.setVisible(true);
            _itemCAll.setVisible(true);
        }
        // Runs after the selection check, so an empty shared list hides check-all and search even
        // when something is selected.
        if (Globals.GOOGLE_CONTACTS_LIST.size() == 0) {
            _itemCAll.setVisible(false);
            _itemCS.setVisible(false);
        }
        // The search listener is not attached here; onOptionsItemSelected attaches it when the
        // search item is chosen.
        MenuItem item = menu.findItem(R.id.contact_search);
        searchView = (androidx.appcompat.widget.SearchView) item.getActionView();
        return true;
    }
    /**
     * Scales the bitmap with Util to the fixed option-icon size and wraps it in a drawable built
     * from this activity's resources.
     */
    private Drawable getOptionIconByItem(Menu menu, MenuItem mi, Bitmap bitmapIcon) {
        Bitmap bitmapResized;
        bitmapResized = Util.resizeBitmapImageFn(
                bitmapIcon, Globals.OPTION_MENU_ICON_SIZE);
        return new BitmapDrawable(getResources(), bitmapResized);
    }
    /**
     * Taken from the search item's action view on each menu build.
     */
    androidx.appcompat.widget.SearchView searchView;
    /**
     * Null until the first query. After that, checkbox changes rebuild from this filtered list
     * instead of the full one for the rest of this activity's life.
     */
    ArrayList<Guest> _filteredModelList = null;

    private SearchView.OnQueryTextListener onSearchQueryListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String s) {
            // Returning false leaves submit to SearchView's default handling; filtering already
            // runs on every text change.
            return false;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            // Rebuilds the adapter over the matches with NEUTRAL_FLAG instead of the checkbox
            // flag. Matching is a case-insensitive substring test: the query "MAR" becomes "mar"
            // and matches any name containing those letters in any case.
            _filteredModelList = filter(Globals.GOOGLE_CONTACTS_LIST, newText);
            mGoogleContactsRVAdapter = new GoogleCtsRVAdapter(_filteredModelList, mContext,
                    mOnGoogleContactsRVViewHolderItemSelectedListener, Globals.NEUTRAL_FLAG);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext,
                    LinearLayoutManager.VERTICAL, false));
            mRecyclerView.setAdapter(mGoogleContactsRVAdapter);
            return true;
        }
    };
    /**
     * Empties the selection in place, which also empties the global whenever it points at this
     * list.
     */
    public void clearSelectedItems() {
        mGoogleSelectContacts.clear();
    }
    /**
     * Returns, in their original order, the guests whose lowercased name contains the lowercased
     * query. The input list is left unchanged.
     */
    private static ArrayList<Guest> filter(List<Guest> filter, String query) {
        query = query.toLowerCase();

        final ArrayList<Guest> filteredModelList = new ArrayList<>();
        for (int i = 0; i < filter.size(); i++) {
            final Guest modeloff = filter.get(i);
            final String text = modeloff.getGuestName().toLowerCase();
            if (text.contains(query)) {
                filteredModelList.add(modeloff);
            }
        }
        return filteredModelList;
    }
    /**
     * Menu items cached by onCreateOptionsMenu so setSelectGoogleContacts can show them without
     * rebuilding the menu; they stay null until the menu is first built.
     */
    MenuItem _itemSC;
    MenuItem _itemAC;
    MenuItem _itemCl;
    MenuItem _itemCAll;
    MenuItem _itemCS;
    TextView _tvGuestCount ;
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        String listTitle = "";
        // Handle item selection
        switch (item.getItemId()) {
            // Attaches the filter listener only now, so typing filters the list only after the
            // search item has been chosen.
            case R.id.contact_search:
                searchView.setOnQueryTextListener(onSearchQueryListener);
                return true;

            // Shows the names of the selected guests, in selection order, in a dialog under the
            // "selected_list" argument.
            case R.id.selected_count:
                ArrayList<String> selectedGuest1 = new ArrayList<>();
                for (int i = 0; i < mGoogleSelectContacts.size(); i++) {
                    Guest item_guest = mGoogleSelectContacts.get(i);
                    listTitle = item_guest.getGuestName();
                    selectedGuest1.add(listTitle);
                }
                FragmentManager fragmentManager = getSupportFragmentManager();
                SelectedContactsDialog selectedCountDialog = new SelectedContactsDialog();
                Bundle args = new Bundle();
                args.putStringArrayList("selected_list", selectedGuest1);
                selectedCountDialog.setArguments(args);
                selectedCountDialog.show(fragmentManager, "");
                return true;

            // Builds a MainGuestAdapter over the selection so the background task can take IDs
            // from it and store each guest.
            case R.id.add_contacts_to_list:
                if (mGoogleSelectContacts != null) {
                    mMainAdapter = new MainGuestAdapter(mActivity, mGoogleSelectContacts, null, 1);
                    new ProgressLoadSelectGuests().execute(mGoogleSelectContacts);
                } else {
                    showCustomToast(getResources().getString(R.string.no_contacts_to_add),
                            Globals.GRAVITY_CENTER, Toast.LENGTH_LONG, Globals.PREF_THEME_COLOR_VALUE);
                }
                return true;

            // Flag 1 makes the adapters draw every row as checked. The selection is emptied and
            // each guest appended once, and only the selection is shown afterwards.
            case R.id.check_all_list:
                Globals.GOOGLE_CHECKBOX_FLAG = 1;
                mGoogleSelectContacts.clear();
                for (int i = 0; i < Globals.GOOGLE_CONTACTS_LIST.size(); i++) {
                    Guest listGuest = Globals.GOOGLE_CONTACTS_LIST.get(i);
                    listGuest.setGuestChecked(true);
                    mGoogleSelectContacts.add(listGuest);
                }
                invalidateOptionsMenu();
                setRV(mGoogleSelectContacts);
                return true;

            // Clears every check and restores the full list.
            case R.id.uncheck_contacts_list:
                uncheckContactList();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Stores the selected guests one by one on a background thread, showing a percentage in the
     * spinner label, and then returns to MainActivity.
     */
    class ProgressLoadSelectGuests extends AsyncTask<ArrayList<Guest>, Integer, Void> {
        /**
         * Index of the next guest to store; it persists across passes of the outer loop.
         */
        int count = 0;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mPrBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(ArrayList<Guest>... params) {
            int current_users = params[0].size();
            // The outer loop repeats a pass only if count has not reached the list size. A pass of
            // the for loop normally advances count once per guest, so one pass covers the whole
            // list.
            while (count < current_users) {
                long[] _ids = new long[current_users];
                for (int i = 0; i < current_users; i++) {
                    // Each guest gets a fresh ID from the main adapter and the Google contacts
                    // icon before it is stored. The value returned by the store is also collected
                    // in Globals.selectUsersList.
                    _ids[i] = mMainAdapter.getUniqueGuestID();
                    try {
                        Guest user = params[0].get(count);
                        user.setGuestid(_ids[i]);
                        user.setGuestCheckIcon(Globals.ICON_ID_GOOGLE_CONTACTS);
                        Globals.selectUsersList.add(mMainAdapter.addContactsToGuestList(
                                user, Globals.ADD_GUEST_FROM_PHONE, Globals.SELECTED_EVENT_ID));
                        // Progress is computed before count advances. With 4 guests the values are
                        // 0, 25, 50 and 75, so the bar never receives 100 before onPostExecute
                        // hides it.
                        publishProgress((count * 100) / current_users);
                        // Joining the current thread with a timeout blocks it for about one
                        // second, so adding n guests takes roughly n seconds.
                        Thread.currentThread().join(1000);
                        count++;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);

            // Runs on the main thread, so the bar and its label can be updated here.
            mPrBar.setProgress(progress[0]);
            mPrTxt.setText(String.valueOf(progress[0]) + " %");
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            mPrBar.setVisibility(View.GONE);
            mPrTxt.setText("");
            // Once all guests are stored, the selection is cleared and this screen is replaced by
            // MainActivity.
            uncheckContactList();
            Intent intent = new Intent(mActivity, MainActivity.class);
            startActivity(intent);
            mActivity.finish();
        }
    }
    /**
     * Shows the message through ShowCustomToastActivity with the given gravity, duration and
     * background colour preference.
     */
    private void showCustomToast(String toast_message, int gravity, int term, String bgPrefColor) {
        ShowCustomToastActivity customToastAlert = new ShowCustomToastActivity(
                mActivity, Globals.BITMAP_CLASS, toast_message, gravity, term, bgPrefColor);
        customToastAlert.showCustomAlert();
    }
    /**
     * Flag 0 turns off draw-all-checked mode. The selection is emptied, the menu is rebuilt to
     * hide the selection items, and the full list is shown again.
     */
    private void uncheckContactList() {
        Globals.GOOGLE_CHECKBOX_FLAG = 0;
        mGoogleSelectContacts.clear();
        invalidateOptionsMenu();
        setRV();
    }
    @Override
    public void onBackPressed() {
        // A second press within 2000 ms of the previous one leaves for MainActivity.
        if (back_pressed + 2000 > System.currentTimeMillis()) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        } else if (back_pressed + 2000 < System.currentTimeMillis()) {
            // Any other press clears the check-all flag and both selections and rebuilds the list.
            // If exactly 2000 ms have passed, neither branch runs and only the timestamp changes.
            Globals.GOOGLE_CHECKBOX_FLAG = 0;
            Globals.GOOGLE_CONTACTS_LIST_SELECTED.clear();
            mGoogleSelectContacts.clear();
            invalidateOptionsMenu();
            clearSelectedItems();
            setRV();
        }
        // Recorded after either branch, so the next press is timed from this one.
        back_pressed = System.currentTimeMillis();
    }
    @Override
    public void onResume() {
        super.onResume();
        // Restores the scroll recorded by the listener set in onCreate.
        mRecyclerView.scrollToPosition(mPosition);
    }

    /**
     * Selection changes are handled by setSelectGoogleContacts; this callback does nothing.
     */
    @Override
    public void onGoogleItemSelected(Guest guest) {
    }

    /**
     * Called by a row when its checkbox changes. Adds or removes the guest; remove drops the first
     * element equal to it. The count label is then updated.
     */
    @Override
    public void setSelectGoogleContacts(Guest guest, boolean isChecked, int checkPosition) {
        if (isChecked) {
            mGoogleSelectContacts.add(guest);
            // The global is pointed at this same list object, not a copy, so later clears here
            // also empty it.
            Globals.GOOGLE_CONTACTS_LIST_SELECTED = mGoogleSelectContacts;
        } else {
            mGoogleSelectContacts.remove(guest);
            Globals.GOOGLE_CONTACTS_LIST_SELECTED = mGoogleSelectContacts;
        }
        _tvGuestCount.setText(String.valueOf(mGoogleSelectContacts.size()));
        // With a positive count the items are shown directly. When the count drops to zero, the
        // menu is rebuilt instead, so onCreateOptionsMenu hides them and restores the title.
        if (mGoogleSelectContacts.size() > 0) {
            mActivity.setTitle("");
            _itemSC.setVisible(true);
            _itemAC.setVisible(true);
            _itemCl.setVisible(true);
            _itemCAll.setVisible(true);
        } else {
            mActivity.invalidateOptionsMenu();
        }
        // The adapter is rebuilt on each checkbox change, on the search results once a search has
        // run. checkPosition keeps the tapped row in view.
        setRV(null != _filteredModelList ? _filteredModelList : Globals.GOOGLE_CONTACTS_LIST, checkPosition);
    }

    @Override
    public void onCheckBoxLongClicked(int position, int rv_id) {
        // A long press empties the selection only when check-all mode is off.
        if (Globals.GOOGLE_CHECKBOX_FLAG == 0) {
            mGoogleSelectContacts.clear();
        }

    }

    /**
     * Each tab except the current one starts its screen on top of a cleared stack and finishes
     * this activity; the slide direction follows the tab's side.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tabItemNewContact:
                //Used for start new AddContactsActivity...
                Intent new_intent = new Intent(this, AddContactsActivity.class);
                new_intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                );
                startActivity(new_intent);
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                finish();
                break;
            case R.id.tabItemPhoneContacts:
                //Used for start new PhoneContactsActivity...
                Intent intent_p = new Intent(this, PhoneContactsActivity.class);
                intent_p.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                );
                startActivity(intent_p);
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                finish();
                break;
            case R.id.tabItemGoogleContacts:
                // The current tab starts no activity; it only rebuilds the list at the saved
                // scroll position.
                setRV(mPosition);
                break;
            case R.id.tabItemWappContacts:
                //Used for start new WhatsAppContactsActivity...
                Intent intent_1 = new Intent(this, WhatsAppContactsActivity.class);
                intent_1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                );
                startActivity(intent_1);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                finish();
                break;
            case R.id.tabItemtabAllContacts:
                //Used for start new AllPhoneContactsActivity...
                Intent intent_a = new Intent(this, AllPhoneContactsActivity.class);
                intent_a.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                );
                startActivity(intent_a);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                finish();
                break;
        }
    }

    /**
     * Passes the event to the swipe detector and catches its exceptions. Always returns true, but
     * dispatchTouchEvent ignores this result, so views still receive the event.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        try {
            mDetector.onTouchEvent(motionEvent);
        } catch (Exception e) {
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
