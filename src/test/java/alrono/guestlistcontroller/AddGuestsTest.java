/*
 * Robolectric tests for adding guests from the contact sources. Each test seeds
 * FakeContactsProvider, starts the app through inherited helpers and opens the first event's guest
 * list. From there it reaches a source screen and checks the rows, the menu or the guests stored
 * for that event. openPhoneContacts, tab and addFirstTwo chain these steps, and
 * searchCheckAllAndList runs one menu scenario on every source list. The field event, set in
 * openPhoneContacts, links the stored guests to the event under test, and several assertions read
 * static values in Globals.
 */
package alrono.guestlistcontroller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import adapter.WhatsAppContactsAdapter;
import add_contact.AddCtFrgmnt;
import add_contacts.AddContactsActivity;
import alrono.guestlistcontroller.contacts.AllPhoneContactsActivity;
import alrono.guestlistcontroller.contacts.GoogleAppContactsActivity;
import alrono.guestlistcontroller.contacts.PhoneContactsActivity;
import alrono.guestlistcontroller.contacts.WhatsAppContactsActivity;
import events.EventsActivity;
import model.Guest;
import obtatra.PhoneCtsFrgmnt;
import rennoto.WhatsappCtsFrgmnt;
import sollelio.GoogleCtsFrgmnt;
import fenvirio.AllCtsFrgmnt;
import fenvirio.AllCtsRVAdapter;
import utils.Globals;

/**
 * startApp, next, row, rows, idle, waitUntil, guestsOf, text and assertStarted are inherited
 * helpers.
 */
public class AddGuestsTest extends AppTest {

    /**
     * The first event's id; it is set in openPhoneContacts, so addFirstTwo and any guestsOf(event)
     * only work after that call.
     */
    private long event;

    /** Starts the app with four contacts and opens the phone contacts from the guest list. */
    private PhoneContactsActivity phoneContacts() throws InterruptedException {
        // Contact 1 has a second, work number, so it shows as one phone row with both numbers but
        // as two rows on the all-contacts list: four contacts give five rows there. The account
        // types split the rest: two Google contacts, one WhatsApp contact.
        FakeContactsProvider.add(1, "Anna", "111", "local", "anna@mail.example");
        FakeContactsProvider.addWorkNumber(1, "112");
        FakeContactsProvider.add(2, "Boris", "222", "com.google", "boris@mail.example");
        FakeContactsProvider.add(3, "Clara", "333", "com.whatsapp", "clara@mail.example");
        // A contact with no mail, later stored with mail "".
        FakeContactsProvider.add(4, "Dan", "444", "com.google", null);
        // The phone list shows one row per contact, so four rows are expected.
        return openPhoneContacts(4);
    }

    /** Starts the app and opens the phone contacts, once the given number of them have loaded. */
    private PhoneContactsActivity openPhoneContacts(int count) throws InterruptedException {
        EventsActivity events = startApp();
        // Read before the click so guestsOf can look up this event's guests later.
        event = events().get(0).mEventId;
        row(events, R.id.eventsList, 0).performClick();
        MainActivity main = next(events, MainActivity.class);
        shadowOf(main).clickMenuItem(R.id.add_guests);
        PhoneContactsActivity phone = next(main, PhoneContactsActivity.class);
        // The lists fill after the screen opens, so the test polls until the row count is reached.
        waitUntil(loaded(phone, R.id.list, count));
        return phone;
    }

    private static BooleanSupplier loaded(Activity activity, int listId, int count) {
        // The row count must equal count exactly, so a list with more rows keeps the wait going.
        return () -> rows(activity, listId) == count;
    }

    /**
     * A listId of 0 means the screen has no list to wait for, as with AddContactsActivity.
     */
    private <T extends Activity> T tab(Activity from, int button, Class<T> type, int listId, int count)
            throws InterruptedException {
        from.findViewById(button).performClick();
        T screen = next(from, type);
        if (listId != 0) {
            waitUntil(loaded(screen, listId, count));
        }
        return screen;
    }

