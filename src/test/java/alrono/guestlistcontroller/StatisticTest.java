/*
 * Exercises the statistic screens of one event: the per-status counts of StatisticActivity, the
 * StatisticData list of a chosen status row, the StatisticEditGuestDataActivity form reached from
 * that list, and the exports made from a status list. statistic() creates event 50, starts the
 * app, gives that event five guests with different statuses and company sizes, then opens its
 * guest list and the statistic menu item. statusList, select and edit each build on the helper
 * before them, so every test starts from freshly stored data and a new chain of activities. stored
 * reads the saved guests back so edits are checked in storage rather than on screen.
 */
package alrono.guestlistcontroller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;

import androidx.test.platform.app.InstrumentationRegistry;

import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;

import adapter.MainGuestAdapter;
import alrono.guestlistcontroller.statistic.StatisticActivity;
import alrono.guestlistcontroller.statistic.StatisticData;
import alrono.guestlistcontroller.statistic.StatisticEditGuestDataActivity;
import events.EventsActivity;
import model.Guest;
import utils.Globals;

public class StatisticTest extends AppTest {

    /**
     * Event id shared by addEvent, addGuest and stored, so every guest and every check refers to
     * the same event.
     */
    private static final long PARTY = 50;

    /** Starts the app, gives the event "Party 12/06" five guests and opens its statistic. */
    private StatisticActivity statistic() {
        addEvent(PARTY, "Party 12/06", "Hall", "Main St 1", "2099-06-12", "18:00");
        EventsActivity events = startApp();
        // Guests are stored after the app starts but before the event's list is opened, so the
        // list and the statistic read them; the company sizes are 2, 0, 1, 3 and 0.
        addGuest(1, "Anna", "111", "anna@mail.example", 2, "Tom, Eve", Globals.FLAG_ACCEPTED, 1, PARTY);
        // Boris's two phone numbers are kept in one field joined by a pipe.
        addGuest(2, "Boris", "222|223", "", 0, Globals.FLAG_DECLINED, 2, PARTY);
        addGuest(3, "Clara", "333", "", 1, Globals.FLAG_ACCEPTED, 5, PARTY);
        addGuest(4, "Dan", "444", "", 3, Globals.FLAG_INVITE, 5, PARTY);
        addGuest(5, "Eve", "555", "", 0, Globals.FLAG_NOT_RESPONDED, 5, PARTY);
        // Tapping row 1 of the events list opens Party's guests.
        row(events, R.id.eventsList, 1).performClick();
        MainActivity main = next(events, MainActivity.class);
        shadowOf(main).clickMenuItem(R.id.statistic);
        return next(main, StatisticActivity.class);
    }

    /**
     * Opens the statistic and taps one of its status rows, passed as a view id such as
     * R.id.linAccept, to reach the list of guests with that status.
     */
    private StatisticData statusList(int row) {
        StatisticActivity statistic = statistic();
        statistic.findViewById(row).performClick();
        return next(statistic, StatisticData.class);
    }

    private static void select(StatisticData list, int position) {
        row(list, R.id.list_statistic_data, position).findViewById(R.id.mainBase).performClick();
        idle();
    }

    /**
     * Finds a stored guest of Party by exact name, returning null when none matches, so a rename
     * can be checked under the new name.
     */
    private Guest stored(String name) {
        for (Guest guest : guestsOf(PARTY)) {
            if (guest.getGuestName().equals(name)) {
                return guest;
            }
        }
        return null;
    }

    @Test
    public void statisticCountsGuestsAndTheirCompanyPerStatus() {
        StatisticActivity statistic = statistic();

        // Totals: five guests, and 2 + 0 + 1 + 3 + 0 = 6 counting company; accepted covers Anna
        // and Clara with company 2 + 1 = 3, invited is Dan with 3, declined is Boris with 0, and
        // no guest has the sent status.
        assertEquals("Guests:  5", text(statistic, R.id.tvTotal));
        assertEquals("With accompanying guests:  6", text(statistic, R.id.tvTotalCount));
        assertEquals("1", text(statistic, R.id.tvInvite));
        assertEquals("3", text(statistic, R.id.tvInviteCount));
        assertEquals("0", text(statistic, R.id.tvSend));
        assertEquals("2", text(statistic, R.id.tvAccept));
        assertEquals("3", text(statistic, R.id.tvAcceptCount));
        assertEquals("1", text(statistic, R.id.tvDecline));
        assertEquals("0", text(statistic, R.id.tvDeclineCount));
        assertEquals("1", text(statistic, R.id.tvNotRspn));
    }

