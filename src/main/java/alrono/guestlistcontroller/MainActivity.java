/*
 * Shows the guests of the selected event in a RecyclerView and offers menu actions on the ticked
 * ones. loadGuests reads the guests from MainGuestAdapter, clears the selection and builds a new
 * MainRVAdapter. The row callbacks keep mSelectGuests in step with what is ticked, and each change
 * calls invalidateOptionsMenu, so onCreateOptionsMenu shows delete and e-mail only while the
 * selection is non-empty. Delete removes the ticked guests and reloads. Mail opens
 * SendEMailActivity on top of this list; the other items open their screen and finish this one.
 */
package alrono.guestlistcontroller;

import adapter.MainGuestAdapter;
import adapter.main.MainRVAdapter;
import adapter.main.MainRVViewHolder;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import model.Guest;

import alrono.guestlistcontroller.contacts.PhoneContactsActivity;
import alrono.guestlistcontroller.send_messages.SendEMailActivity;
import alrono.guestlistcontroller.statistic.StatisticActivity;

import events.EventsActivity;

import utils.Globals;
import utils.Util;

/**
 * The guest list of the selected event (Globals.SELECTED_EVENT_ID). A tap selects one guest; a
 * long press switches the rows to check boxes for several guests and back.
 */
public class MainActivity extends AppCompatActivity
        implements MainRVViewHolder.OnMainContactsRVViewHolderItemSelectedListener {

    /**
     * Set once in onCreate; loadGuests gives it a new adapter each time.
     */
    private RecyclerView mRecyclerView;
    private LinearLayout mLLEmpty;
    private MainRVAdapter mAdapter;
    /**
     * Replaced by every loadGuests, so guest objects held from before a reload are no longer in
     * this list.
     */
    private ArrayList<Guest> mGuests;
    /**
     * The guests currently ticked; the delete and e-mail items act on this list and are shown only
     * while it has entries.
     */
    private ArrayList<Guest> mSelectGuests = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The action bar needs to be in place before it is coloured, which setContentView with an
        // app-compat theme provides.
        setTitleAndBaseColor(Globals.SELECTED_EVENT_NAME, Globals.COLOR_PRIMARY_DARK);

        // ExportActivity leaves MAIN_CHECKBOX_FLAG at 3, which no row handles.
        Util.resetCheckFlags();

        findViewById(R.id.mainListBase).setBackgroundColor(Color.parseColor(Globals.COLOR_PRIMARY_DARK));
        mLLEmpty = (LinearLayout) findViewById(R.id.llEmptyList1);
        TextView tvEmpty = (TextView) findViewById(R.id.tvEmptyList1);
        tvEmpty.setTextColor(Color.parseColor(Globals.COLOR_SECONDARY_TEXT));
        mRecyclerView = (RecyclerView) findViewById(R.id.mainList);
        // A vertical, non-reversed list; the adapter is set later by setRV.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        // Runs last because loadGuests uses mLLEmpty and mRecyclerView, which must already be
        // found.
        loadGuests();
    }

    /**
     * Paints the action bar with the given colour and shows the title in the accent colour.
     */
    private void setTitleAndBaseColor(String title, String color) {
        ColorDrawable drawable = new ColorDrawable(Color.parseColor(color));
        getSupportActionBar().setBackgroundDrawable(drawable);
        Spannable text = new SpannableString(title);
        // The span covers the whole title, from 0 to its length, so every character is coloured.
        text.setSpan(new ForegroundColorSpan(Color.parseColor(Globals.COLOR_ACCENT)), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        getSupportActionBar().setTitle(text);
    }

    private void loadGuests() {
        mGuests = new MainGuestAdapter(this, null, null, 1).getGuestsListByEventID(this, Globals.SELECTED_EVENT_ID);
        // Publishes the guest count in Globals.MAIN_CONTACTS_LIST_LENGTH after each load.
        Globals.MAIN_CONTACTS_LIST_LENGTH = mGuests.size();
        // The list now holds new guest objects, so an old selection would point at guests no
        // longer shown and keep delete and e-mail visible.
        mSelectGuests.clear();
        // The empty-list view shows only when the event has no guests; the RecyclerView stays in
        // place either way.
        mLLEmpty.setVisibility(mGuests.isEmpty() ? View.VISIBLE : View.GONE);
        setRV();
        // Rebuilds the menu so the delete and e-mail items follow the cleared selection.
        invalidateOptionsMenu();
    }

    /**
     * A new adapter clears every check mark and makes its rows anew, so they follow
     * Globals.MAIN_CHECKBOX_FLAG.
     */
    private void setRV() {
        mAdapter = new MainRVAdapter(mGuests, this, this, 0);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onMainItemSelected(Guest guest) {
        // The adapter updates the row first, so getGuestChecked below already reflects this tap.
        // Only one guest stays selected: tapping a second guest replaces the first, and if the
        // guest is no longer checked the list ends up empty.
        mAdapter.onMainItemSelected(guest);
        mSelectGuests.clear();
        if (guest.getGuestChecked()) {
            mSelectGuests.add(guest);
        }
        invalidateOptionsMenu();
    }

    @Override
    public void onCheckBoxLongClicked(int mlt_selection_mode, int position) {
        // Switching modes rebuilds every row through setRV, and the old selection is dropped with
        // it; both parameters go unused.
        mSelectGuests.clear();
        setRV();
    }

    @Override
    public void onChangeOptionsMenu(ArrayList<Guest> mCheckGuests, int flag, int size) {
    }

    /**
     * Also marks the guest, so the long-pressed guest stays checked in the rows made anew.
     */
    @Override
    public void setSelectMainContacts(Guest guest, boolean selected, int position) {
        guest.setGuestChecked(selected);
        // Removing before adding means selecting the same guest twice leaves one entry, and
        // deselecting removes it.
        mSelectGuests.remove(guest);
        if (selected) {
            mSelectGuests.add(guest);
        }
        invalidateOptionsMenu();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        setOptionIcon(menu.findItem(R.id.add_guests), R.mipmap.ic_add_users_100);
        setOptionIcon(menu.findItem(R.id.statistic), R.mipmap.ic_look_checked_list_50);
        setOptionIcon(menu.findItem(R.id.export_current_list), R.mipmap.ic_export_100);
        setOptionIcon(menu.findItem(R.id.delete_selected_guest), R.mipmap.ic_no_red_100);
        setOptionIcon(menu.findItem(R.id.email_selected_guests), R.mipmap.ic_set_message_100);
        // Delete and e-mail show only when at least one guest is selected.
        menu.findItem(R.id.delete_selected_guest).setVisible(!mSelectGuests.isEmpty());
        menu.findItem(R.id.email_selected_guests).setVisible(!mSelectGuests.isEmpty());
        return true;
    }

    private void setOptionIcon(MenuItem item, int mipmapId) {
        // Each icon is decoded and scaled to Globals.OPTION_MENU_ICON_SIZE every time the menu is
        // built.
        item.setIcon(new BitmapDrawable(getResources(), Util.resizeBitmapImageFn(
                BitmapFactory.decodeResource(getResources(), mipmapId), Globals.OPTION_MENU_ICON_SIZE)));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.add_guests:
                openAndFinish(PhoneContactsActivity.class);
                return true;
            case R.id.statistic:
                openAndFinish(StatisticActivity.class);
                return true;
            case R.id.export_current_list:
                // Without a statistic_flag extra the export holds the whole list.
                openAndFinish(ExportActivity.class);
                return true;
            case R.id.delete_selected_guest:
                // One adapter serves all deletions in the loop.
                MainGuestAdapter adapter = new MainGuestAdapter(this, null, null, 1);
                for (Guest guest : mSelectGuests) {
                    adapter.deleteGuestFromSelectedList(guest);
                }
                // Reloading drops the deleted guests, clears the selection, hides the two items
                // and shows the empty view if no guest is left.
                loadGuests();
                return true;
            case R.id.email_selected_guests:
                ArrayList<String> mails = new ArrayList<>();
                for (Guest guest : mSelectGuests) {
                    // Guests whose mail is null or empty are skipped, so ticking one guest with a
                    // mail and one without joins a single address. With none left, the extra is
                    // the empty string.
                    if (!TextUtils.isEmpty(guest.getGuestEmail())) {
                        mails.add(guest.getGuestEmail());
                    }
                }
                Intent intent = new Intent(this, SendEMailActivity.class);
                // SendEMailActivity splits the addresses at "-".
                intent.putExtra("mail_list", TextUtils.join("-", mails));
                // Unlike openAndFinish, this list is not finished, so Back from the mail screen
                // returns here.
                startActivity(intent);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void openAndFinish(Class<?> screen) {
        Intent intent = new Intent(this, screen);
        // CLEAR_TOP closes any activities above an existing instance of the target in the task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        // Finishing removes this list from the back stack; reopening it runs onCreate and loads
        // the guests again.
        finish();
    }

    /**
     * EventsActivity finished itself when it opened this list, so Back opens it again.
     */
    @Override
    public void onBackPressed() {
        openAndFinish(EventsActivity.class);
    }
}