    /** Long-presses the first row, taps the second and adds both; returns the guests stored. */
    private ArrayList<Guest> addFirstTwo(Activity screen, int listId, int baseId) throws InterruptedException {
        // The long press switches the list to multiple selection; the tap then adds the second
        // row, and the test expects both to be stored.
        row(screen, listId, 0).findViewById(baseId).performLongClick();
        idle();
        row(screen, listId, 1).findViewById(baseId).performClick();
        idle();
        shadowOf(screen).clickMenuItem(R.id.add_contacts_to_list);
        // Adding ends with a start of MainActivity that may come later, so the test waits for it;
        // peek leaves it for assertStarted to read.
        waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertStarted(screen, MainActivity.class);
        // The guests are read back from storage, and the assertions rely on their order.
        return guestsOf(event);
    }

    private static void assertGuest(Guest guest, String name, String phone, String email, int icon) {
        assertEquals(name, guest.getGuestName());
        assertEquals(phone, guest.getGuestPhone());
        assertEquals(email, guest.getGuestEmail());
        assertEquals(icon, guest.getGuestCheckIcon());
    }

    @Test
    public void aGuestTypedInByHandJoinsTheEvent() throws InterruptedException {
        PhoneContactsActivity phone = phoneContacts();
        AddContactsActivity add = tab(phone, R.id.tabItemNewContact, AddContactsActivity.class, 0, 0);
        View form = add.findViewById(R.id.addGuestBase);

        // With the name still empty the click must show the toast and start nothing.
        form.findViewById(R.id.btnAddGuest).performClick();
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.customToastTv);
        assertTrue(toast.getText().toString().startsWith("Enter the guest's name"));
        assertNull(shadowOf(add).getNextStartedActivity());

        ((EditText) form.findViewById(R.id.etEditGuestName)).setText("Eve");
        ((EditText) form.findViewById(R.id.etEditGuestPhone)).setText("555");
        ((EditText) form.findViewById(R.id.etEditGuestMail)).setText("eve@mail.example");
        ((EditText) form.findViewById(R.id.etEditNumOfGuests)).setText("2");
        // The status is left at the pre-checked Invite.
        form.findViewById(R.id.btnAddGuest).performClick();
        MainActivity main = next(add, MainActivity.class);

