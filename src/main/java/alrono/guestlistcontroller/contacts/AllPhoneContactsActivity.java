/*
 * Shows every phone contact in a checkable list and adds the ticked ones as guests of the selected
 * event. onCreate reuses Globals.ALL_CONTACTS_LIST when it is already filled; otherwise it posts
 * getContactsList, which queries the phone data rows and starts AllContactsLoader. Each guest the
 * loader reports arrives in processListViewContactsLoaderFinish, which grows the shared list and
 * rebuilds the adapter in steps. Row ticks arrive in setSelectAllContacts, which keeps
 * mAllSelectContacts, the menu counter and the menu actions in step. The menu's add action runs
 * ProgressLoadSelectGuests, which writes each selected guest through MainGuestAdapter and then
 * returns to MainActivity; the tab buttons and a right swipe leave for the sibling contact
 * screens.
 */
package alrono.guestlistcontroller.contacts;

import adapter.MainGuestAdapter;

import fenvirio.AllCtsRVAdapter;
import fenvirio.AllCtsRVViewHolder;

import add_contacts.AddContactsActivity;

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
import android.os.Handler;
import android.provider.ContactsContract;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuInflater;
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

import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import loaders.AllContactsLoader;

import model.Guest;

import alrono.guestlistcontroller.MainActivity;
import alrono.guestlistcontroller.R;
import alrono.guestlistcontroller.ShowCustomToastActivity;
import alrono.guestlistcontroller.listeners.OnSwipeListener;

import utils.GetPreferences;
import utils.Globals;
import utils.Util;

/**
 * Acts as its own loader listener, row-selection listener, click listener and touch listener, so
 * every adapter and loader built here reports back to this instance.
 */
