/*
 * Base class for Robolectric UI tests. Before each test it resets shared static state, then starts
 * the app from its launcher intent. It steps from screen to screen by reading the intent each
 * activity last started and building an activity from it. Helpers read RecyclerView rows, menu
 * item visibility, the resources drawables were made from and view texts, and wait on background
 * work by idling the main looper. Fixtures write and read events and guests straight through
 * MainGuestAdapter, so a test can seed data before startApp and check the stored data afterwards.
 */
package alrono.guestlistcontroller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import adapter.MainGuestAdapter;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.graphics.drawable.BitmapDrawable;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import events.EventsActivity;
import model.EventModel;
import model.Guest;
import utils.Globals;
import utils.Util;

/**
 * Test helpers: the app is started through its launcher intent and driven screen by screen, as a
 * user moves through it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * The same application instance serves the launcher lookup and the adapter-based fixtures.
     */
    protected final Context context = RuntimeEnvironment.getApplication();

    /** Robolectric keeps static fields between tests; a new process starts with these. */
    @Before
    public void newProcess() {
        // Lists become empty and selections null, so contacts loaded in an earlier test do not
        // show in a later one.
        Globals.PHONE_CONTACTS_LIST = new ArrayList<>();
        Globals.GOOGLE_CONTACTS_LIST = new ArrayList<>();
        Globals.WHATSAPP_CONTACTS_LIST = new ArrayList<>();
        Globals.ALL_CONTACTS_LIST = new ArrayList<>();
        Globals.PHONE_CONTACTS_LIST_SELECTED = null;
        Globals.GOOGLE_CONTACTS_LIST_SELECTED = null;
        Globals.WHATSAPP_CONTACTS_LIST_SELECTED = null;
        Globals.ALL_CONTACTS_LIST_SELECTED = null;
        Util.resetCheckFlags();
        // The fake provider is installed empty here, so a test adds its contacts in the test body,
        // after this method and before starting the app.
        FakeContactsProvider.install();
        // The user allows what EventsActivity asks for.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CALL_PHONE, Manifest.permission.INTERNET);
    }

    protected EventsActivity startApp() {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        StartActivity splash = Robolectric.buildActivity(StartActivity.class, launch).setup().get();
        // Two seconds of looper time let the splash start the events screen before next looks for
        // it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return next(splash, EventsActivity.class);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Builds the screen that the given one started last, and checks its class. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        // Idling first runs any start posted to the looper; getNextStartedActivity consumes the
        // intent it returns, so a second call for the same start gets null and fails the assert.
        idle();
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started from " + from.getClass().getSimpleName(), intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // The activity is built with the very intent that started it, so it sees the same extras.
        T activity = Robolectric.buildActivity(type, intent).setup().visible().get();
        idle();
        return activity;
    }

    protected static void assertStarted(Activity from, Class<?> type) {
        idle();
        // Unlike next, this only checks the started class and builds nothing, for screens a test
        // does not need to drive.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started from " + from.getClass().getSimpleName(), intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
    }

    protected static View row(Activity activity, int listId, int position) {
        RecyclerView list = activity.findViewById(listId);
        // A RecyclerView binds only rows near its visible range, so the list is scrolled and laid
        // out before the holder is looked up; a position the adapter lacks gives a null holder and
        // fails the assert.
        list.scrollToPosition(position);
        idle();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position, holder);
        return holder.itemView;
    }

    protected static int rows(Activity activity, int listId) {
        RecyclerView list = activity.findViewById(listId);
        // A list with no adapter set counts as zero rows.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** Builds the screen's options menu afresh, as invalidateOptionsMenu does. */
    protected static boolean menuItemVisible(Activity activity, int id) {
        // A fresh MenuBuilder reflects what onCreateOptionsMenu decides now, apart from what the
        // action bar currently shows; an id the menu lacks makes findItem return null and this
        // throws.
        Menu menu = new MenuBuilder(activity);
        activity.onCreateOptionsMenu(menu);
        return menu.findItem(id).isVisible();
    }

    /** Whether the action bar shows the item, in the menu as the screen last made it. */
    protected static boolean shownMenuItemVisible(Activity activity, int id) {
        // The toolbar is found by AppCompat's action_bar id; on a screen without it findViewById
        // returns null and the next call throws.
        Toolbar bar = activity.findViewById(androidx.appcompat.R.id.action_bar);
        return bar.getMenu().findItem(id).isVisible();
    }

    /** The resource an ImageView's bitmap was decoded from. */
    protected static int icon(View row, int id) {
        // Robolectric's shadow bitmap records the resource id it was decoded from; the cast fails
        // if the drawable is not a BitmapDrawable.
        return shadowOf(((BitmapDrawable) ((ImageView) row.findViewById(id)).getDrawable()).getBitmap()).getCreatedFromResId();
    }

    /** The resource a view's background was made from. */
    protected static int background(View row, int id) {
        // Same idea for backgrounds: the drawable's shadow gives the resource it was created from.
        return shadowOf(row.findViewById(id).getBackground()).getCreatedFromResId();
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Background tasks run on their own threads; the main looper runs their results. */
    protected static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 400 times with 50 ms sleeps, about 20 seconds of real time, plus 100 ms of
        // looper time per round, then fails.
        for (int i = 0; i < 400; i++) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // Sleeping gives worker threads real time to finish, while idle only advances the main
            // looper's clock and runs what they posted.
            Thread.sleep(50);
        }
        fail("timed out");
    }

    protected static String pdfText(File pdf) throws IOException {
        PdfReader reader = new PdfReader(pdf.getPath());
        StringBuilder text = new StringBuilder();
        // PdfReader numbers pages from 1, so the loop runs through getNumberOfPages inclusive and
        // joins each page's text with no separator.
        for (int page = 1; page <= reader.getNumberOfPages(); page++) {
            text.append(new PdfTextExtractor(reader).getTextFromPage(page));
        }
        return text.toString();
    }

    protected EventModel addEvent(long id, String name, String place, String address, String date, String time) {
        EventModel event = new EventModel(id, name, place, address, date, time);
        // A throwaway adapter with null collaborators is built only to reach its storage methods.
        new MainGuestAdapter(context, null, null, 1).addEvent(event);
        return event;
    }

    protected Guest addGuest(long id, String name, String phone, String email, int count, int status,
                             int icon, long eventId) {
        // Delegates with a null accompany value.
        return addGuest(id, name, phone, email, count, null, status, icon, eventId);
    }

    protected Guest addGuest(long id, String name, String phone, String email, int count, String accompany,
                             int status, int icon, long eventId) {
        Guest guest = new Guest(id, 0, null, name, phone, email, count, accompany, status, icon, eventId);
        // The guest is stored under eventId with Globals.ADD_NEW_GUEST, and the object the test
        // built is returned.
        new MainGuestAdapter(context, null, null, 1).addContactsToGuestList(guest, Globals.ADD_NEW_GUEST, eventId);
        return guest;
    }

    protected ArrayList<Guest> guestsOf(long eventId) {
        // Reads back from storage, so the result shows what screens saved rather than objects the
        // test built.
        return new MainGuestAdapter(context, null, null, 1).getGuestsListByEventID(context, eventId);
    }

    protected ArrayList<EventModel> events() {
        // Returns the stored events as the adapter loads them.
        return new MainGuestAdapter(context, null, null, 1).getEventsList(context);
    }
}
