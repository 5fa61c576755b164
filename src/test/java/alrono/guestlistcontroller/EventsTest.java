/*
 * Robolectric tests of the events screens and their background services, each starting from the
 * reset state AppTest sets up. Most tests seed events or guests through the adapter fixtures,
 * start the app, act on rows or menu items, then check both the views and the stored data. Form
 * flows go through the add or edit screen, the date and time pickers and the confirmation screen,
 * and end on a freshly built events list. Service tests drive NotificationService and TimeService
 * directly, reading a private timer by reflection and capturing MediaPlayer instances through
 * Robolectric's media shadows.
 */
package alrono.guestlistcontroller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import adapter.EventsAdapter;

import events.AddNewEventActivity;
import events.EditEventActivity;
import events.EventsActivity;
import events.notification.NotificationService;
import receiver.TimeService;
import utils.Globals;

public class EventsTest extends AppTest {

    @Test
    public void firstStartCreatesTheDefaultEventWithTheStoredGuests() {
        // The guest is stored under event id 0 before any event exists; the assertions below show
        // the first start places it in the default event.
        addGuest(1, "Zoe", "1", "", 0, 0, 5, 0);

        EventsActivity events = startApp();

        assertEquals("Guest list", text(row(events, R.id.eventsList, 0), R.id.eventName));
        // The default event's id is read from storage rather than assumed.
        long defaultEvent = events().get(0).mEventId;
        assertEquals("Zoe", guestsOf(defaultEvent).get(0).getGuestName());
        // The silver set is the first start's theme.
        assertEquals(context.getResources().getStringArray(R.array.silverColorsSet)[Globals.COLOR_PRIMARY_INT],
                Globals.COLOR_PRIMARY);
        // The guest stored beforehand does not lead to a second event.
        assertEquals(1, events().size());
    }

    @Test
    public void startGreetsWithTheStoredName() {
        // commit writes synchronously, so the splash reads the name during its first setup.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("settings_user_name", "Alex").commit();

        // Built without the launcher intent, since only the greeting is checked and the splash's
        // next screen is not followed.
        StartActivity splash = Robolectric.buildActivity(StartActivity.class).setup().get();

        assertEquals("Hi Alex!", text(splash, R.id.userName));
    }

    @Test
    public void startGreetsWithTheGoogleAccountAndSavesIt() {
        shadowOf(AccountManager.get(context)).addAccount(new Account("jane.doe@gmail.com", "com.google"));

        StartActivity splash = Robolectric.buildActivity(StartActivity.class).setup().get();

        assertEquals("Hi jane.doe!", text(splash, R.id.userName));
        assertEquals("jane.doe", PreferenceManager.getDefaultSharedPreferences(context).getString("settings_user_name", ""));
    }

    @Test
    public void eventsListShowsTheEventsInDateOrder() {
        // Today's date in the stored yyyy-MM-dd form makes Dinner today's event; Locale.US keeps
        // the digits ASCII.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        addEvent(11, "Wedding", "Hall", "Main St 1", "2099-05-02", "18:00");
        addEvent(12, "Party", "Club", "Side St 2", "2000-01-15", "20:30");
        addEvent(13, "Dinner", "Home", "Elm St 3", today, "19:00");

        EventsActivity events = startApp();

        // Three added events plus the default event made on first start give four rows.
        assertEquals(4, rows(events, R.id.eventsList));
        // Row 0 is the default event, which has no date, and shows the labels Place, Address, Date
        // and Time instead of values.
        View empty = row(events, R.id.eventsList, 0);
        assertEquals("Guest list", text(empty, R.id.eventName));
        assertEquals("Place", text(empty, R.id.eventPlace));
        assertEquals("Address", text(empty, R.id.eventAddress));
        assertEquals("Date", text(empty, R.id.eventDate));
        assertEquals("Time", text(empty, R.id.eventTime));

        // Undated first, then ascending by date: 2000-01-15, today, 2099-05-02; dates are shown as
        // dd-MM-yyyy, so 2000-01-15 becomes 15-01-2000.
        View past = row(events, R.id.eventsList, 1);
        assertEquals("Party", text(past, R.id.eventName));
        assertEquals("Club", text(past, R.id.eventPlace));
        assertEquals("Side St 2", text(past, R.id.eventAddress));
        assertEquals("15-01-2000", text(past, R.id.eventDate));
        assertEquals("20:30", text(past, R.id.eventTime));
        // A past event shows the red bell, today's event the yellow one, and a future event none.
        assertBell(past, R.mipmap.bell_red);
        // 15 January 2000 was a Saturday.
        assertEquals(R.drawable.day_sat, shadowOf(((ImageView) past.findViewById(R.id.iVEventDay)).getBackground()).getCreatedFromResId());

        View todays = row(events, R.id.eventsList, 2);
        assertEquals("Dinner", text(todays, R.id.eventName));
        assertBell(todays, R.mipmap.bell_yellow);

        View future = row(events, R.id.eventsList, 3);
        assertEquals("Wedding", text(future, R.id.eventName));
        assertEquals("02-05-2099", text(future, R.id.eventDate));
        assertEquals(View.GONE, future.findViewById(R.id.frNotification).getVisibility());

        // The past event's row, recycled for the undated event, keeps neither bell nor weekday.
        RecyclerView list = events.findViewById(R.id.eventsList);
        // Binding position 0 into the holder that showed the past event checks that
        // onBindViewHolder clears the bell and weekday a dated row set, instead of leaving them
        // from the earlier bind.
        EventsAdapter.ViewHolder recycled = (EventsAdapter.ViewHolder) list.findViewHolderForAdapterPosition(1);
        ((EventsAdapter) list.getAdapter()).onBindViewHolder(recycled, 0);
        assertEquals(View.GONE, recycled.mFrNotification.getVisibility());
        assertNull(recycled.mIvEventDay.getBackground());
    }