    @Test
    public void theAdapterOpensTheDatabaseForTheCompanyCountAndTheThemeSetting() {
        // Company sizes 2 and 3 in Party sum to 5, the value the adapter reads from storage for
        // that event; updateSettingsInDB only has to run without throwing.
        addGuest(1, "Anna", "111", "", 2, Globals.FLAG_ACCEPTED, 1, PARTY);
        addGuest(2, "Boris", "222", "", 3, Globals.FLAG_DECLINED, 2, PARTY);
        MainGuestAdapter adapter = new MainGuestAdapter(context, null, null, 1);

        assertEquals(5, adapter.getGuestsNumberCountFromDBbyEventID(PARTY));
        adapter.updateSettingsInDB();
    }

    @Test
    public void aStatusRowListsItsGuestsAndATapSelectsOne() {
        StatisticData accepted = statusList(R.id.linAccept);

        // The accepted list keeps the stored order, Anna then Clara, with header counts of 2
        // guests and 2 + 1 = 3 counting company; nothing is selected yet, so the edit item is
        // hidden.
        assertEquals(2, rows(accepted, R.id.list_statistic_data));
        assertEquals("Anna", text(row(accepted, R.id.list_statistic_data, 0), R.id.tvNameContactMainList));
        assertEquals("Clara", text(row(accepted, R.id.list_statistic_data, 1), R.id.tvNameContactMainList));
        assertEquals("2", text(accepted, R.id.statisticGuest));
        assertEquals("3", text(accepted, R.id.statisticGuests));
        assertFalse(menuItemVisible(accepted, R.id.edit_selected_guest));

        // Selecting Clara puts her name in the action bar title and shows the edit item.
        select(accepted, 1);

        assertEquals("Clara", accepted.getSupportActionBar().getTitle().toString());
        assertTrue(menuItemVisible(accepted, R.id.edit_selected_guest));

        // Coming back to the screen clears the selection and hides the edit item again.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(accepted);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(accepted);
        idle();
        assertFalse(shownMenuItemVisible(accepted, R.id.edit_selected_guest));
    }

    @Test
    public void theTotalRowListsEveryGuest() {
        StatisticData all = statusList(R.id.linTotal);

        assertEquals(5, rows(all, R.id.list_statistic_data));
        assertEquals("5", text(all, R.id.statisticGuest));
        assertEquals("6", text(all, R.id.statisticGuests));
    }

    /**
     * Opens the list for a status row, selects the guest at position and opens the edit form
     * through the edit menu item.
     */
    private StatisticEditGuestDataActivity edit(int statusRow, int position) {
        StatisticData list = statusList(statusRow);
        select(list, position);
        shadowOf(list).clickMenuItem(R.id.edit_selected_guest);
        return next(list, StatisticEditGuestDataActivity.class);
    }

    @Test
    public void okWritesTheEditedGuestAndKeepsItsCompany() {
        StatisticEditGuestDataActivity edit = edit(R.id.linAccept, 0);
        assertEquals("Anna", text(edit, R.id.etEditGuestName));
        // Anna has a single phone number, so the form has no second phone field.
        assertNull(edit.findViewById(R.id.etEditGuestPhone2));

        ((EditText) edit.findViewById(R.id.etEditGuestName)).setText("Anne");
        ((EditText) edit.findViewById(R.id.etEditGuestPhone)).setText("999");
        ((EditText) edit.findViewById(R.id.etEditGuestMail)).setText("anne@mail.example");
        ((EditText) edit.findViewById(R.id.etEditNumOfGuests)).setText("4");
        // tvSend sets the status to sent; OK writes all fields and returns to the statistic, while
        // the company names, which were not edited, keep "Tom, Eve".
        edit.findViewById(R.id.tvSend).performClick();
        shadowOf(edit).clickMenuItem(R.id.edit_guest_ok);

        assertStarted(edit, StatisticActivity.class);
        Guest anne = stored("Anne");
        assertEquals("999", anne.getGuestPhone());
        assertEquals("anne@mail.example", anne.getGuestEmail());
        assertEquals(4, anne.getGuestCount());
        assertEquals(Globals.FLAG_SEND, anne.getGuestStatus());
        assertEquals("Tom, Eve", anne.getGuestAccompanyGuests());
    }

    @Test
    public void cancelWritesNothing() {
        StatisticEditGuestDataActivity edit = edit(R.id.linAccept, 0);

        ((EditText) edit.findViewById(R.id.etEditGuestName)).setText("Anne");
        // Cancel discards both the typed name and the tapped declined status, so the stored guest
        // is still Anna and still accepted.
        edit.findViewById(R.id.tvDecline).performClick();
        shadowOf(edit).clickMenuItem(R.id.edit_guest_cancel);

        assertStarted(edit, StatisticActivity.class);
        Guest anna = stored("Anna");
        assertNotNull(anna);
        assertEquals(Globals.FLAG_ACCEPTED, anna.getGuestStatus());
    }

