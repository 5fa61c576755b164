/*
 * Shows the events stored through MainGuestAdapter in a RecyclerView, sorted by date, with
 * EventsAdapter reporting row taps back through onEventInteraction. onCreate colours the action
 * bar and base layout, may link stored guests to phone contacts once, loads the events into the
 * shared Globals.EVENTS_LIST, asks for runtime permissions and loads a banner ad when a network is
 * available. A tap copies the chosen event's id, name, place and address into Globals fields, then
 * opens either the guest screen or the edit screen. Every navigation away (tap, add, settings)
 * finishes this activity, so returning to the list means a fresh onCreate that reloads and
 * re-sorts it.
 */
package events;

import adapter.EventsAdapter;
import adapter.MainGuestAdapter;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.loader.content.CursorLoader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import model.EventModel;
import model.Guest;

import alrono.guestlistcontroller.MainActivity;
import alrono.guestlistcontroller.R;
import alrono.guestlistcontroller.SettingsActivity;
import alrono.guestlistcontroller.ShowCustomToastActivity;

import utils.GetPreferences;
import utils.Globals;
import utils.Util;

/**
 * Registered as the row listener of EventsAdapter through mListener; the click listener role is
 * declared alongside it.
 */
public class EventsActivity extends AppCompatActivity
        implements EventsAdapter.OnEventInteractionListener, View.OnClickListener{
    public static final String	NOTIFICATION_NAME		= "filename";
    /**
     * Used both for the first request and for the re-request from the rationale dialog, so both
     * answers arrive in the same branch of onRequestPermissionsResult.
     */
    private static final int PERMISSION_REQUEST_CODE = 200;
    public GetPreferences mGetPreferences;
    private LinearLayout mBase;
    private RecyclerView mRecyclerView;
    private MainGuestAdapter mMainGuestAdapter;
    Activity mActivity = this;
    /**
     * Adapter position of the last tapped event, written by onEventInteraction; it starts at -1
     * before any tap.
     */
    int mPosition = -1;
    private TextView mTvEmpty;
    private LinearLayout mLLEmpty;
    public AdView mAdView;
    private LinearLayout mTbIncludeBase;
    private Button mIncToolbarBtnLeft, mIncToolbarBtnCenterLeft, mIncToolbarBtnCenterRight, mIncToolbarBtnRight,
            mIncToolbarBtnFirst, mIncToolbarBtnBack;
    private TextView mIncToolbarBtnSecond, mIncToolbarHead;

    private Context mContext;

    /**
     * Request code passed with the file picker that importEvent starts.
     */
    private static final int PICKFILE_RESULT_CODE = 300;

    /**
     * The activity itself, handed to EventsAdapter so taps on rows arrive in onEventInteraction.
     */
    private EventsAdapter.OnEventInteractionListener mListener = this;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.events);

        String titleName = getResources().getString(R.string.events_list);
        setTitleAndBaseColor(titleName, Globals.COLOR_PRIMARY_DARK);
        // Until an event is chosen, the shared selected-event name holds the list heading rather
        // than an event name.
        Globals.SELECTED_EVENT_NAME = titleName;
        setListTitle(titleName);

        mContext = getApplicationContext();
        mGetPreferences = new GetPreferences(this, getResources());

        // Built with null lists and mode 1 and used here only for database calls: reading guests
        // and events, and writing a guest back.
        mMainGuestAdapter = new MainGuestAdapter(this, null, null, 1);

        mBase = (LinearLayout) findViewById(R.id.eventBase);
        mRecyclerView = (RecyclerView) findViewById(R.id.eventsList);
        mRecyclerView.setScrollbarFadingEnabled(true);
        mLLEmpty = (LinearLayout) findViewById(R.id.llEmptyList1);
        mTvEmpty = (TextView) findViewById(R.id.tvEmptyList1);

        // Paints the base with the same dark colour used for the action bar, so the screen and bar
        // match.
        mBase.setBackgroundColor(Color.parseColor(Globals.COLOR_PRIMARY_DARK));

        // link stored guests to phone contacts by name when the stored db version is older; the
        // contacts can only be read once their permission is granted, until then it waits
        if(2 > mGetPreferences.getDbVersion() && ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            ArrayList<Guest> guestsList = mMainGuestAdapter.getGuestsList(this);
            int count = guestsList.size();
            Guest guest;
            String contactName;
            // A null projection returns all columns of the phone data rows, one row per stored
            // phone number.
            final CursorLoader cursorLoader = new CursorLoader(this,
                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, null);
            // Called directly rather than through a loader manager, so the query runs
            // synchronously here and the cursor is complete before the loop starts.
            Cursor contactsCursor = cursorLoader.loadInBackground();

            if (null != contactsCursor) {
                // Each phone row is compared case-insensitively against every guest name. A
                // contact with two numbers matches twice and writes the same contact id twice. If
                // two contacts share a guest's name, the one read later wins.
                while (contactsCursor.moveToNext()) {
                    try{
                        contactName = contactsCursor.getString(contactsCursor.getColumnIndex(
                                ContactsContract.PhoneLookup.DISPLAY_NAME));
                    for(int i = 0; i < count; i++ ) {
                        guest = guestsList.get(i);
                        if (contactName.equalsIgnoreCase(guest.getGuestName())) {
                            long id = Long.parseLong(contactsCursor.getString(
                                    contactsCursor.getColumnIndex(
                                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID)));

                            guest.setGuestListID(id);
                            mMainGuestAdapter.updateGuestInDB(guest);
                        }
                    }
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }

                contactsCursor.close();
            }

            // Written even when the cursor was null, so after permission is granted the linking is
            // tried once and the condition 2 > version fails on later launches.
            mGetPreferences.setDbVersion(2);
        }
        // The loaded list lives in a shared Globals field and is sorted in place below, so any
        // reader of that field sees the date order.
        Globals.EVENTS_LIST = mMainGuestAdapter.getEventsList(mContext);

        // With a null list neither the empty message nor the adapter is set up, and the screen
        // keeps its layout defaults.
        if (null != Globals.EVENTS_LIST) {
            if (Globals.EVENTS_LIST.size() > 0) {
                mLLEmpty.setVisibility(View.GONE);
                mTvEmpty.setText("");
                Collections.sort(Globals.EVENTS_LIST, new Comparator<EventModel>() {
                    @Override
                    public int compare(final EventModel o1, final EventModel o2) {
                        // A null date orders like an empty one, so undated events come first.
                        // Dated events use the natural ordering of the date value.
                        String date1 = null != o1.getEventDate() ? o1.getEventDate() : "";
                        String date2 = null != o2.getEventDate() ? o2.getEventDate() : "";
                        // Plain String comparison: a null or empty date gives "", and
                        // "".compareTo("x") is negative, so that event sorts before one dated "x".
                        return date1.compareTo(date2);
                    }
                });
                mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
                mRecyclerView.setAdapter(new EventsAdapter(Globals.EVENTS_LIST, mListener, mContext));
                // Runs on a fresh list, where mPosition still holds its starting value.
                mRecyclerView.scrollToPosition(mPosition);
            }
            else if (Globals.EVENTS_LIST.size() == 0) {
                mLLEmpty.setVisibility(View.VISIBLE);
                mTvEmpty.setText(R.string.event_list_empty);
            }
        }

        // Runtime permissions apply from API 23. If any one of the four is missing, all four are
        // requested together.
        if (Build.VERSION.SDK_INT >= 23) {
            if (!checkPermission()) {
                requestPermission();
            }
        }

        mAdView = (AdView) findViewById(R.id.adViewEvent);
        if (mAdView != null) {
            final AdRequest adRequest = new AdRequest.Builder().build();
            // The ad is requested only when a network is reported. Without one the view is hidden,
            // and with one it is shown only after the load callback fires.
            if (Util.isNetworkAvailable(mContext)) {
                mAdView.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        mAdView.setMinimumHeight(100);
                        mAdView.setVisibility(View.VISIBLE);
                    }
                });
                mAdView.loadAd(adRequest);
            }
            else {
                mAdView.setVisibility(View.GONE);
            }
        }
    }

    // set title color and action bar back color
    private void setTitleAndBaseColor(final String title, final String color) {
        // Color.parseColor throws IllegalArgumentException for an unparseable string, so both
        // Globals colour values must be valid colour strings.
        ColorDrawable drawable = new ColorDrawable(Color.parseColor(color));
        getSupportActionBar().setBackgroundDrawable(drawable);
        Spannable text = new SpannableString(title);
        // The span covers the whole title, from 0 to its length, so all of it takes the accent
        // colour.
        text.setSpan(new ForegroundColorSpan(Color.parseColor(Globals.COLOR_ACCENT)), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        getSupportActionBar().setTitle(text);
    }

    /**
     * Opens the add screen and finishes this one, so the list is rebuilt by a new onCreate when it
     * is shown again.
     */
    private void addNewEvent() {
        Intent intent = new Intent(this, AddNewEventActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    private void importEvent() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("application/*");

        try {
            startActivityForResult(intent, PICKFILE_RESULT_CODE);
        }
        catch (ActivityNotFoundException e) {
            showCustomToast(getResources().getString(R.string.import_event_exeption),
                    Globals.GRAVITY_CENTER, Toast.LENGTH_LONG, Globals.PREF_THEME_COLOR_VALUE);
        }
    }

    private void setListTitle(final String header) {
        setTitle(header);
    }

    @Override
    public void onEventInteraction(final EventModel itemEvent, final int actionType, final int position) {
        // The selection is written to Globals before branching, so both the guest screen and the
        // edit screen read the same event.
        mPosition = position;
        Globals.SELECTED_EVENT_ID = itemEvent.mEventId;
        Globals.SELECTED_EVENT_NAME = itemEvent.mEventName;
        Globals.SELECTED_EVENT_PLACE = itemEvent.mEventPlace;
        Globals.SELECTED_EVENT_ADDRESS = itemEvent.mEventAddress;
        // Action type 0 opens the guest screen for the event; any other value opens the edit
        // screen.
        if (actionType == 0) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
        else {
            editEvent(itemEvent);
        }
    }


    /**
     * Sends the event to the edit screen under fixed string keys, so renaming a key changes what
     * that screen receives, then finishes the list.
     */
    private void editEvent(final EventModel itemEvent) {
        Bundle bundle =  new Bundle();
        bundle.putLong("eventId", itemEvent.mEventId);
        bundle.putString("eventDate", itemEvent.mEventDate);
        bundle.putString("eventTime", itemEvent.mEventTime);
        bundle.putString("eventName", itemEvent.mEventName);
        bundle.putString("eventPlace", itemEvent.mEventPlace);
        bundle.putString("eventAddress", itemEvent.mEventAddress);
        Intent intent = new Intent(this, EditEventActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtras(bundle);
        startActivity(intent);
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_events, menu);

        // Both menu icons are decoded from mipmap resources and resized to
        // Globals.OPTION_MENU_ICON_SIZE before use.
        MenuItem actionAdd = menu.findItem(R.id.add_new_event);
        Bitmap addEvent_bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.add_event);
        actionAdd.setIcon(getOptionIconByItem(addEvent_bitmap));
        MenuItem actionSettings = menu.findItem(R.id.action_settings);
        Bitmap actionSettings_bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_settings_96);
        actionSettings.setIcon(getOptionIconByItem(actionSettings_bitmap));
        return true;
    }

    /**
     * Passing the resources lets the drawable scale the resized bitmap for the screen density.
     */
    private Drawable getOptionIconByItem(final Bitmap optionImgBitmap) {
        Bitmap optionImgBitmapPrepared = Util.resizeBitmapImageFn(optionImgBitmap, Globals.OPTION_MENU_ICON_SIZE);
        return new BitmapDrawable(getResources(), optionImgBitmapPrepared);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        switch (id) {
            case R.id.add_new_event:
                addNewEvent();
                return true;
            case R.id.action_settings:
                // Like the other exits, opening settings finishes this screen, so a new list is
                // built on return.
                Intent settingsActivity = new Intent(this, SettingsActivity.class);
                settingsActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(settingsActivity);
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPause(){
        super.onPause();
    }

    @Override
    public void onResume(){
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Skips the default back handling: the activity finishes and the whole task goes to the
        // background instead of returning to a previous screen.
        finish();
        moveTaskToBack(true);
    }

    @Override
    public void onClick(final View v) {

    }

    /* show custom toast */
    private void showCustomToast(final String message, final int gravity,
                                 final int duration, final String colorThemeValue) {
        // Every message shown by this screen goes through this helper with Globals.BITMAP_CLASS as
        // its image source.
        new ShowCustomToastActivity(this, Globals.BITMAP_CLASS, message,
                gravity, duration, colorThemeValue).showCustomAlert();
    }

    /**
     * Returns true only when all four permissions are granted; a single denial makes onCreate
     * request all four again.
     */
    private boolean checkPermission(){
        int resultContacts = ContextCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.READ_CONTACTS);
        int resultExternalStorage = ContextCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int resultPhone = ContextCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.CALL_PHONE);
        int resultInternet = ContextCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.INTERNET);

        return resultContacts == PackageManager.PERMISSION_GRANTED &&
                resultExternalStorage == PackageManager.PERMISSION_GRANTED &&
                resultPhone == PackageManager.PERMISSION_GRANTED &&
                resultInternet == PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermission(){
        ActivityCompat.requestPermissions(this, new String[]
                {
                        Manifest.permission.READ_CONTACTS,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CALL_PHONE,
                        Manifest.permission.INTERNET}, PERMISSION_REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions,
                                           final int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                // An empty result array, which happens when the request is interrupted, skips all
                // feedback. Indexes 0 to 3 follow the order of the request array: contacts,
                // storage, call, internet.
                if (grantResults.length > 0) {
                    boolean accessContacts = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    boolean accessWriteExtStorage = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                    boolean accessCall = grantResults[2] == PackageManager.PERMISSION_GRANTED;
                    boolean accessInternet = grantResults[3] == PackageManager.PERMISSION_GRANTED;

                    // The granted message appears only if all four are granted; any single denial
                    // shows the denied message.
                    if (accessContacts && accessWriteExtStorage && accessCall && accessInternet) {
                        showCustomToast(getResources().getString(R.string.permission_granted),
                                Globals.GRAVITY_CENTER, Toast.LENGTH_LONG, Globals.PREF_THEME_COLOR_VALUE);
                    }
                    else {
                        showCustomToast(getResources().getString(R.string.permission_denied),
                                Globals.GRAVITY_CENTER, Toast.LENGTH_LONG, Globals.PREF_THEME_COLOR_VALUE);
                        // Only the contacts permission decides whether the explanation dialog
                        // appears. Pressing OK there re-requests all four with the same code,
                        // which brings the answer back into this method.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                                && shouldShowRequestPermissionRationale(Manifest.permission.READ_CONTACTS)) {
                            showMessageOKCancel(getResources().getString(R.string.permission_access),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            if (Build.VERSION.SDK_INT >= 23) {
                                                requestPermissions(new String[]{Manifest.permission.READ_CONTACTS,
                                                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                                                Manifest.permission.CALL_PHONE,
                                                                Manifest.permission.INTERNET},
                                                        PERMISSION_REQUEST_CODE);
                                            }
                                        }
                                    });
                        }
                    }
                }
                break;
        }
    }

    /**
     * The dialog's OK runs the given listener. Cancel has a null listener, so it only closes the
     * dialog.
     */
    private void showMessageOKCancel(final String message, final DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }
}