    private static void assertBell(View row, int bell) {
        assertEquals(View.VISIBLE, row.findViewById(R.id.frNotification).getVisibility());
        assertEquals(bell, shadowOf(((ImageView) row.findViewById(R.id.ivNotification)).getBackground()).getCreatedFromResId());
    }

    @Test
    public void addedEventsShowInDateOrder() {
        EventsActivity events = startApp();

        // Each call returns the events screen built after the confirmation; the screen passed in
        // is no longer the current one.
        events = addEventThroughTheForm(events, "Concert", "Arena", "Park Rd", 2099, 6, 1, 21, 5);
        // Months are zero-based as in DatePickerDialog, so 0 is January and 6 is July; the 2098
        // event sorts before the 2099 concert and lands in row 1.
        events = addEventThroughTheForm(events, "", "Cafe", "", 2098, 0, 9, 9, 0);

        assertEquals(3, rows(events, R.id.eventsList));
        View nameless = row(events, R.id.eventsList, 1);
        // An empty name is shown as Event name.
        assertEquals("Event name", text(nameless, R.id.eventName));
        assertEquals("Cafe", text(nameless, R.id.eventPlace));
        assertEquals("09-01-2098", text(nameless, R.id.eventDate));
        // Hours and minutes are zero-padded to two digits: 9 and 0 show as 09:00, 21 and 5 as
        // 21:05.
        assertEquals("09:00", text(nameless, R.id.eventTime));
        View concert = row(events, R.id.eventsList, 2);
        assertEquals("Concert", text(concert, R.id.eventName));
        assertEquals("Park Rd", text(concert, R.id.eventAddress));
        assertEquals("01-07-2099", text(concert, R.id.eventDate));
        assertEquals("21:05", text(concert, R.id.eventTime));
    }

    private EventsActivity addEventThroughTheForm(EventsActivity events, String name, String place, String address,
                                                  int year, int month, int day, int hour, int minute) {
        // Clicks the add item on the options menu, then builds the screen it started.
        shadowOf(events).clickMenuItem(R.id.add_new_event);
        AddNewEventActivity form = next(events, AddNewEventActivity.class);
        ((EditText) form.findViewById(R.id.etEventName)).setText(name);
        ((EditText) form.findViewById(R.id.etEventPlace)).setText(place);
        ((EditText) form.findViewById(R.id.etEventAddress)).setText(address);
        form.findViewById(R.id.tvEventDate).performClick();
        // getLatestDialog returns the picker the click just opened; the cast fails if another kind
        // of dialog is showing.
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(year, month, day);
        // The positive button hands the chosen date to the form; idle runs what it posts before
        // the next click.
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        form.findViewById(R.id.tvEventTime).performClick();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(hour, minute);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        form.findViewById(R.id.btnSaveEvent).performClick();
        return afterConfirmation(form);
    }

    /** The saved form shows the confirmation, which opens the events list after three seconds. */
    private static EventsActivity afterConfirmation(Activity form) {
        OkActivity ok = next(form, OkActivity.class);
        // With less looper time no start is recorded yet, and next fails its not-null assert.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return next(ok, EventsActivity.class);
    }