public class AllPhoneContactsActivity
        extends
        AppCompatActivity
        implements
        AllContactsLoader.OnAllListViewContactsLoaderResponse,
        AllCtsRVViewHolder.OnAllContactsRVViewHolderItemSelectedListener,
        View.OnClickListener,
        View.OnTouchListener {

    Button
            mTitemNewContact,
            mTitemPhoneContacts,
            mTitemGoogleContacts,
            mTitemWappContacts,
            mTitemAllContacts;
    /**
     * Time of the last back press in milliseconds. It is static, so it outlives this instance and
     * is read by onBackPressed on the next screen instance too.
     */
    private static long back_pressed;
    /**
     * First visible row recorded by the scroll listener, -1 until any scroll. It is static, so a
     * new instance can reopen at the same place through the All tab or the loading updates.
     */
    private static int mPosition = -1;
    /**
     * Stays null until the first search text change. After that, row toggles rebuild the list on
     * these results instead of on the full list.
     */
    ArrayList<Guest>
            _filteredModelList = null;
    SearchView searchView;
    MenuItem _itemSC,
            _itemAC,
            _itemCl,
            _itemCS,
            _itemCAll;
    TextView _tvGuestCount;
    private Activity mActivity;
    private Context mContext;
    public static ContentResolver
            mContentResolver;
    private LinearLayout mLLEmpty;
    private ProgressBar mPrBar;
    private TextView mTvEmpty, mPrTxt;
    private RecyclerView mRecyclerView;
    private AllCtsRVAdapter mAllContactsRVAdapter;
    private AllContactsLoader.OnAllListViewContactsLoaderResponse
            mOnAllListViewContactsLoaderResponse;
    private AllCtsRVViewHolder.OnAllContactsRVViewHolderItemSelectedListener
            mOnAllContactsRVViewHolderItemSelectedListener;
    private AllContactsLoader mAllContactsLoader;
    /**
     * Guests ticked on this screen, in tick order; it drives the counter, the visibility of the
     * menu actions and what the add action writes.
     */
    private ArrayList<Guest> mAllSelectContacts;
    /**
     * Created only when the add action runs; ProgressLoadSelectGuests takes ids from it and
     * inserts guests through it.
     */
    private MainGuestAdapter mMainAdapter = null;
    private Handler mHandler;
    private GestureDetector mDetector;
    /**
     * Matches guest names by case-insensitive substring and keeps the list order. Example: the
     * query "An" becomes "an", so "Anna" is kept and "Boris" is dropped. An empty query keeps
     * every guest, since every string contains "".
     */
    private static ArrayList<Guest> filter(List<Guest> models, String query) {
        query = query.toLowerCase();
        final ArrayList<Guest> filteredModelList = new ArrayList<>();
        for (int i = 0; i < models.size(); i++) {
            final Guest g = models.get(i);
            final String text = g.getGuestName().toLowerCase();
            if (text.contains(query)) {
                filteredModelList.add(g);
            }
        }
        return filteredModelList;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frgmnt_all_contacts_list);
        mActivity = this;
        mContext = getApplicationContext();
        // Both listener fields hold this same instance; setRV and getContactsList pass them on to
        // the adapters and to the loader.
        mOnAllListViewContactsLoaderResponse = (AllContactsLoader.OnAllListViewContactsLoaderResponse) this;
        mOnAllContactsRVViewHolderItemSelectedListener = (AllCtsRVViewHolder.OnAllContactsRVViewHolderItemSelectedListener) this;

        ButterKnife.bind(mActivity);
        new GetPreferences(mContext, getResources());
        mContentResolver = getContentResolver();
        mAllSelectContacts = new ArrayList<>();
        FrameLayout mFL = (FrameLayout) findViewById(R.id.frame_layout_all);
        mFL.setBackgroundColor(Color.parseColor(Globals.COLOR_PRIMARY_DARK));
        mRecyclerView = (RecyclerView) findViewById(R.id.list_all);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        /* Разделитель строк списка. */
        DividerItemDecoration divider = new DividerItemDecoration(
                mRecyclerView.getContext(),
                DividerItemDecoration.VERTICAL);
        divider.setDrawable(ContextCompat.getDrawable(getBaseContext(),
                R.drawable.recycleview_divider));
        mRecyclerView.addItemDecoration(divider);
        mRecyclerView.setScrollbarFadingEnabled(true);
        mLLEmpty = (LinearLayout) findViewById(R.id.llEmptyList1);
        mTvEmpty = (TextView) findViewById(R.id.tvEmptyList1);
        mTvEmpty.setTextColor(Color.parseColor(Globals.COLOR_SECONDARY_TEXT));
        mPrBar = (ProgressBar) findViewById(R.id.progressBar);
        mPrTxt = (TextView) findViewById(R.id.progressCircleTv);
        // Progress is shown from the start and is hidden either when the cached list is already
        // filled or when loading ends.
        mPrBar.setVisibility(View.VISIBLE);
        // A right swipe leaves for the WhatsApp contact screen; a left swipe only rebuilds the
        // current list. Touches reach this detector through dispatchTouchEvent.
        mDetector = new GestureDetector(this, new OnSwipeListener() {
            @Override
            public boolean onSwipe(Direction direction) {
                if (direction == Direction.right) {
                    //проведение пальцем слева направо
                    Intent i = new Intent(AllPhoneContactsActivity.this,
                            WhatsAppContactsActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                    overridePendingTransition(R.anim.slide_in_left,
                            R.anim.slide_out_right);
                    finish();
                }
                if (direction == Direction.left) {
                    //проведение пальцем справа налево
                    setRV();
                }
                return true;
            }
        });
        mTitemNewContact = (Button) findViewById(R.id.tabItemNewContact);
        mTitemPhoneContacts = (Button) findViewById(R.id.tabItemPhoneContacts);
        mTitemGoogleContacts = (Button) findViewById(R.id.tabItemGoogleContacts);
        mTitemWappContacts = (Button) findViewById(R.id.tabItemWappContacts);
        mTitemAllContacts = (Button) findViewById(R.id.tabItemtabAllContacts);
        mTitemNewContact.setBackgroundResource(R.drawable.contact_128_accent);
        mTitemPhoneContacts.setBackgroundResource(R.drawable.phone_list_128);
        mTitemGoogleContacts.setBackgroundResource(R.drawable.ic_google_100);
        mTitemWappContacts.setBackgroundResource(R.drawable.ic_whatsapp_100);
        mTitemAllContacts.setBackgroundResource(R.drawable.contacts_128_accent_fill);
        mTitemNewContact.setOnClickListener(this);
        mTitemPhoneContacts.setOnClickListener(this);
        mTitemGoogleContacts.setOnClickListener(this);
        mTitemWappContacts.setOnClickListener(this);
        mTitemAllContacts.setOnClickListener(this);
        // Обновление адаптера и запуск загрузчика контактов.
        if (Globals.ALL_CONTACTS_LIST != null) {
            if (Globals.ALL_CONTACTS_LIST.size() > 0) {
                mPrBar.setVisibility(View.GONE);
                mPrTxt.setText("");
                mTvEmpty.setText("");
            } else {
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
            }
            // Shows whatever the shared list holds now. During a reload that is empty, and the
            // loader callbacks rebuild the list as guests arrive.
            setRV();
        }
        if (Globals.ALL_CONTACTS_LIST == null) {
            Globals.ALL_CONTACTS_LIST = new ArrayList<Guest>();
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
            setRV();
        }

        // Получаем позицию элемента, на котором вышли из списка.
        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                mPosition = ((LinearLayoutManager) recyclerView.getLayoutManager())
                        .findFirstVisibleItemPosition();
            }
        });
        // Keeps the keyboard closed when the screen opens, even though a SearchView sits in the
        // menu.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    private void setListTitle(String sl) {
        setTitle(sl);
    }

    /**
     * Every setRV variant builds a fresh adapter and layout manager, so rows re-read their check
     * state and the current ALL_CHECKBOX_FLAG. This one shows the full shared list from the top.
     */
    public void setRV() {
        mAllContactsRVAdapter = new AllCtsRVAdapter(
                Globals.ALL_CONTACTS_LIST,
                mContext,
                mOnAllContactsRVViewHolderItemSelectedListener,
                Globals.ALL_CHECKBOX_FLAG);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(
                mContext,
                RecyclerView.VERTICAL,
                false));
        mRecyclerView.setAdapter(mAllContactsRVAdapter);
        mAllContactsRVAdapter.notifyDataSetChanged();
    }

    /**
     * Same as setRV() but scrolls back to the given row; the All tab passes the last recorded
     * position.
     */
    private void setRV(int position) {
        mAllContactsRVAdapter = new AllCtsRVAdapter(
                Globals.ALL_CONTACTS_LIST,
                mContext,
                mOnAllContactsRVViewHolderItemSelectedListener,
                Globals.ALL_CHECKBOX_FLAG);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(
                mContext,
                RecyclerView.VERTICAL,
                false));
        mRecyclerView.setAdapter(mAllContactsRVAdapter);
        mRecyclerView.scrollToPosition(position);
        mAllContactsRVAdapter.notifyDataSetChanged();
    }

    /**
     * Shows the given list instead of the shared one; check-all uses it to show the selection
     * alone.
     */
    private void setRV(ArrayList<Guest> guest) {
        mAllContactsRVAdapter = new AllCtsRVAdapter(
                guest, mContext,
                mOnAllContactsRVViewHolderItemSelectedListener, Globals.ALL_CHECKBOX_FLAG);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(
                mContext, RecyclerView.VERTICAL, false));
        mRecyclerView.setAdapter(mAllContactsRVAdapter);
        mAllContactsRVAdapter.notifyDataSetChanged();
    }

    /**
     * Shows the given list and scrolls to the given row; row toggles use it so the view stays on
     * the toggled row.
     */
    private void setRV(ArrayList<Guest> guest, int position) {
        mAllContactsRVAdapter = new AllCtsRVAdapter(
                guest, mContext, mOnAllContactsRVViewHolderItemSelectedListener, Globals.ALL_CHECKBOX_FLAG);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(
                mContext, RecyclerView.VERTICAL, false));
        mRecyclerView.setAdapter(mAllContactsRVAdapter);
        mRecyclerView.scrollToPosition(position);
        mAllContactsRVAdapter.notifyDataSetChanged();
    }

    /**
     * Get a list of contacts
     * Получить список контактов
     */
    public void getContactsList(Activity activity) {
        // The selection copy is reset here, so at the end of loading only rows ticked after
        // loading started are marked again.
        Globals.ALL_CONTACTS_LIST_SELECTED = new ArrayList<>();
        CursorLoader contactsLoader = new CursorLoader(
                activity,
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                null, null, null,
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME
                        + " ASC");
        // Called directly, loadInBackground runs the query on the calling thread, here the main
        // thread. The cursor holds one row per phone data entry, so a contact with two numbers
        // gives two rows, sorted by display name.
        Cursor contactsCur = contactsLoader.loadInBackground();
/** Получить контакты и заполнить ими список. \ */
/** Получите курсор <u> CONTENT_URI </u> и определите размер. \ */
        if (contactsCur != null) {
            if (contactsCur.getCount() == 0) {
                mPrBar.setVisibility(View.GONE);
                mPrTxt.setText("");
                mTvEmpty.setText(getResources().getString(R.string.no_all_contacts));
            } else {
                try {
                    // The shared list is replaced before loading, so an adapter built earlier
                    // keeps the old list until the next setRV.
                    Globals.ALL_CONTACTS_LIST = new ArrayList<>();
                    mAllContactsLoader = new AllContactsLoader(
                            activity,
                            contactsCur,
                            mContext,
                            mOnAllListViewContactsLoaderResponse);
                    // Runs on the thread pool rather than the serial executor; the loader reports
                    // its guests through processListViewContactsLoaderFinish.
                    mAllContactsLoader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            mPrBar.setVisibility(View.GONE);
            mPrTxt.setText("");
            mTvEmpty.setText(getResources().getString(R.string.no_all_contacts));
        }
    }

    /**
     * Empties only the local selection; the check flags on the Guest objects and the global flag
     * stay as they are.
     */
    public void clearSelectedItems() {
        mAllSelectContacts.clear();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // invalidateOptionsMenu reruns this method, and clearing first keeps the inflated items
        // and the added counter item from appearing twice.
        menu.clear();
        MenuInflater inf = getMenuInflater();
        inf.inflate(R.menu.menu_add_contacts, menu);
        MenuItem
                selItemSC = menu.findItem(R.id.selected_count);
        // Each icon is decoded from a mipmap and scaled by getOptionIconByItem to the shared menu
        // icon size.
        Drawable
                icSC = getOptionIconByItem(
                menu,
                selItemSC,
                BitmapFactory.
                        decodeResource(
                                getResources(),
                                R.mipmap.ic_look_checked_list_50));
        selItemSC.setIcon(icSC);

        MenuItem
                selItemAC = menu.findItem(R.id.add_contacts_to_list);
        Drawable
                icAC = getOptionIconByItem(menu,
                selItemAC,
                BitmapFactory.
                        decodeResource(
                                getResources(),
                                R.mipmap.ic_add_users_100));
        selItemAC.setIcon(icAC);

        MenuItem
                selItemS = menu.findItem(R.id.contact_search);
        Drawable
                icS = getOptionIconByItem(
                menu,
                selItemS,
                BitmapFactory.
                        decodeResource(
                                getResources(),
                                R.mipmap.ic_search_contact_100));
        selItemS.setIcon(icS);

        MenuItem
                selItemAll = menu.findItem(R.id.check_all_list);
        Drawable
                icAll = getOptionIconByItem(
                menu,
                selItemAll,
                BitmapFactory.
                        decodeResource(
                                getResources(),
                                R.mipmap.check_all_list_100));
        selItemAll.setIcon(icAll);

        MenuItem
                selItemCl = menu.findItem(R.id.uncheck_contacts_list);
        Drawable
                icCl = getOptionIconByItem(
                menu,
                selItemCl,
                BitmapFactory.
                        decodeResource(
                                getResources(),
                                R.mipmap.check_all_list_clean_128));
        selItemCl.setIcon(icCl);

        // The selection actions start hidden and are shown further down only when something is
        // selected.
        _itemSC = menu.findItem(R.id.selected_count);
        _itemSC.setVisible(false);
        _itemAC = menu.findItem(R.id.add_contacts_to_list);
        _itemAC.setVisible(false);
        _itemCl = menu.findItem(R.id.uncheck_contacts_list);
        _itemCl.setVisible(false);
        _itemCAll = menu.findItem(R.id.check_all_list);
        _itemCS = menu.findItem(R.id.contact_search);
        _tvGuestCount = new TextView(mActivity);
        _tvGuestCount.setTextColor(getResources().getColor(R.color.accent));
        _tvGuestCount.setPadding(5, 0, 5, 0);
        _tvGuestCount.setTypeface(null, Typeface.NORMAL);
        _tvGuestCount.setTextSize(22);
        // Adds an always-shown item whose action view is the counter TextView;
        // setSelectAllContacts updates its text without rebuilding the menu.
        menu.add(0, 1, 1, "").
                setActionView(_tvGuestCount).
                setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        setTitle(R.string.fenvirio);
        // With a selection, the title is cleared so the count takes its place, and the selection
        // actions and check-all are shown.
        if (mAllSelectContacts != null) {
            if (mAllSelectContacts.size() > 0) {
                setTitle("");
                _tvGuestCount.setText(String.valueOf(mAllSelectContacts.size()));
                _itemSC.setVisible(true);
                _itemAC.setVisible(true);
                _itemCl.setVisible(true);
                _itemCAll.setVisible(true);
            }
        }
        // Runs after the selection block, so with no contacts loaded, check-all and search stay
        // hidden even when items are selected.
        if (Globals.ALL_CONTACTS_LIST.size() == 0) {
            _itemCAll.setVisible(false);
            _itemCS.setVisible(false);
        }
        MenuItem searchMenuItem =
                menu.findItem(R.id.contact_search);
        // Kept so that the search case can attach its query listener.
        searchView = (SearchView) searchMenuItem.getActionView();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.contact_search:
                // The query listener is attached only when the search item is chosen, so text
                // typed before that point filters nothing.
                searchView.setOnQueryTextListener(onSearchQueryListener);
                return true;
            case R.id.check_all_list:
                // The selection is emptied and every contact is appended once. The list shown
                // afterwards is the selection itself.
                Globals.ALL_CHECKBOX_FLAG = 1;
                mAllSelectContacts.clear();
                for (Guest guest : Globals.ALL_CONTACTS_LIST) {
                    guest.setGuestChecked(true);
                    mAllSelectContacts.add(guest);
                }
                // Rerunning the menu shows the counter and the selection actions for the new
                // selection.
                invalidateOptionsMenu();
                setRV(mAllSelectContacts);
                return true;
            case R.id.add_contacts_to_list:
                if (mAllSelectContacts != null) {
                    // The adapter is built over the selection; the background task uses it to hand
                    // out ids and to insert guests.
                    mMainAdapter = new MainGuestAdapter(mActivity,
                            mAllSelectContacts,
                            null,
                            1);
                    ProgressLoadSelectGuests progressLoadSelectGuests =
                            new ProgressLoadSelectGuests();
                    progressLoadSelectGuests.execute(mAllSelectContacts);
                } else {
                    showCustomToast(getResources().
                            getString(R.string.no_contacts_to_add), Globals.GRAVITY_CENTER, Toast.LENGTH_LONG, Globals.PREF_THEME_COLOR_VALUE);
                }
                return true;
            case R.id.selected_count:
                // Only the names go to the dialog, under the key "selected_list", in tick order.
                ArrayList<String> selectList = new ArrayList<>();
                for (int i = 0; i < mAllSelectContacts.size(); i++) {
                    selectList.add(mAllSelectContacts.get(i).getGuestName());
                }
                FragmentManager fm = getSupportFragmentManager();
                SelectedContactsDialog selectedContactsDialog = new SelectedContactsDialog();
                Bundle args = new Bundle();
                args.putStringArrayList("selected_list", selectList);
                selectedContactsDialog.setArguments(args);
                selectedContactsDialog.show(fm, "");
                return true;
            case R.id.uncheck_contacts_list:
                uncheckContactList();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Turns off check-all mode and empties the selection, then rebuilds the menu and the full list
     * so that the counter and the selection actions hide.
     */
    private void uncheckContactList() {
        Globals.ALL_CHECKBOX_FLAG = 0;
        mAllSelectContacts.clear();
        invalidateOptionsMenu();
        setRV();
    }

    private void showCustomToast(String message, int gravity, int length, String color) {
        ShowCustomToastActivity customToast =
                new ShowCustomToastActivity(
                        mActivity, Globals.BITMAP_CLASS, message, gravity, length, color
                );
        customToast.showCustomAlert();
    }

    /**
     * Called from a row's checkbox. Ticking appends the guest, and ArrayList accepts duplicates;
     * unticking removes the first equal entry. The global selection is pointed at this same list
     * object, not at a copy, so later changes show there too.
     */
    @Override
    public void setSelectAllContacts(Guest g, boolean isChecked, int position) {
        if (isChecked) {
            mAllSelectContacts.add(g);
            Globals.ALL_CONTACTS_LIST_SELECTED = mAllSelectContacts;
        } else {
            mAllSelectContacts.remove(g);
            Globals.ALL_CONTACTS_LIST_SELECTED = mAllSelectContacts;
        }
        _tvGuestCount.setText(String.valueOf(mAllSelectContacts.size()));
        // With a selection, the actions are shown directly. At zero, the menu is rebuilt so that
        // onCreateOptionsMenu hides them again and restores the title.
        if (mAllSelectContacts.size() > 0) {
            _itemSC.setVisible(true);
            _itemAC.setVisible(true);
            _itemCl.setVisible(true);
            _itemCAll.setVisible(true);
        } else {
            invalidateOptionsMenu();
        }
        // The adapter is rebuilt on the list shown, the search results once a search has run, and
        // scrolled back to the toggled row, so the view does not jump to the top.
        setRV(null != _filteredModelList ? _filteredModelList : Globals.ALL_CONTACTS_LIST, position);
    }

    /**
     * Outside check-all mode, a long press drops the whole selection; the counter and the menu are
     * not refreshed here.
     */
    @Override
    public void onCheckBoxLongClicked(int id, int position) {
        if (Globals.ALL_CHECKBOX_FLAG == 0) {
            mAllSelectContacts.clear();
        }
    }

    private SearchView.OnQueryTextListener onSearchQueryListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String query) {
            // Returning false leaves submit handling to the SearchView default.
            return false;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            // Always filters the full shared list, not the previous results, so deleting
            // characters widens the match again. The adapter gets NEUTRAL_FLAG rather than
            // ALL_CHECKBOX_FLAG.
            _filteredModelList = filter(Globals.ALL_CONTACTS_LIST, newText);

            mAllContactsRVAdapter = new AllCtsRVAdapter(
                    _filteredModelList,
                    mContext,
                    mOnAllContactsRVViewHolderItemSelectedListener,
                    Globals.NEUTRAL_FLAG);

            mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
            mRecyclerView.setAdapter(mAllContactsRVAdapter);
            return true;
        }
    };

    @Override
    public void onAllItemSelected(Guest g) {
    }

    /**
     * The first four tabs start their screen with NEW_TASK and CLEAR_TOP, slide in from the left
     * and finish this screen; the All tab only rebuilds this list at the last scroll position.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tabItemNewContact:
                Intent i1 = new Intent(this, AddContactsActivity.class);
                i1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i1);
                overridePendingTransition(R.anim.slide_in_left,
                        R.anim.slide_out_right);
                finish();
                break;
            case R.id.tabItemPhoneContacts:
                Intent i2 = new Intent(this, PhoneContactsActivity.class);
                i2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i2);
                overridePendingTransition(R.anim.slide_in_left,
                        R.anim.slide_out_right);
                finish();
                break;
            case R.id.tabItemGoogleContacts:
                Intent i3 = new Intent(this, GoogleAppContactsActivity.class);
                i3.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i3);
                overridePendingTransition(R.anim.slide_in_left,
                        R.anim.slide_out_right);
                finish();
                break;
            case R.id.tabItemWappContacts:
                Intent i4 = new Intent(this, WhatsAppContactsActivity.class);
                i4.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i4);
                overridePendingTransition(R.anim.slide_in_left,
                        R.anim.slide_out_right);
                finish();
                break;
            case R.id.tabItemtabAllContacts:
                setRV(mPosition);
                break;
            default:
                break;
        }
    }

    /**
     * Always returns true, and an exception from the detector is printed and dropped. The view
     * argument is not read, so dispatchTouchEvent can pass null.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        try {
            mDetector.onTouchEvent(event);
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
     * Writes the selected guests into the chosen event off the main thread, reports percent
     * progress, then leaves for MainActivity.
     */
    class ProgressLoadSelectGuests extends AsyncTask<ArrayList<Guest>, Integer, Void> {
        int progressCount = 0;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mPrBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(ArrayList<Guest>... guestArr) {
            // Holds one id slot per guest. An empty list skips the loop and finishes at once.
            long[] arrayIn = new long[guestArr[0].size()];
            /** Пока счетчик в пределах размера массива гостей. \ */
            while (progressCount < guestArr[0].size()) {
                // The inner loop covers every guest on its own, because progressCount advances on
                // each pass; the while condition then fails.
                for (int i = 0; i < arrayIn.length; i++) {
                    // Each guest gets a fresh id from the adapter before it is inserted.
                    arrayIn[i] = mMainAdapter.getUniqueGuestID();
                    try {
                        /** Получить гостя по текущему значению счетчика. \ */
                        Guest g = guestArr[0].get(progressCount);
                        g.setGuestid(arrayIn[i]);
                        g.setGuestCheckIcon(Globals.ICON_ID_ALL_CONTACTS);
                        /** Добавить гостя к списку гостей выбранного события. \ */
                        Guest guest = mMainAdapter.addContactsToGuestList(
                                g, Globals.ADD_GUEST_FROM_PHONE, Globals.SELECTED_EVENT_ID);
                        /** Добавить в список. \ */
                        Globals.selectUsersList.add(guest);
                        // The percent is computed before the increment, so 4 guests publish 0, 25,
                        // 50 and 75. 100 is never published; onPostExecute hides the bar instead.
                        publishProgress((progressCount * 100) / (guestArr[0].size()));
                        // A timed join on the current thread waits the full second, because a
                        // thread cannot end while it waits on itself. Each guest therefore takes
                        // at least one second.
                        Thread.currentThread().join(1000);
                        progressCount = progressCount + 1;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... percent) {
            super.onProgressUpdate(percent);
            mPrBar.setProgress(percent[0]);
            mPrTxt.setText(percent[0] + " %");
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            mPrBar.setVisibility(View.GONE);
            mPrTxt.setText("");
            // The selection is cleared before leaving, so a return to this screen starts with
            // nothing ticked.
            uncheckContactList();
            Intent launchIntent = new Intent(mActivity, MainActivity.class);
            startActivity(launchIntent);
            finish();
        }
    }

    @Override
    public void processListViewContactsLoaderFinish(Guest guest) {
        // A null guest is ignored; every other guest is appended to the shared list.
        if (guest != null) {
            try {
                Globals.ALL_CONTACTS_LIST.add(guest);
                int listSize = Globals.ALL_CONTACTS_LIST.size();
                if (listSize < Globals.ALL_CONTACTS_LIST_CURSOR_LENGTH) {
                    // While below the cursor length, every 25th guest rebuilds the list, restores
                    // the scroll and shows the running count in the empty-state view. Example:
                    // with a length of 60, rebuilds happen at 25 and 50, and the final branch runs
                    // at 60. With a length of 50, guest 50 takes only the final branch, since 50
                    // is not below 50.
                    if (listSize % 25 == 0) {
                        setRV();
                        if (mPosition != -1) {
                            mRecyclerView.scrollToPosition(mPosition);
                        }
                        mTvEmpty.setTextSize(30);
                        mTvEmpty.setHeight(300);
                        mTvEmpty.setWidth(300);
                        mTvEmpty.setTextColor(mActivity.getResources().getColor(R.color.accent));
                        mTvEmpty.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                        mTvEmpty.setText(String.valueOf(listSize));
                        mTvEmpty.setBackground(mActivity.getResources().getDrawable(R.drawable.button_ring_google));
                    }
                }
                // On the last guest, rebuilds the list, reruns the menu so that search and
                // check-all appear, hides progress, and ticks every guest whose name matches a
                // selected entry, ignoring case; every guest sharing a matching name gets ticked.
                if (listSize == Globals.ALL_CONTACTS_LIST_CURSOR_LENGTH) {
                    setRV();
                    invalidateOptionsMenu();
                    mPrBar.setVisibility(View.GONE);
                    mPrTxt.setText("");
                    mTvEmpty.setText("");
                    if (Globals.ALL_CONTACTS_LIST_SELECTED.size() > 0) {
                        for (int i = 0; i < Globals.ALL_CONTACTS_LIST_SELECTED.size(); i++) {
                            Guest current =
                                    Globals.ALL_CONTACTS_LIST_SELECTED.get(i);
                            for (int j = 0; j < Globals.ALL_CONTACTS_LIST.size(); j++) {
                                Guest found =
                                        Globals.ALL_CONTACTS_LIST.get(j);
                                if (found.getGuestName().equalsIgnoreCase(current.getGuestName())) {
                                    found.setGuestChecked(true);
                                }
                            }
                        }
                    }
                }
            } catch (Exception ne) {
                ne.printStackTrace();
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // mAllContactsLoader is set only after getContactsList found rows.
        if (mAllContactsLoader != null) {
            // An AsyncTask runs once, so only a loader that has not started yet is started here.
            if (mAllContactsLoader.getStatus() == AsyncTask.Status.PENDING) {
                mAllContactsLoader.execute();
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        // Two presses within 2000 ms go to MainActivity. Example: presses at 10000 and 11500 give
        // 12000 > 11500, so the screen leaves. The first press ever compares against 0 and takes
        // the clearing branch.
        if (back_pressed + 2000 > System.currentTimeMillis()) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        } else {
            // A later press clears the check-all flag, both selection lists and the menu counter,
            // then shows the full list. A press exactly 2000 ms after the previous one fits
            // neither branch and only updates the time.
            if (back_pressed + 2000 < System.currentTimeMillis()) {
                Globals.ALL_CHECKBOX_FLAG = 0;
                Globals.ALL_CONTACTS_LIST_SELECTED.clear();
                mAllSelectContacts.clear();
                invalidateOptionsMenu();
                clearSelectedItems();
                setRV();
            }
        }
        back_pressed = System.currentTimeMillis();
    }

    /**
     * The result depends only on the bitmap: it is scaled by Util to OPTION_MENU_ICON_SIZE and
     * wrapped in a drawable bound to this screen's resources.
     */
    private Drawable getOptionIconByItem(Menu menu, MenuItem item, Bitmap b) {
        Bitmap bn;
        bn = Util.resizeBitmapImageFn(b, Globals.OPTION_MENU_ICON_SIZE);
        return new BitmapDrawable(getResources(), bn);
    }
}