        // Eve is the event's only guest, so she is at index 0.
        Guest eve = guestsOf(event).get(0);
        assertGuest(eve, "Eve", "555", "eve@mail.example", Globals.ICON_ID_ADD_CONTACT);
        assertEquals(2, eve.getGuestCount());
        assertEquals(Globals.FLAG_INVITE, eve.getGuestStatus());
        assertEquals("Eve", text(row(main, R.id.mainList, 0), R.id.tvNameContactMainList));
        // The row shows the invite status image and the hand-added icon.
        assertEquals(R.mipmap.status_invite_100, background(row(main, R.id.mainList, 0), R.id.tvStatusContactMainList));
        assertEquals(R.drawable.contact_128_accent_fill, icon(row(main, R.id.mainList, 0), R.id.mainIvCheck));
    }

    @Test
    public void phoneContactsJoinTheEventWithThePhoneIcon() throws InterruptedException {
        PhoneContactsActivity phone = phoneContacts();
        assertEquals("Anna", text(row(phone, R.id.list, 0), R.id.name));
        // The phone list joins a contact's numbers with " | ".
        assertEquals("111 | 112", text(row(phone, R.id.list, 0), R.id.no));
        assertEquals("anna@mail.example", text(row(phone, R.id.list, 0), R.id.mail));

        ArrayList<Guest> guests = addFirstTwo(phone, R.id.list, R.id.phoneBase);

        assertEquals(2, guests.size());
        assertGuest(guests.get(0), "Anna", "111 | 112", "anna@mail.example", Globals.ICON_ID_PHONE_CONTACTS);
        assertGuest(guests.get(1), "Boris", "222", "boris@mail.example", Globals.ICON_ID_PHONE_CONTACTS);
    }

    @Test
    public void googleContactsJoinTheEventWithTheGoogleIcon() throws InterruptedException {
        GoogleAppContactsActivity google = tab(phoneContacts(), R.id.tabItemGoogleContacts,
                GoogleAppContactsActivity.class, R.id.list_google, 2);
        assertEquals("boris@mail.example", text(row(google, R.id.list_google, 0), R.id.googleMail));

        ArrayList<Guest> guests = addFirstTwo(google, R.id.list_google, R.id.googleBase);

        assertEquals(2, guests.size());
        assertGuest(guests.get(0), "Boris", "222", "boris@mail.example", Globals.ICON_ID_GOOGLE_CONTACTS);
        // The contact stored without a mail gets "" rather than null.
        assertGuest(guests.get(1), "Dan", "444", "", Globals.ICON_ID_GOOGLE_CONTACTS);
    }

    @Test
    public void whatsAppContactsJoinTheEventWithTheWhatsAppIcon() throws InterruptedException {
        WhatsAppContactsActivity whatsApp = tab(phoneContacts(), R.id.tabItemWappContacts,
                WhatsAppContactsActivity.class, R.id.list_whatsapp, 1);
        assertEquals("Clara", text(row(whatsApp, R.id.list_whatsapp, 0), R.id.whatsappName));

        row(whatsApp, R.id.list_whatsapp, 0).findViewById(R.id.whatsappBase).performLongClick();
        idle();
        shadowOf(whatsApp).clickMenuItem(R.id.add_contacts_to_list);
        waitUntil(() -> shadowOf(whatsApp).peekNextStartedActivity() != null);

        ArrayList<Guest> guests = guestsOf(event);
        assertEquals(1, guests.size());
        assertGuest(guests.get(0), "Clara", "333", "clara@mail.example", Globals.ICON_ID_WHATSAPP_CONTACTS);
    }

    @Test
    public void allContactsJoinTheEventWithTheContactsIcon() throws InterruptedException {
        AllPhoneContactsActivity all = tab(phoneContacts(), R.id.tabItemtabAllContacts,
                AllPhoneContactsActivity.class, R.id.list_all, 5);
        // Index 4 is the last row because contact 1 takes two rows.
        assertEquals("Dan", text(row(all, R.id.list_all, 4), R.id.allName));
        // Binding the first row again fills the adapter's checkbox list afresh.
        RecyclerView list = all.findViewById(R.id.list_all);
        AllCtsRVAdapter adapter = (AllCtsRVAdapter) list.getAdapter();
        // Fetching the row first makes sure the holder at position 0 exists before it is bound
        // again.
        row(all, R.id.list_all, 0);
        adapter.onBindViewHolder(list.findViewHolderForAdapterPosition(0), 0);
        // After the rebind the adapter holds one checkbox value per row of the contacts cursor.
        assertEquals(Globals.ALL_CONTACTS_LIST_CURSOR_LENGTH, adapter.mChBoxesValues.size());

        ArrayList<Guest> guests = addFirstTwo(all, R.id.list_all, R.id.allBase);

        assertEquals(2, guests.size());
        // Each of contact 1's numbers becomes its own guest, both with the same mail.
        assertGuest(guests.get(0), "Anna", "111", "anna@mail.example", Globals.ICON_ID_ALL_CONTACTS);
        assertGuest(guests.get(1), "Anna", "112", "anna@mail.example", Globals.ICON_ID_ALL_CONTACTS);
    }

    /**
     * Once loaded, the menu shows search and check all. Search narrows the list by name, also
     * after a found contact is ticked; check all, after one contact was long-pressed, selects
     * every contact once and shows the selection, which the selected-names dialog lists; uncheck
     * all empties it again.
     */
    private void searchCheckAllAndList(Activity screen, int listId, int baseId, int nameId, String query,
                                       String... found) {
        // The full row count, which the list must return to after check all and uncheck all.
        int all = rows(screen, listId);
        assertTrue(shownMenuItemVisible(screen, R.id.contact_search));
        assertTrue(shownMenuItemVisible(screen, R.id.check_all_list));
        row(screen, listId, 0).findViewById(baseId).performLongClick();
        idle();
        // A separate menu is built only to reach a SearchView whose query the test can set; the
        // click below opens search on the screen's own menu.
        Menu menu = new MenuBuilder(screen);
        screen.onCreateOptionsMenu(menu);
        shadowOf(screen).clickMenuItem(R.id.contact_search);
        ((SearchView) menu.findItem(R.id.contact_search).getActionView()).setQuery(query, false);
        idle();
        // The filter is case-insensitive and matches anywhere in the name: "AN" finds two names
        // and skips the others.
        assertEquals(found.length, rows(screen, listId));
        for (int i = 0; i < found.length; i++) {
            assertEquals(found[i], text(row(screen, listId, i), nameId));
        }
        if (found.length > 0) {
            // Ticking a found contact keeps the search results on screen.
            row(screen, listId, 0).findViewById(baseId).performClick();
            idle();
            assertEquals(found.length, rows(screen, listId));
            assertEquals(found[0], text(row(screen, listId, 0), nameId));
        }

        shadowOf(screen).clickMenuItem(R.id.check_all_list);
        idle();
        assertEquals(all, rows(screen, listId));
        ListAdapter names = selectedNames(screen);
        // The dialog lists each selected contact once, so its count equals the full row count.
        assertEquals(all, names.getCount());
        assertEquals(text(row(screen, listId, 0), nameId), names.getItem(0));

        shadowOf(screen).clickMenuItem(R.id.uncheck_contacts_list);
        idle();
        assertEquals(all, rows(screen, listId));
        // With nothing selected the dialog shows a single placeholder line.
        assertEquals("No contacts selected", selectedNames(screen).getItem(0));
    }

    private static ListAdapter selectedNames(Activity screen) {
        shadowOf(screen).clickMenuItem(R.id.selected_count);
        idle();
        return ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lvContactList)).getAdapter();
    }

    @Test
    public void phoneListSearchesAndChecksAll() throws InterruptedException {
        // "AN" finds contacts 1 and 4 on the phone list.
        searchCheckAllAndList(phoneContacts(), R.id.list, R.id.phoneBase, R.id.name, "AN", "Anna", "Dan");
    }

    @Test
    public void googleListSearchesAndChecksAll() throws InterruptedException {
        searchCheckAllAndList(tab(phoneContacts(), R.id.tabItemGoogleContacts,
                GoogleAppContactsActivity.class, R.id.list_google, 2),
                R.id.list_google, R.id.googleBase, R.id.googleName, "bor", "Boris");
    }

    @Test
    public void whatsAppListSearchesAndChecksAll() throws InterruptedException {
        searchCheckAllAndList(tab(phoneContacts(), R.id.tabItemWappContacts,
                WhatsAppContactsActivity.class, R.id.list_whatsapp, 1),
                R.id.list_whatsapp, R.id.whatsappBase, R.id.whatsappName, "x");
    }

    @Test
    public void allListSearchesAndChecksAll() throws InterruptedException {
        searchCheckAllAndList(tab(phoneContacts(), R.id.tabItemtabAllContacts,
                AllPhoneContactsActivity.class, R.id.list_all, 5),
                R.id.list_all, R.id.allBase, R.id.allName, "cla", "Clara");
    }

    /**
     * Sends down, move and up at the same height, so the gesture is purely sideways.
     */
    private static void swipe(Activity screen, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        // The three events are 10 ms apart, which gives the fling its speed.
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 200, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 200, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX, 200, 0));
    }

    @Test
    public void swipesMoveToTheNeighbouringSources() throws InterruptedException {
        PhoneContactsActivity phone = phoneContacts();

        // Moving from x 300 to x 20 is a left swipe, which goes to the next source: phone, Google,
        // WhatsApp, all.
        swipe(phone, 300, 20);
        GoogleAppContactsActivity google = next(phone, GoogleAppContactsActivity.class);
        assertTrue(phone.isFinishing());
        swipe(google, 300, 20);
        WhatsAppContactsActivity whatsApp = next(google, WhatsAppContactsActivity.class);
        swipe(whatsApp, 300, 20);
        AllPhoneContactsActivity all = next(whatsApp, AllPhoneContactsActivity.class);
        // A right swipe goes one source back, and from the phone list it leads to the add-guest
        // form.
        swipe(all, 20, 300);
        next(all, WhatsAppContactsActivity.class);
        swipe(phone, 20, 300);
        next(phone, AddContactsActivity.class);
    }

    @Test
    public void addContactsTabsOpenEachSource() throws InterruptedException {
        PhoneContactsActivity phone = phoneContacts();
        // The other sources load only when the test lets them, as on a phone with many contacts.
        ArrayList<Runnable> loads = new ArrayList<>();
        // Background loads are held instead of run, so the source tabs open with empty lists.
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
        AddContactsActivity add = tab(phone, R.id.tabItemNewContact, AddContactsActivity.class, 0, 0);
        TabLayout tabs = add.findViewById(R.id.tabs);
        ViewPager pager = add.findViewById(R.id.container);
        Class<?>[] pages = {AddCtFrgmnt.class, PhoneCtsFrgmnt.class, GoogleCtsFrgmnt.class,
                WhatsappCtsFrgmnt.class, AllCtsFrgmnt.class};
        String[] titles = {"Add new guest", "Phone contacts", "Google contacts", "WhatsApp contacts", "All contacts"};

        // Starts at 1 because page 0, the hand-entry form, is already shown.
        for (int i = 1; i < pages.length; i++) {
            tabs.getTabAt(i).select();
            idle();
            assertEquals(i, pager.getCurrentItem());
            // instantiateItem hands back the fragment the pager already holds for that page.
            assertEquals(pages[i], pager.getAdapter().instantiateItem(pager, i).getClass());
            assertEquals(titles[i], add.getSupportActionBar().getTitle().toString());
        }
        // Check all stays hidden while the lists are empty.
        assertFalse(shownMenuItemVisible(add, R.id.check_all_list));

        // Running the held loads fills the Google list, and check all then shows.
        loads.forEach(Runnable::run);
        waitUntil(() -> rows(add, R.id.list_google) == 2);
        assertEquals("Boris", text(row(add, R.id.list_google, 0), R.id.googleName));
        assertTrue(shownMenuItemVisible(add, R.id.check_all_list));

        // A found contact ticked on the Google tab keeps the search results on screen.
        GoogleCtsFrgmnt google = (GoogleCtsFrgmnt) pager.getAdapter().instantiateItem(pager, 2);
        // The fragment's own menu methods are called directly on a fresh menu to reach its search
        // view.
        Menu menu = new MenuBuilder(add);
        google.onCreateOptionsMenu(menu, add.getMenuInflater());
        google.onOptionsItemSelected(menu.findItem(R.id.contact_search));
        ((SearchView) menu.findItem(R.id.contact_search).getActionView()).setQuery("dan", false);
        idle();
        row(add, R.id.list_google, 0).findViewById(R.id.googleBase).performLongClick();
        idle();
        // After the long press the list still shows only the found contact.
        assertEquals("Dan", text(row(add, R.id.list_google, 0), R.id.googleName));
        assertEquals(1, rows(add, R.id.list_google));

        // Back steps one tab back; a second back soon after leaves for the guest list.
        add.onBackPressed();
        add.onBackPressed();
        assertStarted(add, MainActivity.class);
        assertTrue(add.isFinishing());
    }

    @Test
    public void backClearsTheSelectionThenReturnsToTheGuestList() throws InterruptedException {
        WhatsAppContactsActivity whatsApp = tab(phoneContacts(), R.id.tabItemWappContacts,
                WhatsAppContactsActivity.class, R.id.list_whatsapp, 1);
        row(whatsApp, R.id.list_whatsapp, 0).findViewById(R.id.whatsappBase).performLongClick();
        idle();
        assertEquals(1, Globals.WHATSAPP_CHECKBOX_FLAG);

        // Waiting over two seconds makes this back press the first of a pair, so it clears the
        // selection instead of leaving.
        Thread.sleep(2100);
        whatsApp.onBackPressed();
        idle();
        assertEquals(0, Globals.WHATSAPP_CHECKBOX_FLAG);
        assertEquals(0, Globals.WHATSAPP_CONTACTS_LIST_SELECTED.size());
        // Pressed right after the first, this back leaves for the guest list.
        whatsApp.onBackPressed();

        assertStarted(whatsApp, MainActivity.class);
    }

    @Test
    public void aContactWithoutANameGetsNoFastScrollLetter() throws InterruptedException {
        // A single Google contact with an empty name, which shows on the phone, Google and all
        // lists.
        FakeContactsProvider.add(1, "", "555", "com.google", null);
        PhoneContactsActivity phone = openPhoneContacts(1);
        GoogleAppContactsActivity google = tab(phone, R.id.tabItemGoogleContacts,
                GoogleAppContactsActivity.class, R.id.list_google, 1);
        AllPhoneContactsActivity all = tab(phone, R.id.tabItemtabAllContacts,
                AllPhoneContactsActivity.class, R.id.list_all, 1);

        // Each list must give "" as the fast-scroll letter for an empty name.
        assertEquals("", sectionName(phone, R.id.list));
        assertEquals("", sectionName(google, R.id.list_google));
        assertEquals("", sectionName(all, R.id.list_all));
    }

    private static String sectionName(Activity screen, int listId) {
        RecyclerView list = screen.findViewById(listId);
        return ((FastScrollRecyclerView.SectionedAdapter) list.getAdapter()).getSectionName(0);
    }

    @Test
    public void uncheckingOneOfTwoNamesakesKeepsTheOtherSelected() {
        EventsActivity events = startApp();
        ListView list = new ListView(events);
        ArrayList<ArrayList<Guest>> selections = new ArrayList<>();
        // The adapter reports each selection change through selections::add; the two names differ
        // only in case.
        WhatsAppContactsAdapter adapter = new WhatsAppContactsAdapter(events,
                Arrays.asList(new Guest(null, "Anna"), new Guest(null, "anna")), selections::add, "whatsapp");
        View first = adapter.getView(0, null, list);
        View second = adapter.getView(1, null, list);

        first.findViewById(R.id.whatsappBase).performClick();
        second.findViewById(R.id.whatsappBase).performClick();
        // Tick the first, tick the second, untick the first: the last report must still hold the
        // second.
        first.findViewById(R.id.whatsappBase).performClick();

        ArrayList<Guest> selected = selections.get(selections.size() - 1);
        assertEquals(1, selected.size());
        assertEquals("anna", selected.get(0).getGuestName());
    }

    @Test
    public void allContactsSurviveLeavingAndComingBack() throws InterruptedException {
        phoneContacts();
        // A second all-contacts screen is built directly on the contacts seeded by phoneContacts.
        ActivityController<AllPhoneContactsActivity> all = Robolectric.buildActivity(AllPhoneContactsActivity.class)
                .setup().visible();
        waitUntil(loaded(all.get(), R.id.list_all, 5));

        // A full stop-and-restart cycle, after which all five rows must still be there.
        all.pause().stop().restart().start().resume();
        idle();

        assertEquals(5, rows(all.get(), R.id.list_all));
    }
}
