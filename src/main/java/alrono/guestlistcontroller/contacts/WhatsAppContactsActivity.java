/*
 * Shows the phone's contacts stored under the WhatsApp account type, lets the user tick them, and
 * adds the ticked ones to the guest list of the selected event. onCreate builds the views and
 * posts getContacts, which either reuses the cached Globals.WHATSAPP_CONTACTS_LIST or queries the
 * contacts provider and hands the cursor to WhatsappContactsLoader, whose callback
 * processListViewContactsLoaderFinish receives one Guest at a time. Ticks arrive through
 * setSelectWhatsappContacts into mWhatsappSelectContacts, which drives the toolbar counter and the
 * visibility of the menu items. The Add item runs ProgressLoadSelectGuests, which gives each
 * ticked guest an id, stores it and returns to MainActivity. The contact list, the selected list
 * and the checkbox flag live in static fields of Globals, and mPosition and back_pressed are
 * static too, so all of them outlive this activity; tabs and swipes switch to sibling contact
 * screens and finish this one.
 */
package alrono.guestlistcontroller.contacts;

import adapter.MainGuestAdapter;

import add_contacts.AddContactsActivity;

import lanmebex.SelectedContactsDialog;

import rennoto.WhatsappCtsRVAdapter;
import rennoto.WhatsappCtsRVViewHolder;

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
import android.provider.ContactsContract.CommonDataKinds.Phone;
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
import androidx.loader.content.CursorLoader;
import androidx.recyclerview.widget.DividerItemDecoration;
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
import alrono.guestlistcontroller.listeners.OnSwipeListener;

import utils.GetPreferences;
import utils.Globals;
import utils.Util;

/**
 * The activity is its own loader callback, row-tick listener, tab click listener and touch
 * listener, so events from the list, the loader and the tab bar all end up in methods of this
 * class.
 */
