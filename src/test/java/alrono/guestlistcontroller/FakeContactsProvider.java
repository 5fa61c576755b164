/*
 * Serves in-memory contact rows through a ContentProvider registered under the contacts authority,
 * so content queries against ContactsContract URIs read from a static list. install clears the
 * list and registers the provider, add and addWorkNumber fill it, and query filters and expands
 * the rows on each call. query copies each stored map before changing it, so filtering and column
 * overrides leave the stored contacts as they were.
 */
package alrono.guestlistcontroller;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Test helper: the contacts provider that Robolectric lacks. It answers the queries the loaders
 * make from the contacts a test adds, in the order they are added: a mobile number each, a work
 * number for some.
 */
public class FakeContactsProvider extends ContentProvider {

    /**
     * Static so the test fills it and the registered provider instance reads it; query returns
     * rows in insertion order and never sorts.
     */
    private static final List<Map<String, Object>> CONTACTS = new ArrayList<>();

    /** Registers the provider with no contacts; add them in display-name order. */
    public static void install() {
        // Cleared before registering, so contacts from an earlier test are gone.
        CONTACTS.clear();
        Robolectric.setupContentProvider(FakeContactsProvider.class, ContactsContract.AUTHORITY);
    }

    public static void add(long id, String name, String mobile, String accountType, String email) {
        Map<String, Object> row = new LinkedHashMap<>();
        // _id and contact_id hold the same value, so a filter on either matches.
        row.put("_id", id);
        row.put("contact_id", id);
        row.put("display_name", name);
        // data1 holds the mobile number; email queries replace it with the email, and work rows
        // with the work number.
        row.put("data1", mobile);
        row.put("data2", ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
        row.put("mimetype", ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
        row.put("photo_uri", null);
        row.put("account_type", accountType);
        row.put("email", email);
        CONTACTS.add(row);
    }

    public static void addWorkNumber(long id, String work) {
        for (Map<String, Object> contact : CONTACTS) {
            // The long id is boxed to Long and compared with the stored Long by equals; an unknown
            // id changes nothing.
            if (contact.get("_id").equals(id)) {
                contact.put("work", work);
            }
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        String path = uri.getPath();
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> contact : CONTACTS) {
            Map<String, Object> row = new LinkedHashMap<>(contact);
            // On a path ending /emails, contacts without an email are dropped and data1 becomes
            // the email.
            if (path.endsWith("/emails")) {
                if (contact.get("email") == null) {
                    continue;
                }
                row.put("data1", contact.get("email"));
            }
            if (selection != null && selection.startsWith("contact_id")) {
                // The id comes from args[0], or with no args from the text after '=' in the
                // selection, so "contact_id = 7" gives 7.
                String id = args != null ? args[0] : selection.substring(selection.indexOf('=') + 1).trim();
                if (!id.equals(String.valueOf(contact.get("_id")))) {
                    continue;
                }
            }
            // An account_type selection must come with its value in args[0]; contacts of another
            // account type are skipped.
            if (selection != null && selection.startsWith("account_type") && !args[0].equals(contact.get("account_type"))) {
                continue;
            }
            rows.add(row);
            // Data and phone rows come one per number.
            if (contact.get("work") != null && (path.equals("/data") || path.endsWith("/phones"))) {
                Map<String, Object> work = new LinkedHashMap<>(row);
                work.put("data1", contact.get("work"));
                work.put("data2", ContactsContract.CommonDataKinds.Phone.TYPE_WORK);
                rows.add(work);
            }
        }
        // With no projection, the columns are the first contact's keys in insertion order, or just
        // _id when there are no contacts.
        String[] columns = projection != null ? projection
                : CONTACTS.isEmpty() ? new String[]{"_id"} : CONTACTS.get(0).keySet().toArray(new String[0]);
        MatrixCursor cursor = new MatrixCursor(columns);
        for (Map<String, Object> row : rows) {
            Object[] values = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                // Columns a row lacks, such as work on most contacts, are filled with null.
                values[i] = row.get(columns[i]);
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public boolean onCreate() {
        // Reports the provider as loaded; the write methods below change nothing, insert returning
        // null and delete and update reporting zero rows.
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
