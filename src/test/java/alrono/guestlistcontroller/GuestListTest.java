/*
 * Drives the guest-list screen of MainActivity through Robolectric, using helpers inherited from
 * AppTest to store guests, start the app, click rows and read back views and stored data. Most
 * tests call openGuestList, which stores three guests in event 0 before the app starts and then
 * taps the first event row, so the list reads them when MainActivity is created. Selection tests
 * tap or long-press each row's mainBase view and then call idle so the list redraws before its
 * rows are read. Export tests read the PDF, TXT and XLSX files from the GUEST_LIST folder on
 * external storage once ExportActivity has opened.
 */
package alrono.guestlistcontroller;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.widget.CheckBox;
import android.widget.PopupMenu;

import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Files;

import adapter.MainGuestAdapter;
import alrono.guestlistcontroller.contacts.PhoneContactsActivity;
import alrono.guestlistcontroller.send_messages.SendEMailActivity;
import alrono.guestlistcontroller.statistic.StatisticActivity;
import events.EventsActivity;
import model.Guest;
import utils.Globals;

public class GuestListTest extends AppTest {

    /** Starts the app with three guests in the default event and opens its guest list. */
    private MainActivity openGuestList() {
        // After the name come phone, e-mail, company size, optional company names, status, a
        // second code and the event id; the assertions below tie status 2, 3 and 4 to the
        // accepted, declined and not-responded badges, and the codes 1, 2 and 5 to the phone,
        // Google and contact icons.
        addGuest(1, "Anna", "111", "anna@mail.example", 2, "Tom, Eve", 2, 1, 0);
        // Boris has no company names and a company size of 0, and his address is empty.
        addGuest(2, "Boris", "222", "", 0, 3, 2, 0);
        addGuest(3, "Clara", "333", "clara@mail.example", 1, 4, 5, 0);
        EventsActivity events = startApp();
        row(events, R.id.eventsList, 0).performClick();
        return next(events, MainActivity.class);
    }

    @Test
    public void guestListShowsTheEventsGuests() {
        MainActivity main = openGuestList();

        assertEquals(3, rows(main, R.id.mainList));
        assertEquals(View.GONE, main.findViewById(R.id.llEmptyList1).getVisibility());
        View anna = row(main, R.id.mainList, 0);
        assertEquals("Anna", text(anna, R.id.tvNameContactMainList));
        assertEquals("111", text(anna, R.id.tvPhoneContactMainList));
        assertEquals("anna@mail.example", text(anna, R.id.tvMailContactMainList));
        assertEquals("2", text(anna, R.id.tvCountContactMainList));
        // Anna, who has company, shows the accompany marker; Boris, who has none, does not.
        assertEquals(View.VISIBLE, anna.findViewById(R.id.tvAccompanyMainList).getVisibility());
        assertEquals(R.mipmap.status_accepted_100, background(anna, R.id.tvStatusContactMainList));
        assertEquals(R.drawable.phone_list_128_fill, icon(anna, R.id.mainIvCheck));
        View boris = row(main, R.id.mainList, 1);
        assertEquals(View.GONE, boris.findViewById(R.id.tvAccompanyMainList).getVisibility());
        assertEquals(R.mipmap.status_declined_100, background(boris, R.id.tvStatusContactMainList));
        assertEquals(R.mipmap.ic_google96, icon(boris, R.id.mainIvCheck));
        View clara = row(main, R.id.mainList, 2);
        assertEquals(R.mipmap.status_not_resp_100, background(clara, R.id.tvStatusContactMainList));
        assertEquals(R.drawable.contact_128_accent_fill, icon(clara, R.id.mainIvCheck));
    }