public class WhatsAppContactsActivity extends AppCompatActivity implements WhatsappContactsLoader.OnWhatsappListViewContactsLoaderResponse,
        WhatsappCtsRVViewHolder.OnWhatsappContactsRVViewHolderItemSelectedListener,
        View.OnClickListener, View.OnTouchListener {
    private Activity mActivity;
    private WhatsappContactsLoader.OnWhatsappListViewContactsLoaderResponse mOnWhatsappListViewContactsLoaderResponse;
    private WhatsappCtsRVViewHolder.OnWhatsappContactsRVViewHolderItemSelectedListener mOnWhatsappContactsRVViewHolderItemSelectedListener;
    /**
     * Contacts the user has ticked, in tick order; Globals.WHATSAPP_CONTACTS_LIST_SELECTED is
     * pointed at this same list object on every tick change, so both names see later adds and
     * removals.
     */
    private ArrayList<Guest> mWhatsappSelectContacts;
    private WhatsappContactsLoader mWhatsappContactsLoader;
    private WhatsappCtsRVAdapter mWhatsappContactsRVAdapter;
    public InterstitialAd mInterstitialAd;
    private GestureDetector mDetector;
    private Context mContext;
    private MainGuestAdapter mMainAdapter;
    private LinearLayout mLLEmpty;
    public static ContentResolver mContentResolver;
    private ProgressBar mPrBar;
    private TextView mPrTxt;
    private TextView mTvEmpty;
    private Handler mHandler;

    private Button mTitemAllContacts;
    private Button mTitemNewContact;
    private Button mTitemPhoneContacts;
    private Button mTitemGoogleContacts;
    private Button mTitemWappContacts;
    /**
     * First visible row of the list, written by the scroll listener and used to scroll rebuilt
     * adapters back; being static it outlives this activity instance, and -1 means no scroll has
     * been recorded yet.
     */
    private static int mPosition = -1;
    SearchView searchView;

    /**
     * Stays null until the search box reports a query; from then on setSelectWhatsappContacts
     * rebuilds the list on this filtered result instead of the full cached list.
     */
    ArrayList<Guest> _filteredModelList = null;
    int mCursorLenght;
    public RecyclerView mRecyclerView;
    MenuItem _itemSC, _itemAC, _itemCl, _itemCAll, _itemCS;
    TextView _tvGuestCount;
    /**
     * Time in milliseconds of the last back press; it is static and starts at 0, so the first
     * press in a process always counts as a single press.
     */
    private static long back_pressed;

    /**
     * The listener fields are set to this instance before onCreate runs, so the loader and every
     * adapter built later receive the activity itself as their callback.
     */
    public WhatsAppContactsActivity() {
        this.mActivity = WhatsAppContactsActivity.this;
        this.mOnWhatsappListViewContactsLoaderResponse = this;
        this.mOnWhatsappContactsRVViewHolderItemSelectedListener = this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frgmnt_whatsapp_contacts_list);

        mContext = getApplicationContext();
        ButterKnife.bind(mActivity);
        new GetPreferences(mContext, getResources());
        // Kept in a public static field so code outside this activity can reach the content
        // resolver after onCreate has run.
        mContentResolver = getContentResolver();
        mWhatsappSelectContacts = new ArrayList<Guest>();
        ((FrameLayout)findViewById(R.id.frame_layout_whatsapp)).setBackgroundColor(Color.parseColor(Globals.COLOR_PRIMARY_DARK));

        // initUI must run before anything touches mRecyclerView, the progress views or the
        // empty-state views, because those fields are only assigned there; the scroll listener
        // below and getContacts both depend on it.
        initUI();

        mHandler = new Handler();
        // A zero delay still queues the call behind the current message, so getContacts runs after
        // onCreate has returned and the layout is in place; any exception from it is caught here
        // and not passed on.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    getContacts();
                } catch (Exception e) {
                    e.getStackTrace();
                }
            }
        }, 0);

        // Horizontal swipes act like the tab bar: a right swipe opens the Google contacts screen,
        // a left swipe opens the all-contacts screen, and in both cases this activity finishes.
        // The detector only sees events because dispatchTouchEvent forwards each one through
        // onTouch.
        mDetector = new GestureDetector(this, new OnSwipeListener() {
            @Override
            public boolean onSwipe(Direction direction) {
                if (direction == Direction.right) {
                    Intent intent = new Intent(WhatsAppContactsActivity.this, GoogleAppContactsActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                    finish();
                }
                if (direction == Direction.left) {
                    Intent intent = new Intent(WhatsAppContactsActivity.this, AllPhoneContactsActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    finish();
                }

                return true;
            }
        });

        // Remember the first visible position so the list can be restored later
        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                mPosition = layoutManager.findFirstVisibleItemPosition();
            }
        });

        // This is for prevent displaying keyboard immediately after starting activity
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }


    /**
     * Looks up the list, the progress views, the empty-state views and the five tab buttons, and
     * routes every tab to onClick; the progress bar is made visible here and stays visible until
     * one of the load paths hides it.
     */
    public void initUI() {

        mRecyclerView = (RecyclerView) findViewById(R.id.list_whatsapp);
        final DividerItemDecoration decoration = new DividerItemDecoration(mRecyclerView.getContext(),
                DividerItemDecoration.VERTICAL);
        decoration.setDrawable(ContextCompat.getDrawable(getBaseContext(), R.drawable.recycleview_divider));
        mRecyclerView.addItemDecoration(decoration);
        mRecyclerView.setScrollbarFadingEnabled(true);

        mLLEmpty = (LinearLayout) findViewById(R.id.llEmptyList1);
        mTvEmpty = (TextView) findViewById(R.id.tvEmptyList1);
        mTvEmpty.setTextColor(Color.parseColor(Globals.COLOR_SECONDARY_TEXT));
        mPrBar = (ProgressBar) findViewById(R.id.progressBar);
        mPrTxt = (TextView) findViewById(R.id.progressCircleTv);
        mPrBar.setVisibility(View.VISIBLE);

        mTitemNewContact = (Button) findViewById(R.id.tabItemNewContact);
        mTitemPhoneContacts = (Button) findViewById(R.id.tabItemPhoneContacts);
        mTitemGoogleContacts = (Button) findViewById(R.id.tabItemGoogleContacts);
        mTitemWappContacts = (Button) findViewById(R.id.tabItemWappContacts);
        mTitemAllContacts = (Button) findViewById(R.id.tabItemtabAllContacts);

        mTitemNewContact.setBackgroundResource(R.drawable.contact_128_accent);
        mTitemPhoneContacts.setBackgroundResource(R.drawable.phone_list_128);
        mTitemGoogleContacts.setBackgroundResource(R.drawable.ic_google_100);
        mTitemWappContacts.setBackgroundResource(R.drawable.ic_whatsapp_filled_100);
        mTitemAllContacts.setBackgroundResource(R.drawable.contacts_128_accent);

        mTitemNewContact.setOnClickListener(this);
        mTitemPhoneContacts.setOnClickListener(this);
        mTitemGoogleContacts.setOnClickListener(this);
        mTitemWappContacts.setOnClickListener(this);
        mTitemAllContacts.setOnClickListener(this);

    }

    /**
     * Picks one of three paths from the state of the shared cached list. A non-empty list is shown
     * at once with no new query. An empty list gets a reload posted and is shown empty in the
     * meantime. A null list is replaced by an empty one and a load is posted. The null check comes
     * after the first block, so each call starts at most one load.
     */
    public void getContacts() {
        if (Globals.WHATSAPP_CONTACTS_LIST != null) {
            if (Globals.WHATSAPP_CONTACTS_LIST.size() > 0) {
                mPrBar.setVisibility(View.GONE);
                mPrTxt.setText("");
                mLLEmpty.setVisibility(View.GONE);
                mTvEmpty.setText("");

            } else {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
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

            // Rows appear in the empty case as processListViewContactsLoaderFinish rebuilds the
            // adapter while contacts arrive.
            setRV();
        }


        if (Globals.WHATSAPP_CONTACTS_LIST == null) {
            // The list is created before the load is posted so that later reads, such as size() in
            // onCreateOptionsMenu, find a list rather than null.
            Globals.WHATSAPP_CONTACTS_LIST = new ArrayList<>();
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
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
    }

    /**
     * Each setRV variant builds a new adapter and a new layout manager, so the list starts at the
     * top unless a position is passed; every adapter built by these four methods receives the
     * current Globals.WHATSAPP_CHECKBOX_FLAG.
     */
    public void setRV() {
        mWhatsappContactsRVAdapter = new WhatsappCtsRVAdapter(Globals.WHATSAPP_CONTACTS_LIST, mContext,
                mOnWhatsappContactsRVViewHolderItemSelectedListener, Globals.WHATSAPP_CHECKBOX_FLAG);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        mRecyclerView.setAdapter(mWhatsappContactsRVAdapter);
        mWhatsappContactsRVAdapter.notifyDataSetChanged();
    }

    /**
     * Used by the WhatsApp tab to redraw the full cached list at the remembered mPosition.
     */
    private void setRV(int position) {
        mWhatsappContactsRVAdapter = new WhatsappCtsRVAdapter(Globals.WHATSAPP_CONTACTS_LIST, mContext,
                mOnWhatsappContactsRVViewHolderItemSelectedListener, Globals.WHATSAPP_CHECKBOX_FLAG);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        mRecyclerView.setAdapter(mWhatsappContactsRVAdapter);
        mRecyclerView.scrollToPosition(position);
        mWhatsappContactsRVAdapter.notifyDataSetChanged();
    }

    /**
     * Shows any given list instead of the cached full list, for example the selection after Select
     * All.
     */
    private void setRV(ArrayList<Guest> filteredList) {
        mWhatsappContactsRVAdapter = new WhatsappCtsRVAdapter(filteredList, mContext,
                mOnWhatsappContactsRVViewHolderItemSelectedListener, Globals.WHATSAPP_CHECKBOX_FLAG);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        mRecyclerView.setAdapter(mWhatsappContactsRVAdapter);
        mWhatsappContactsRVAdapter.notifyDataSetChanged();
    }

    /**
     * Used after each tick so the rebuilt list stays on the row that was toggled.
     */
    private void setRV(ArrayList<Guest> filteredList, int position) {
        mWhatsappContactsRVAdapter = new WhatsappCtsRVAdapter(filteredList, mContext,
                mOnWhatsappContactsRVViewHolderItemSelectedListener, Globals.WHATSAPP_CHECKBOX_FLAG);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        mRecyclerView.setAdapter(mWhatsappContactsRVAdapter);
        mRecyclerView.scrollToPosition(position);
        mWhatsappContactsRVAdapter.notifyDataSetChanged();
    }

    /**
     * Load all WhatsApp contacts (the result comes back through the loader class)
     */
    public void getContactsList(Activity activity) {
        // A fresh selection list is started for each load; ticks made while loading are stored
        // there through setSelectWhatsappContacts and applied again by name once the last contact
        // has arrived.
        Globals.WHATSAPP_CONTACTS_LIST_SELECTED = new ArrayList<Guest>();
        String myFilter = "account_type= ?";
        String myWhatsappFilter = "com.whatsapp";

        CursorLoader cursorLoader;
        // The query asks the Phone data table for number, type, primary display name, photo URI
        // and row id, only for rows whose account_type equals the WhatsApp account type, sorted by
        // display name ascending. loadInBackground is called directly, so the query runs on the
        // thread that calls getContactsList, which is the main thread for the calls posted from
        // getContacts.
        cursorLoader = new CursorLoader(activity,
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{Phone.NUMBER, Phone.TYPE,
                        Phone.DISPLAY_NAME_PRIMARY,
                        Phone.PHOTO_URI,
                        Phone._ID},
                myFilter,
                new String[]{myWhatsappFilter}, Phone.DISPLAY_NAME + " ASC");

// Control if cursor exist and if cursor has any entries
        Cursor cc = cursorLoader.loadInBackground();
        // Row count of the result, or 0 when the query returned no cursor.
        mCursorLenght = cc != null ? cc.getCount() : 0;
        if (cc != null) {
            // An empty cursor and a null cursor end the same way: the spinner is hidden, the
            // empty-state text shows the no-WhatsApp-contacts message, and no loader is started.
            if (cc.getCount() == 0) {
                mPrBar.setVisibility(View.GONE);
                mPrTxt.setText("");
                mTvEmpty.setText(getResources().getString(R.string.no_whatsapp_contacts));
            }
            // if cursor has WhatsApp contacts, we send it to async class to process
            else {
                try {
                    // The shared list is emptied just before the loader starts, because
                    // processListViewContactsLoaderFinish appends each incoming Guest to it and
                    // compares its size with the expected total.
                    Globals.WHATSAPP_CONTACTS_LIST = new ArrayList<>();
                    mWhatsappContactsLoader = new WhatsappContactsLoader(activity, cc,
                            mContext, mOnWhatsappListViewContactsLoaderResponse);
                    // The thread pool executor lets the loader run alongside other tasks; the
                    // add-guests task below is started with plain execute.
                    mWhatsappContactsLoader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (cc == null) {
            mPrBar.setVisibility(View.GONE);
            mPrTxt.setText("");
            mTvEmpty.setText(getResources().getString(R.string.no_whatsapp_contacts));
        }
    }

    private void setListTitle(String title) {
        setTitle(title);
    }

    /**
     * Resize icon for the options menu and return it as a drawable
     */
    private Drawable getOptionIconByItem(Menu menu, MenuItem item, Bitmap bmp) {
        Drawable drawable;
        // Scales the bitmap through Util.resizeBitmapImageFn to Globals.OPTION_MENU_ICON_SIZE and
        // wraps it with this activity's resources, which give the drawable its screen density.
        Bitmap bmpResized = Util.resizeBitmapImageFn(bmp, Globals.OPTION_MENU_ICON_SIZE);
        drawable = new BitmapDrawable(getResources(), bmpResized);
        return drawable;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // menu_main is inflated and then cleared at once, so only the items of menu_add_contacts
        // remain; each of their five icons is resized before it is set.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        menu.clear();
        getMenuInflater().inflate(R.menu.menu_add_contacts, menu);
        MenuItem itemSc = menu.findItem(R.id.selected_count);
        itemSc.setIcon(getOptionIconByItem(menu, itemSc, BitmapFactory.
                decodeResource(this.getResources(), R.mipmap.ic_look_checked_list_50)));
        MenuItem itemAc = menu.findItem(R.id.add_contacts_to_list);
        itemAc.setIcon(getOptionIconByItem(menu, itemAc, BitmapFactory.
                decodeResource(this.getResources(), R.mipmap.ic_add_users_100)));
        MenuItem itemCs = menu.findItem(R.id.contact_search);
        itemCs.setIcon(getOptionIconByItem(menu, itemCs, BitmapFactory.
                decodeResource(this.getResources(), R.mipmap.ic_search_contact_100)));
        MenuItem itemCa = menu.findItem(R.id.check_all_list);
        itemCa.setIcon(getOptionIconByItem(menu, itemCa, BitmapFactory.
                decodeResource(this.getResources(), R.mipmap.check_all_list_100)));
        MenuItem itemCl = menu.findItem(R.id.uncheck_contacts_list);
        itemCl.setIcon(getOptionIconByItem(menu, itemCl, BitmapFactory.
                decodeResource(this.getResources(), R.mipmap.check_all_list_clean_128)));


        // Count, Add and Clear start hidden on every rebuild; the invalidateOptionsMenu calls
        // elsewhere lead back here, and that is how clearing the selection hides them again.
        this._itemSC = menu.findItem(R.id.selected_count);
        this._itemSC.setVisible(false); // Hide item

        this._itemAC= menu.findItem(R.id.add_contacts_to_list);
        this._itemAC.setVisible(false); // Hide item

        this._itemCl= menu.findItem(R.id.uncheck_contacts_list);
        this._itemCl.setVisible(false); // Hide item

        this._itemCAll= menu.findItem(R.id.check_all_list);

        this._itemCS= menu.findItem(R.id.contact_search);

        // A new counter TextView is made on each rebuild and added as an always-shown action item
        // with id 1; setSelectWhatsappContacts writes the number of ticks into it.
        _tvGuestCount = new TextView(mActivity);
        _tvGuestCount.setTextColor(getResources().getColor(R.color.accent));
        _tvGuestCount.setPadding(5, 0, 5, 0);
        _tvGuestCount.setTypeface(null, Typeface.NORMAL);
        _tvGuestCount.setTextSize(22);
        menu.add(0, 1, 1, "").setActionView(_tvGuestCount)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        setTitle(R.string.add_new_guest_whatsapp);

        // With at least one ticked contact the title is blanked to make room for the counter, and
        // Count, Add, Clear and Select All are shown.
        if (mWhatsappSelectContacts != null && mWhatsappSelectContacts.size() > 0) {
            setTitle("");
            _tvGuestCount.setText(String.valueOf(mWhatsappSelectContacts.size()));
            this._itemSC.setVisible(true); // Show guests count in toolbar
            this._itemAC.setVisible(true); // Show item ADD
            this._itemCl.setVisible(true); // Show item Clear List
            this._itemCAll.setVisible(true); // Show item Select All
        }

        // Hide Select All and Search menu items when there are no contacts at all
        if (Globals.WHATSAPP_CONTACTS_LIST.size() == 0) {
            // This check runs after the selection check, so an empty contact list hides Select All
            // even when the selection list is not empty.
            this._itemCAll.setVisible(false); // Hide Check All
            this._itemCS.setVisible(false); // Hide Search Icon
        }

        // The SearchView is kept so the query listener can be attached to it when the search item
        // is tapped.
        searchView = (SearchView) menu.findItem(R.id.contact_search).getActionView();
        return true;
    }

    public void clearSelectedItems() {
        mWhatsappSelectContacts.clear();
    }

    /**
     * This method is called when we touch on any item in Option Menu
     *
     * @param item selected menu item
     * @return true if the item was handled
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {

            // The query listener is attached only when the search item is tapped, so typing
            // filters the list only after that first tap.
            case R.id.contact_search:
                searchView.setOnQueryTextListener(onSearchQueryListener);
                return true;
            case R.id.selected_count:
                // The dialog receives only the names of the ticked contacts, in tick order, under
                // the argument key "selected_list".
                ArrayList<String> selectedContactsList = new ArrayList<>();
                for (int i = 0; i < mWhatsappSelectContacts.size(); i++) {
                    selectedContactsList.add(mWhatsappSelectContacts.get(i).getGuestName());
                }
                FragmentManager fragmentManager = getSupportFragmentManager();
                SelectedContactsDialog selectedContactsDialog = new SelectedContactsDialog();
                Bundle args = new Bundle();
                args.putStringArrayList("selected_list", selectedContactsList);
                selectedContactsDialog.setArguments(args);
                selectedContactsDialog.show(fragmentManager, "");
                return true;
            case R.id.add_contacts_to_list:
                //if there is no selection list, then Toast message
                if (mWhatsappSelectContacts != null) {
                    // The adapter is created here because the background task reads mMainAdapter
                    // for new guest ids and for storing each guest, so it must exist before
                    // execute is called.
                    mMainAdapter = new MainGuestAdapter(mActivity, mWhatsappSelectContacts, null, 1);
                    new ProgressLoadSelectGuests().execute(mWhatsappSelectContacts);

                } else {
                    showCustomToast(getResources().getString(R.string.no_contacts_to_add),
                            Globals.GRAVITY_CENTER, Toast.LENGTH_LONG, Globals.PREF_THEME_COLOR_VALUE);
                }
                return true;
            case R.id.check_all_list:
                // Flag 1 is passed to every adapter built afterwards. The selection is refilled
                // with every cached contact, each marked checked, and that selection list itself
                // becomes the adapter's data, showing the same contacts in the same order.
                Globals.WHATSAPP_CHECKBOX_FLAG = 1;
                mWhatsappSelectContacts.clear();
                for (int i = 0; i < Globals.WHATSAPP_CONTACTS_LIST.size(); i++) {
                    Guest g = Globals.WHATSAPP_CONTACTS_LIST.get(i);
                    g.setGuestChecked(true);
                    mWhatsappSelectContacts.add(g);
                }
                // The menu rebuild runs onCreateOptionsMenu, which shows the counter with the new
                // total, for example 40 after Select All on 40 contacts.
                invalidateOptionsMenu();
                setRV(mWhatsappSelectContacts);
                return true;
            case R.id.uncheck_contacts_list:
                uncheckContactList();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Sets the flag back to 0, empties the selection, lets the menu rebuild hide Count, Add and
     * Clear, and shows the full cached list from the top.
     */
    private void uncheckContactList() {
        Globals.WHATSAPP_CHECKBOX_FLAG = 0;
        mWhatsappSelectContacts.clear();
        invalidateOptionsMenu();
        setRV();
    }

    private void showCustomToast(String message, int gravity, int length, String mThemeValue) {
        // The message is shown through ShowCustomToastActivity together with Globals.BITMAP_CLASS
        // and the theme colour value passed in.
        ShowCustomToastActivity scta = new ShowCustomToastActivity(mActivity, Globals.BITMAP_CLASS, message, gravity, length, mThemeValue);
        scta.showCustomAlert();
    }

    @Override
    public void setSelectWhatsappContacts(Guest guest, boolean contactChecked, int position) {
        // A tick appends the guest and an untick removes the first equal entry; in both cases the
        // shared selected list is pointed at the same object again.
        if (contactChecked) {
            mWhatsappSelectContacts.add(guest);
            Globals.WHATSAPP_CONTACTS_LIST_SELECTED = mWhatsappSelectContacts;
        } else {
            mWhatsappSelectContacts.remove(guest);
            Globals.WHATSAPP_CONTACTS_LIST_SELECTED = mWhatsappSelectContacts;
        }

        this._tvGuestCount.setText(String.valueOf(mWhatsappSelectContacts.size()));

        // While ticks remain the items are shown directly; once the count reaches 0 the whole menu
        // is rebuilt, and onCreateOptionsMenu hides Count, Add and Clear again.
        if (mWhatsappSelectContacts.size() > 0) {
            this._itemSC.setVisible(true); // Show guests count in toolbar
            this._itemAC.setVisible(true); // Show item ADD
            this._itemCl.setVisible(true); // Show item Clear List
            this._itemCAll.setVisible(true); // Show item Check All List
        } else {
            this.mActivity.invalidateOptionsMenu();
        }

        // The adapter is rebuilt on the list shown, the search results once a search has run, and
        // scrolled back to the toggled row, so the list does not jump to the top after each tap.
        setRV(null != _filteredModelList ? _filteredModelList : Globals.WHATSAPP_CONTACTS_LIST, position);
    }

    @Override
    public void onWhatsappItemSelected(Guest guest) {

    }

    @Override
    public void onCheckBoxLongClicked(int i, int wappContactsListSize) {

        // A long press on a checkbox empties the selection only in normal mode (flag 0); after
        // Select All (flag 1) the selection is kept.
        if (Globals.WHATSAPP_CHECKBOX_FLAG == 0) {
            mWhatsappSelectContacts.clear();
        }
    }


    @Override
    public void processListViewContactsLoaderFinish(Guest guest) {
// if Guest != null we fill and setup fields
        if (guest != null) {
            try {
                // Each incoming Guest is appended to the shared list, so listSize counts how many
                // contacts have arrived so far.
                Globals.WHATSAPP_CONTACTS_LIST.add(guest);

// ProgressBar and progress text removing
                mPrBar.setVisibility(View.GONE);
                mPrTxt.setText("");

// refresh the list every 25 received contacts until the whole cursor is processed
                int listSize = Globals.WHATSAPP_CONTACTS_LIST.size();
                {
                    // The list is rebuilt only on every 25th contact while loading is still in
                    // progress. With a cursor length of 60, refreshes happen at 25 and 50. Contact
                    // 60 goes to the final branch below.
                    if (listSize < Globals.WHATSAPP_CONTACTS_LIST_CURSOR_LENGTH && listSize % 25 == 0) {
                        setRV();
                        // if position is not at the beginning we scroll where this position was
                        if (mPosition != -1) {
                            // The new adapter starts at the top, so the row recorded by the scroll
                            // listener is restored and the user keeps their place while contacts
                            // stream in.
                            mRecyclerView.scrollToPosition(mPosition);
                        }

                        // we display processed number of contacts in list
                        mTvEmpty.setTextSize(30);
                        // we dynamically change textView size by changing it's pixels values
                        mTvEmpty.setHeight(300);
                        mTvEmpty.setWidth(300);
                        mTvEmpty.setTextColor(this.mActivity.getResources().getColor(R.color.accent));
                        mTvEmpty.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                        mTvEmpty.setText(String.valueOf(listSize));
                        // ring background for the counter
                        mTvEmpty.setBackground(this.mActivity.getResources().getDrawable(R.drawable.button_ring_google));
                    }
                }

// Last step: hide progress and mark earlier selected contacts
                if (listSize == Globals.WHATSAPP_CONTACTS_LIST_CURSOR_LENGTH) {
                    // When the count reaches the expected total the full list is shown, the menu
                    // is rebuilt so Select All and Search appear, and the progress and empty-state
                    // views are cleared.
                    setRV();
                    invalidateOptionsMenu();
                    mPrBar.setVisibility(View.GONE);
                    mPrTxt.setText("");
                    mLLEmpty.setVisibility(View.GONE);
                    mTvEmpty.setText("");
                    // this code is for only marking Selected Contacts from  earlier loaded list
                    for (int i = 0; i < Globals.WHATSAPP_CONTACTS_LIST_SELECTED.size(); i++) {
                        // Names are compared case-insensitively against every contact, so a ticked
                        // "Anna" also marks "ANNA" and any other contact with the same name.
                        Guest guestSelected = Globals.WHATSAPP_CONTACTS_LIST_SELECTED.get(i);
                        for (int k = 0; k < Globals.WHATSAPP_CONTACTS_LIST.size(); k++) {
                            Guest guestInList = Globals.WHATSAPP_CONTACTS_LIST.get(k);
                            if (guestInList.getGuestName().equalsIgnoreCase(guestSelected.getGuestName())) {
                                guestInList.setGuestChecked(true);
                            }
                        }
                    }
                }

            } catch (Exception e) {
                // An exception is printed and the next callback is handled normally; a guest that
                // was appended before the exception stays in the list.
                e.printStackTrace();
            }

        }

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        try {
            // The detector decides whether this event completes a swipe; onTouch always returns
            // true, but dispatchTouchEvent does not use that result.
            this.mDetector.onTouchEvent(event);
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

    /**
     * Adds the selected contacts to the guest list while showing progress
     */
    class ProgressLoadSelectGuests extends AsyncTask<ArrayList<Guest>, Integer, Void> {
        /**
         * Index of the next guest to store, and also the basis of the reported percentage.
         */
        int progressCount = 0;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The bar is shown on the main thread before doInBackground starts.
            mPrBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(ArrayList<Guest>... params) {
            // The inner loop advances progressCount once per guest, so the outer while normally
            // ends after a single pass over all mLen guests.
            int mLen = params[0].size();
            while (progressCount < mLen) {
                long[] uGuestIds = new long[mLen];
                for (int i = 0; i < uGuestIds.length; i++) {

// Generate unique guest id and add the guest to the selected users list
                    uGuestIds[i] = mMainAdapter.getUniqueGuestID();
                    try {
                        Guest guest = params[0].get(progressCount);
                        guest.setGuestid(uGuestIds[i]);
                        guest.setGuestCheckIcon(Globals.ICON_ID_WHATSAPP_CONTACTS);
                        // The guest is given the WhatsApp icon id and stored for the selected
                        // event; whatever addContactsToGuestList returns is appended to
                        // Globals.selectUsersList.
                        Globals.selectUsersList.add(mMainAdapter.addContactsToGuestList(guest, Globals.ADD_GUEST_FROM_PHONE, Globals.SELECTED_EVENT_ID));
                        // Percent done before this guest: with 4 guests the published values are
                        // 0, 25, 50 and 75; 100 is never published, and onPostExecute hides the
                        // bar instead.
                        int res = progressCount * 100 / mLen;
                        publishProgress(res);
                        // Joining the current thread cannot end before the timeout, so each guest
                        // is followed by a full one-second pause; 10 guests take about ten
                        // seconds.
                        Thread.currentThread().join(1000);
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
            // Runs on the main thread, so the bar and text are set directly; the text reads like
            // "25 %".
            mPrBar.setProgress(values[0]);
            mPrTxt.setText(values[0] + " %");
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            mPrBar.setVisibility(View.GONE);
            mPrTxt.setText("");
// When uncheck items in list, we collapse earlier opened menu items thru invalidating options menu
            uncheckContactList();
            // After the selection has been cleared, MainActivity is started and this screen
            // finishes.
            Intent intent = new Intent(mActivity, MainActivity.class);
            startActivity(intent);
            finish();
        }

    }

    @Override
    public void onBackPressed() {

        // Two presses within 2000 ms leave for MainActivity; otherwise the press resets the flag
        // and both selection lists and redraws the full list. Example: a press at 10,000 ms
        // clears; a press at 11,500 ms leaves because 12,000 is greater than 11,500; a press at
        // 13,000 ms instead would clear again.
        if (back_pressed + 2000 > System.currentTimeMillis()) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        } else if (back_pressed + 2000 < System.currentTimeMillis()) {
            Globals.WHATSAPP_CHECKBOX_FLAG = 0;
            Globals.WHATSAPP_CONTACTS_LIST_SELECTED.clear();
            mWhatsappSelectContacts.clear();
            invalidateOptionsMenu();
            clearSelectedItems();
            setRV();
        }
        // Recorded after either branch, so each press opens a new 2000 ms window.
        back_pressed = System.currentTimeMillis();
    }

    /**
     * We use this method as OnClickListener for tool bar
     *
     * @param v - return View ID. According this ID we perform corresponding action
     */
    @Override
    public void onClick(View v) {
        // Every tab except the WhatsApp one opens another contacts screen and finishes this one;
        // the WhatsApp tab only redraws this list at mPosition. New, Phone and Google slide in
        // from the left and All Contacts from the right, matching the swipe directions.
        switch (v.getId()) {
            case R.id.tabItemNewContact:
                Intent intent1 = new Intent(this, AddContactsActivity.class);
                intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent1);
                this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                finish();
                break;
            case R.id.tabItemPhoneContacts:
                Intent intent2 = new Intent(this, PhoneContactsActivity.class);
                intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent2);
                this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                finish();
                break;
            case R.id.tabItemGoogleContacts:
                Intent intent3 = new Intent(this, GoogleAppContactsActivity.class);
                intent3.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent3);
                this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                finish();
                break;
            case R.id.tabItemWappContacts:
                setRV(mPosition);
                break;
            case R.id.tabItemtabAllContacts:
                Intent intent5 = new Intent(this, AllPhoneContactsActivity.class);
                intent5.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent5);
                this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                finish();
                break;
        }
    }


    // Search through the options menu
    private SearchView.OnQueryTextListener onSearchQueryListener = new SearchView.OnQueryTextListener() {

        // Every text change rebuilds the adapter on the filtered result with Globals.NEUTRAL_FLAG
        // instead of the checkbox flag, and stores that result so later ticks redraw the filtered
        // list; setAdapter alone refreshes the rows.
        @Override
        public boolean onQueryTextChange(String newText) {
            // get new search query and filter the contacts list
            _filteredModelList = WhatsAppContactsActivity.filter(Globals.WHATSAPP_CONTACTS_LIST, newText);
            mWhatsappContactsRVAdapter = new WhatsappCtsRVAdapter(_filteredModelList, mContext,
                    mOnWhatsappContactsRVViewHolderItemSelectedListener, Globals.NEUTRAL_FLAG);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
            mRecyclerView.setAdapter(mWhatsappContactsRVAdapter);
            return true;
        }

        @Override
        public boolean onQueryTextSubmit(String query) {
            // Returning false leaves submit to the SearchView's default handling; filtering has
            // already happened as the text changed.
            return false;
        }

    };


    /**
     * Here we search guests whose name contains the query
     *
     * @param models         - list of guests to search in
     * @param lowerCaseQuery - search query
     * @return guests whose name contains the query, ignoring case
     */
    private static ArrayList<Guest> filter(List<Guest> models, String lowerCaseQuery) {

        // The query and each name are lowercased and matched as a substring anywhere in the name;
        // for example "An" matches "Joanna" and "ANDY", and an empty query keeps every guest in
        // its original order.
        lowerCaseQuery = lowerCaseQuery.toLowerCase();
        final ArrayList<Guest> filteredModelList = new ArrayList<>();
        for (int i = 0; i < models.size(); i++) {
            final Guest model = models.get(i);
            final String text = model.getGuestName().toLowerCase();

            if (text.contains(lowerCaseQuery)) {
                filteredModelList.add(model);
            }
        }
        return filteredModelList;
    }

}