    @Test
    public void aGuestWithTwoPhonesGetsTheTwoPhoneFormKeepsBothAndIsTextedOnTheFirst() {
        // Boris, the only declined guest, has the phone field "222|223", which the form splits at
        // the pipe into two fields.
        StatisticEditGuestDataActivity edit = edit(R.id.linDecline, 0);

        assertEquals("222", text(edit, R.id.etEditGuestPhone));
        assertEquals("223", text(edit, R.id.etEditGuestPhone2));
        // The SMS action uses the first number.
        edit.findViewById(R.id.tvMessage).performClick();
        assertEquals("sms:222", shadowOf(edit).getNextStartedActivity().getDataString());
        // Without the call permission the second number is dialled.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CALL_PHONE);
        edit.findViewById(R.id.tvCall2).performClick();
        Intent dial = shadowOf(edit).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:223", dial.getDataString());
        // OK joins the two fields back with the pipe, so the stored value is unchanged.
        shadowOf(edit).clickMenuItem(R.id.edit_guest_ok);

        assertEquals("222|223", stored("Boris").getGuestPhone());
    }

    @Test
    public void theAccompanyingGuestsEnteredAreSaved() {
        // Clara is second in the accepted list; after her accompany item is tapped, what is typed
        // into accompGuests is stored by OK.
        StatisticEditGuestDataActivity edit = edit(R.id.linAccept, 1);
        assertEquals(View.VISIBLE, edit.findViewById(R.id.tvAccompany).getVisibility());

        edit.findViewById(R.id.tvAccompany).performClick();
        ((EditText) edit.findViewById(R.id.accompGuests)).setText("Max");
        shadowOf(edit).clickMenuItem(R.id.edit_guest_ok);

        assertEquals("Max", stored("Clara").getGuestAccompanyGuests());
    }

    @Test
    public void callMailAndSmsReachTheGuest() {
        StatisticEditGuestDataActivity edit = edit(R.id.linAccept, 0);

        // The call permission has not been denied yet, so the first call goes out as ACTION_CALL
        // to tel:111; once it is denied, the same tap falls back to ACTION_DIAL.
        edit.findViewById(R.id.tvCall).performClick();
        Intent call = shadowOf(edit).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:111", call.getDataString());
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CALL_PHONE);
        edit.findViewById(R.id.tvCall).performClick();
        assertEquals(Intent.ACTION_DIAL, shadowOf(edit).getNextStartedActivity().getAction());

        // E-mail goes through a chooser wrapping ACTION_SEND with Anna's address, and the message
        // item views an sms: URI of her number.
        edit.findViewById(R.id.tvEmail).performClick();
        Intent mail = shadowOf(edit).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("anna@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        edit.findViewById(R.id.tvMessage).performClick();
        Intent sms = shadowOf(edit).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sms.getAction());
        assertEquals("sms:111", sms.getDataString());
    }

    /**
     * Path of one export file in the GUEST_LIST folder, chosen by its extension.
     */
    private static File exported(String name) {
        return new File(Environment.getExternalStorageDirectory(), "GUEST_LIST/Guest List." + name);
    }

    /** Exports the list shown and returns the names in the PDF, the TXT and the XLSX. */
    private static String[] export(StatisticData list) throws Exception {
        shadowOf(list).clickMenuItem(R.id.export_current_list);
        ExportActivity export = next(list, ExportActivity.class);
        StringBuilder xlsx = new StringBuilder();
        try (XSSFWorkbook workbook = new XSSFWorkbook(new FileInputStream(exported("xlsx")))) {
            Sheet sheet = workbook.getSheetAt(0);
            // The sheet takes the event name with the slash of "Party 12/06" replaced by a space.
            assertEquals("Party 12 06", sheet.getSheetName());
            // The loop starts at 1 to skip the first row and gathers column 0, the guest names,
            // separated by spaces.
            for (int i = 1; i <= sheet.getLastRowNum(); i++) {
                xlsx.append(sheet.getRow(i).getCell(0).getStringCellValue()).append(' ');
            }
        }
        // Back from the export screen returns to the statistic.
        export.onBackPressed();
        assertStarted(export, StatisticActivity.class);
        return new String[]{
                pdfText(exported("pdf")),
                new String(Files.readAllBytes(exported("txt").toPath()), "UTF-8"),
                xlsx.toString()};
    }

    @Test
    public void aStatusExportHoldsJustThatStatus() throws Exception {
        // Only Anna and Clara may appear; Anna's company "Tom, Eve" contains "Eve", so the check
        // also shows that company names are not written to these files.
        for (String file : export(statusList(R.id.linAccept))) {
            assertTrue(file, file.contains("Anna") && file.contains("Clara"));
            assertFalse(file, file.contains("Boris") || file.contains("Dan") || file.contains("Eve"));
        }
    }

    @Test
    public void theTotalExportHoldsEveryGuest() throws Exception {
        // Exporting from the total row must put all five names in each of the three files.
        for (String file : export(statusList(R.id.linTotal))) {
            for (String name : new String[]{"Anna", "Boris", "Clara", "Dan", "Eve"}) {
                assertTrue(name + " in " + file, file.contains(name));
            }
        }
    }
}