    @Test
    public void aPhotoStoredAsBase64IsDecodedForTheRow() {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // The guest is stored through the adapter itself so that its photo field carries the
        // Base64 text of a 4 by 4 PNG; Globals.ADD_NEW_GUEST and event 0 place it in the default
        // event.
        new MainGuestAdapter(context, null, null, 1).addContactsToGuestList(new Guest(1, 0,
                Base64.encodeToString(png.toByteArray(), Base64.DEFAULT), "Anna", "111", "", 0, null, 0, 5, 0),
                Globals.ADD_NEW_GUEST, 0);
        EventsActivity events = startApp();
        row(events, R.id.eventsList, 0).performClick();

        // Fetching row 0 makes the adapter bind the row and decode the photo; the check is that
        // the first insert recorded by the content resolver targets the external images store of
        // MediaStore.
        row(next(events, MainActivity.class), R.id.mainList, 0);

        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                shadowOf(context.getContentResolver()).getInsertStatements().get(0).getUri());
    }

    @Test
    public void anEventWithoutGuestsShowsTheEmptyMessageAndExportsNoOldText() throws IOException {
        EventsActivity events = startApp();
        row(events, R.id.eventsList, 0).performClick();
        MainActivity main = next(events, MainActivity.class);

        assertEquals(0, rows(main, R.id.mainList));
        assertEquals(View.VISIBLE, main.findViewById(R.id.llEmptyList1).getVisibility());
        assertEquals("The guest list is empty", text(main, R.id.tvEmptyList1));

        // A stale TXT export is planted first so the test can see that exporting an empty list
        // deletes it and shows the empty image on the TXT tile; mkdirs creates GUEST_LIST when
        // absent and its result is ignored because the folder may already exist.
        File oldText = new File(Environment.getExternalStorageDirectory(), "GUEST_LIST/Guest List.txt");
        oldText.getParentFile().mkdirs();
        Files.write(oldText.toPath(), "Anna".getBytes("UTF-8"));
        shadowOf(main).clickMenuItem(R.id.export_current_list);
        ExportActivity export = next(main, ExportActivity.class);
        assertFalse(oldText.exists());
        assertEquals(R.drawable.txt_empty, background(export.getWindow().getDecorView(), R.id.tv_txt));
    }

    @Test
    public void aTapSelectsOneGuestAndASecondTapMovesTheSelection() {
        MainActivity main = openGuestList();

        // Outside multi-select mode a plain tap selects one guest and swaps its icon for the check
        // mark.
        row(main, R.id.mainList, 0).findViewById(R.id.mainBase).performClick();
        idle();
        assertEquals(R.mipmap.check_128, icon(row(main, R.id.mainList, 0), R.id.mainIvCheck));

        // Tapping another row moves the single selection: row 2 gets the check, row 0 returns to
        // its phone icon, and the delete item stays visible.
        row(main, R.id.mainList, 2).findViewById(R.id.mainBase).performClick();
        idle();
        assertEquals(R.mipmap.check_128, icon(row(main, R.id.mainList, 2), R.id.mainIvCheck));
        assertEquals(R.drawable.phone_list_128_fill, icon(row(main, R.id.mainList, 0), R.id.mainIvCheck));
        assertTrue(menuItemVisible(main, R.id.delete_selected_guest));
    }

    /**
     * Reads the check box state of a row; it throws NullPointerException when the row has no check
     * box, as after multi-select mode is left.
     */
    private static boolean checked(View row) {
        return ((CheckBox) row.findViewById(R.id.mainChBox)).isChecked();
    }

    @Test
    public void aLongPressSwitchesToCheckBoxesForSeveralGuestsAndBack() {
        MainActivity main = openGuestList();

        // A long press enters multi-select mode, shows the check boxes and checks the pressed row;
        // later plain taps add rows instead of moving the selection, so rows 0 and 2 end up
        // checked and row 1 does not.
        row(main, R.id.mainList, 0).findViewById(R.id.mainBase).performLongClick();
        idle();
        View anna = row(main, R.id.mainList, 0);
        assertEquals(View.VISIBLE, anna.findViewById(R.id.mainChBox).getVisibility());
        assertTrue(checked(anna));
        row(main, R.id.mainList, 2).findViewById(R.id.mainBase).performClick();
        idle();
        assertTrue(checked(row(main, R.id.mainList, 0)));
        assertFalse(checked(row(main, R.id.mainList, 1)));
        assertTrue(checked(row(main, R.id.mainList, 2)));

        // A long press while in multi-select mode leaves it: rows are drawn without a check box,
        // the icons come back and the delete item is hidden.
        row(main, R.id.mainList, 1).findViewById(R.id.mainBase).performLongClick();
        idle();
        assertEquals(null, row(main, R.id.mainList, 0).findViewById(R.id.mainChBox));
        assertEquals(R.drawable.phone_list_128_fill, icon(row(main, R.id.mainList, 0), R.id.mainIvCheck));
        assertFalse(menuItemVisible(main, R.id.delete_selected_guest));
    }

    /**
     * Leaves the list in multi-select mode with Anna and Clara checked and Boris unchecked, the
     * starting state for the delete and e-mail tests.
     */
    private MainActivity checkFirstAndLast() {
        MainActivity main = openGuestList();
        row(main, R.id.mainList, 0).findViewById(R.id.mainBase).performLongClick();
        idle();
        row(main, R.id.mainList, 2).findViewById(R.id.mainBase).performClick();
        idle();
        return main;
    }

    @Test
    public void deletingTheCheckedGuestsKeepsTheOthers() {
        MainActivity main = checkFirstAndLast();

        // Deleting removes the two checked guests from both the list and storage, leaving Boris as
        // the only row and the only stored guest of the first event.
        shadowOf(main).clickMenuItem(R.id.delete_selected_guest);
        idle();

        assertEquals(1, rows(main, R.id.mainList));
        assertEquals("Boris", text(row(main, R.id.mainList, 0), R.id.tvNameContactMainList));
        assertEquals(1, guestsOf(events().get(0).mEventId).size());
    }

    @Test
    public void mailingTheCheckedGuestsSendsToEachOfThem() {
        MainActivity main = checkFirstAndLast();

        // Boris is unchecked, so only Anna's and Clara's addresses reach the mail screen; its send
        // button wraps an ACTION_SEND in a chooser whose EXTRA_EMAIL keeps the list order.
        shadowOf(main).clickMenuItem(R.id.email_selected_guests);
        Activity mail = next(main, SendEMailActivity.class);
        assertTrue(text(mail, R.id.emailaddress).contains("anna@mail.example"));
        assertTrue(text(mail, R.id.emailaddress).contains("clara@mail.example"));
        mail.findViewById(R.id.emailsendbutton).performClick();

        Intent chooser = shadowOf(mail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertArrayEquals(new String[]{"anna@mail.example", "clara@mail.example"}, send.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }

    @Test
    public void exportWritesEveryGuestAndOpensAndSharesTheFiles() throws Exception {
        MainActivity main = openGuestList();

        // Opening ExportActivity is enough for all three files to be written; they are read before
        // any tile is touched.
        shadowOf(main).clickMenuItem(R.id.export_current_list);
        ExportActivity export = next(main, ExportActivity.class);

        File folder = new File(Environment.getExternalStorageDirectory(), "GUEST_LIST");
        String pdf = pdfText(new File(folder, "Guest List.pdf"));
        String txt = new String(Files.readAllBytes(new File(folder, "Guest List.txt").toPath()), "UTF-8");
        for (String name : new String[]{"Anna", "Boris", "Clara"}) {
            assertTrue(name, pdf.contains(name));
            assertTrue(name, txt.contains(name));
        }
        try (XSSFWorkbook workbook = new XSSFWorkbook(new FileInputStream(new File(folder, "Guest List.xlsx")))) {
            Sheet sheet = workbook.getSheetAt(0);
            assertEquals("Guest list", sheet.getSheetName());
            // getLastRowNum is zero-based, so 3 means four rows, the three guests taking rows 1 to
            // 3, with Clara in row 3 and her status text in column 4.
            assertEquals(3, sheet.getLastRowNum());
            assertEquals("Clara", sheet.getRow(3).getCell(0).getStringCellValue());
            assertEquals("Not responded", sheet.getRow(3).getCell(4).getStringCellValue());
        }

        // Tapping the PDF tile opens the file itself with ACTION_VIEW and the PDF MIME type.
        export.findViewById(R.id.tv_pdf).performClick();
        Intent open = shadowOf(export).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("application/pdf", open.getType());
        assertEquals(Uri.fromFile(new File(folder, "Guest List.pdf")), open.getData());

        // The XLSX tile's overflow menu is driven through the latest popup; its share action
        // starts a chooser whose inner ACTION_SEND streams a file URI of the workbook.
        export.findViewById(R.id.overflowXls).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        popup.getMenu().performIdentifierAction(R.id.action_share, 0);
        Intent share = shadowOf(export).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("file://" + new File(folder, "Guest List.xlsx").getPath(), share.getParcelableExtra(Intent.EXTRA_STREAM).toString());

        // Back from the export screen returns to the guest list.
        export.onBackPressed();
        assertStarted(export, MainActivity.class);
    }

    @Test
    public void addGuestsAndStatisticOpenTheirScreensAndBackLeadsToTheEvents() {
        MainActivity main = openGuestList();
        shadowOf(main).clickMenuItem(R.id.add_guests);
        assertStarted(main, PhoneContactsActivity.class);

        main = openGuestListAgain();
        shadowOf(main).clickMenuItem(R.id.statistic);
        assertStarted(main, StatisticActivity.class);

        main = openGuestListAgain();
        // Back from the guest list starts EventsActivity.
        main.onBackPressed();
        assertStarted(main, EventsActivity.class);
    }

    /**
     * Builds a new visible MainActivity straight from Robolectric, without passing through the
     * events screen, so each menu check reads only the activities started by a fresh instance; the
     * stored guests are still in place.
     */
    private MainActivity openGuestListAgain() {
        return Robolectric.buildActivity(MainActivity.class).setup().visible().get();
    }
}
