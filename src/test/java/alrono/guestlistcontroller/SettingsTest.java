/*
 * Checks the settings screen reached from the events menu: values typed or switched there are
 * stored and read back by new activities, the theme picker stores a colour set that later screens
 * apply, and each information item starts the expected intent. settings() starts the app and opens
 * SettingsActivity through the action_settings menu item, and most tests begin there. Stored
 * values are checked either through GetPreferences or by building a fresh activity with
 * Robolectric and reading its views.
 */
package alrono.guestlistcontroller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Switch;

import androidx.appcompat.app.ActionBar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import alrono.guestlistcontroller.send_messages.SendingEMailToAuthor;
import events.EventsActivity;
import utils.GetPreferences;
import utils.Globals;
import utils.Util;

public class SettingsTest extends AppTest {

    private SettingsActivity settings() {
        EventsActivity events = startApp();
        shadowOf(events).clickMenuItem(R.id.action_settings);
        return next(events, SettingsActivity.class);
    }

    /**
     * Reads a view's flat background colour; it throws ClassCastException if the background is not
     * a ColorDrawable, so it suits only views painted with a plain colour.
     */
    private static int background(View view) {
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    @Test
    public void theNameTypedInIsSavedOnBackAndGreetsTheNextStart() {
        SettingsActivity settings = settings();

        ((EditText) settings.findViewById(R.id.etUserName)).setText("Alex");
        // The name is saved when Back is pressed, and a StartActivity built afterwards reads it to
        // form the greeting.
        settings.onBackPressed();
        next(settings, EventsActivity.class);

        StartActivity splash = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertEquals("Hi Alex!", text(splash, R.id.userName));
    }

    /**
     * Opens the colour picker from the base-colour item, taps the grid cell at position, passing
     * it as the id as well, and returns the SettingsActivity the picker starts once a colour is
     * chosen.
     */
    private SettingsActivity chooseTheme(SettingsActivity settings, int position) {
        settings.findViewById(R.id.tvBaseColor).performClick();
        ColorPickerViewActivity picker = next(settings, ColorPickerViewActivity.class);
        GridView grid = picker.findViewById(R.id.colorGv);
        grid.performItemClick(grid.getChildAt(position), position, position);
        return next(picker, SettingsActivity.class);
    }

    @Test
    public void aChosenThemeIsStoredShownAndUsedFromThenOn() {
        SettingsActivity settings = settings();
        settings.findViewById(R.id.tvBaseColor).performClick();
        ColorPickerViewActivity picker = next(settings, ColorPickerViewActivity.class);
        GridView grid = picker.findViewById(R.id.colorGv);
        // The grid must list exactly these seven names in this order, each item painted with the
        // matching entry of colorsListValues.
        String[] names = {"PURPLE", "ORANGE", "DARK GREY BLUE", "STROMBOLI", "PIPPIN", "SILVER", "INDIGO"};
        String[] swatches = picker.getResources().getStringArray(R.array.colorsListValues);
        assertEquals(names.length, grid.getAdapter().getCount());
        for (int i = 0; i < names.length; i++) {
            View item = grid.getAdapter().getView(i, null, grid);
            assertEquals(names[i], text(item, R.id.tvSettingsColorName));
            assertEquals(Color.parseColor(swatches[i]), background(item.findViewById(R.id.tvSettingsColor)));
        }
        // Back from the picker without a choice returns to settings.
        picker.onBackPressed();
        settings = next(picker, SettingsActivity.class);

        // Choosing purple stores the purpleColorsSet array as the current colour set, shows the
        // name on the item and repaints the base layout with #38006B.
        settings = chooseTheme(settings, Globals.COLOR_SET_PURPLE);
        String[] purple = new GetPreferences(context).getColorsSet();
        assertEquals(Arrays.asList(context.getResources().getStringArray(R.array.purpleColorsSet)), Arrays.asList(purple));
        assertEquals("PURPLE", text(settings, R.id.tvBaseColor));
        assertEquals(Color.parseColor("#38006B"), background(settings.findViewById(R.id.llBaseSettings)));

        // Switching to indigo replaces the stored set, and screens built afterwards, the splash
        // and the events list, paint with #1A237E.
        settings = chooseTheme(settings, Globals.COLOR_SET_INDIGO);
        assertNotEquals(Arrays.asList(purple), Arrays.asList(new GetPreferences(context).getColorsSet()));

        StartActivity splash = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertEquals(Color.parseColor("#1A237E"), background(splash.findViewById(R.id.splash_screen)));
        EventsActivity events = Robolectric.buildActivity(EventsActivity.class).setup().get();
        assertEquals(Color.parseColor("#1A237E"), background(events.findViewById(R.id.eventBase)));
    }

    @Test
    public void theOptionsAreStoredAndShownAgain() {
        SettingsActivity settings = settings();
        ((Switch) settings.findViewById(R.id.swAddPlace)).setChecked(true);
        ((Switch) settings.findViewById(R.id.swAlarmON)).setChecked(true);
        assertEquals("Alarm on", text(settings, R.id.swAlarmON));

        // A new SettingsActivity shows the stored switch states; swAddAddress was never touched
        // and stays off.
        settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();

        assertTrue(((Switch) settings.findViewById(R.id.swAddPlace)).isChecked());
        assertFalse(((Switch) settings.findViewById(R.id.swAddAddress)).isChecked());
        assertTrue(((Switch) settings.findViewById(R.id.swAlarmON)).isChecked());
        assertEquals("Alarm on", text(settings, R.id.swAlarmON));
        assertTrue(new GetPreferences(context).getMessageAddPlace());
        assertEquals(Globals.ALARM_NOTIFICATION_ON, new GetPreferences(context).getAlarmNotification());
    }

    @Test
    public void withTheAlarmOnAPastEventRingsTheAlarm() {
        List<MediaPlayer> players = new ArrayList<>();
        // Every media source gets a 3000 ms duration with no preparation delay, and each
        // MediaPlayer created is collected so the test can count them.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_RING, 5, 0);
        // Both events lie in the past; with the alarm still off, opening settings starts no
        // player.
        addEvent(11, "Party", "", "", "2000-01-15", "");
        addEvent(12, "Fair", "", "", "2000-02-01", "");
        SettingsActivity settings = settings();
        assertTrue(players.isEmpty());

        ((Switch) settings.findViewById(R.id.swAlarmON)).setChecked(true);
        // Saving the switch on Back and returning to the events screen starts exactly one playing
        // player for the two past events.
        settings.onBackPressed();
        next(settings, EventsActivity.class);

        assertEquals(1, players.size());
        assertTrue(players.get(0).isPlaying());
    }

    @Test
    public void aBitmapResizedToItsOwnSizeStaysUsable() {
        // copy with false yields an immutable bitmap; resizing it to its own 8 by 8 size must not
        // hand back a recycled bitmap.
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).copy(Bitmap.Config.ARGB_8888, false);

        assertFalse(Util.getResizedBitmap(bitmap, 8, 8).isRecycled());
    }