    @Test
    public void editedEventKeepsItsGuests() {
        addGuest(1, "Zoe", "1", "", 0, 0, 5, 0);
        EventsActivity events = startApp();
        // The id of the default event, which holds the guest after the first start.
        long id = events().get(0).mEventId;

        // A long click on a row opens the edit form for that event, whereas a plain click opens
        // its guest list, as the tapping test shows.
        row(events, R.id.eventsList, 0).performLongClick();
        EditEventActivity form = next(events, EditEventActivity.class);
        assertEquals("Guest list", text(form, R.id.etEventName));
        ((EditText) form.findViewById(R.id.etEventName)).setText("Birthday");
        ((EditText) form.findViewById(R.id.etEventPlace)).setText("Garden");
        form.findViewById(R.id.btnSaveEvent).performClick();
        events = afterConfirmation(form);

        View edited = row(events, R.id.eventsList, 0);
        assertEquals("Birthday", text(edited, R.id.eventName));
        assertEquals("Garden", text(edited, R.id.eventPlace));
        // The guest is still stored under the same event id after the edit.
        assertEquals("Zoe", guestsOf(id).get(0).getGuestName());
    }

    @Test
    public void deletedEventTakesItsGuests() {
        addGuest(1, "Zoe", "1", "", 0, 0, 5, 0);
        EventsActivity events = startApp();
        long id = events().get(0).mEventId;

        row(events, R.id.eventsList, 0).performLongClick();
        EditEventActivity form = next(events, EditEventActivity.class);
        // Deleting returns straight to the events list, without the confirmation screen.
        form.findViewById(R.id.btnDeleteEvent).performClick();
        events = next(form, EventsActivity.class);

        assertEquals(0, events().size());
        // The deleted event's guests are gone from storage too.
        assertEquals(0, guestsOf(id).size());
        assertEquals("No events yet. Add one from the menu.", text(events, R.id.tvEmptyList1));
    }

    @Test
    public void tappingAnEventOpensItsGuestList() {
        addEvent(11, "Wedding", "Hall", "Main St 1", "2099-05-02", "18:00");
        EventsActivity events = startApp();

        row(events, R.id.eventsList, 1).performClick();
        MainActivity main = next(events, MainActivity.class);

        // Tapping the row fills the selected-event globals, and the guest list screen takes the
        // event name as its title.
        assertEquals(11, Globals.SELECTED_EVENT_ID);
        assertEquals("Wedding", Globals.SELECTED_EVENT_NAME);
        assertEquals("Hall", Globals.SELECTED_EVENT_PLACE);
        assertEquals("Main St 1", Globals.SELECTED_EVENT_ADDRESS);
        assertEquals("Wedding", main.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void theNotificationServiceRunsSurvivesARestartAndStopsItsTimer() throws Exception {
        ServiceController<NotificationService> service = Robolectric.buildService(NotificationService.class).create();
        // onStartCommand gets a null intent, as Android passes when it restarts a sticky service.
        service.get().onStartCommand(null, 0, 1);
        // The private mTimer field is reached by reflection, as no accessor is used here.
        Field timer = NotificationService.class.getDeclaredField("mTimer");
        timer.setAccessible(true);

        // destroy runs onDestroy; the block below checks the timer was cancelled by trying to
        // schedule on it.
        service.destroy();

        try {
            ((Timer) timer.get(service.get())).schedule(new TimerTask() {
                @Override
                public void run() {
                }
            }, 1000);
            fail("the timer still runs");
        } catch (IllegalStateException cancelled) {
            // a cancelled Timer takes no more tasks
        }
    }

    @Test
    public void theTimedAlarmRingsTheDefaultAlarmSound() throws InterruptedException {
        List<MediaPlayer> players = new ArrayList<>();
        // Every data source reports a 3000 ms duration and no preparation delay, so the player can
        // prepare the alarm URI.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        // Keeps each MediaPlayer as it is created, whichever thread creates it.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_ALARM, 5, 0);

        // The intent carries time_to_alarm_broadcast as a long extra for the service to read.
        Robolectric.buildService(TimeService.class, new Intent().putExtra("time_to_alarm_broadcast", 1L))
                .create().startCommand(0, 1);
        // The player is created from background work, so the test polls instead of asserting at
        // once.
        waitUntil(() -> !players.isEmpty());

        assertTrue(players.get(0).isPlaying());
        // The data source is compared with the default alarm ringtone URI in Robolectric's
        // DataSource form.
        assertEquals(DataSource.toDataSource(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM)),
                shadowOf(players.get(0)).getDataSource());
    }

    @Test
    public void settingsItemOpensSettings() {
        EventsActivity events = startApp();

        shadowOf(events).clickMenuItem(R.id.action_settings);

        assertStarted(events, SettingsActivity.class);
        // Opening settings also finishes the events screen.
        assertTrue(events.isFinishing());
    }
}