    @Test
    public void theFileLocationIsTheExportFolder() {
        SettingsActivity settings = settings();

        // The shown location is the GUEST_LIST folder on external storage, the same folder the
        // export tests read.
        assertEquals(Environment.getExternalStorageDirectory() + "/GUEST_LIST/", text(settings, R.id.tvFileLocation));
    }

    @Test
    public void theAuthorRecommendRateAndPromoItemsHandOnTheirIntents() {
        SettingsActivity settings = settings();

        // The send button of the author mail screen starts a chooser; its inner intent carries the
        // feedback address and the typed text.
        settings.findViewById(R.id.tvSendWishes).performClick();
        SendingEMailToAuthor mail = next(settings, SendingEMailToAuthor.class);
        ((EditText) mail.findViewById(R.id.emailtext)).setText("Thanks");
        mail.findViewById(R.id.emailsendbutton).performClick();
        Intent wishes = shadowOf(mail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("feedback@mail.example", wishes.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("Thanks", wishes.getStringExtra(Intent.EXTRA_TEXT));

        // Recommend sends the i_recommend text with ACTION_SEND, Rating opens this package's store
        // page through a market URI, and Promo starts an ACTION_VIEW.
        settings.findViewById(R.id.tvRecommend).performClick();
        Intent recommend = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, recommend.getAction());
        assertEquals(settings.getString(R.string.i_recommend), recommend.getStringExtra(Intent.EXTRA_TEXT));

        settings.findViewById(R.id.tvRating).performClick();
        assertEquals("market://details?id=alrono.guestlistcontroller", shadowOf(settings).getNextStartedActivity().getDataString());

        settings.findViewById(R.id.tvPromo).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(settings).getNextStartedActivity().getAction());
    }

    @Test
    public void aboutShowsTheVersionAndUpReturnsToSettings() {
        SettingsActivity settings = settings();

        settings.findViewById(R.id.tvAbout).performClick();
        AboutActivity about = next(settings, AboutActivity.class);
        assertEquals("Version 2.34", text(about, R.id.tvAboutVersion));

        // The Up arrow is shown and leads, through the manifest, to Settings.
        assertTrue((about.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        assertEquals(SettingsActivity.class.getName(), about.getSupportParentActivityIntent().getComponent().getClassName());
        // clickMenuItem returns true when the Up item is handled.
        assertTrue(shadowOf(about).clickMenuItem(android.R.id.home));
    }

    @Test
    public void backReturnsToTheEvents() {
        SettingsActivity settings = settings();

        settings.onBackPressed();

        assertStarted(settings, EventsActivity.class);
    }
}
