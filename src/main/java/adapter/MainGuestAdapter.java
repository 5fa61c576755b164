/*
 * An ArrayAdapter over Guest rows that also holds all the SQLite reads and writes for the guests,
 * events and settings tables. Most database methods build a new DbOpenHelper into the shared
 * mDbOpenHelper field, open mDatabase, run one query or write, and in a finally block close the
 * cursor and call finalize(), which closes whatever helper and database those two fields hold at
 * that moment. Because each call overwrites both fields, calls on one adapter must not overlap.
 * The Context-taking read methods use local helpers instead and map each cursor row to a Guest or
 * EventModel. getGuestsList and getGuestsListByEventID also publish their result in
 * Globals.selectUsersList and Globals.GUEST_LIST_LENGTH, which the delete methods and
 * getGuestListLenght then depend on.
 */
package adapter;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.format.Time;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import database.DbOpenHelper;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import model.EventModel;
import model.Guest;

import alrono.guestlistcontroller.R;

import utils.Globals;

public class MainGuestAdapter extends ArrayAdapter<Guest>
{
    /**
     * Context used for every DbOpenHelper this adapter creates on its own; the Context-taking read
     * methods use their argument instead.
     */
    private Context mContext;
    /**
     * Backing list read by getCount; the two-argument constructor leaves it null.
     */
    private List<Guest> mUserList;
    private LayoutInflater minflater;
    /**
     * The three cursor fields are filled by the init methods and closed in their finally blocks,
     * so after construction each holds a closed cursor.
     */
    private Cursor mSettingsCursor;
    private Cursor mEventsCursor;
    private Cursor mGuestsCursor;
    /**
     * Shared by most methods: each one reassigns it, and finalize() closes it along with
     * mDatabase.
     */
    private DbOpenHelper mDbOpenHelper;
    private SQLiteDatabase mDatabase;
    /**
     * Listener received from the four- and five-argument constructors.
     */
    private AllPhoneContactsAdapter.onSelectContactsListener monSelectContacts;
    private int mCheckFlag, checkIcon;
    /**
     * Starts empty; removeFromCheckedNotesList replaces it with a filtered copy.
     */
    private List<Guest>mCheckList = new ArrayList<>();
    int guestListLenght = 0;

    /**
     * Stores only the context, so mUserList, the cursors and the inflater all stay unset.
     */
    public MainGuestAdapter(Context context, int textViewResourceId) {
        super(context, textViewResourceId);
        mContext = context;
    }

    /**
     * Plain-row constructor: it runs the events, settings and guests loads in that order, and each
     * one opens and closes the database before the next begins. The inflater is created last.
     */
    public MainGuestAdapter(Context context,List<Guest> contactlist,
            AllPhoneContactsAdapter.onSelectContactsListener listener, int check_flag )
    {
        super(context, R.layout.layout_contact_mainlist_item, R.id.tvNameContactMainList, contactlist );
        mUserList = contactlist;
        mContext = context;
        monSelectContacts = listener;
        mCheckFlag = check_flag;

        eventsInit("SELECT * FROM  events");

        settingsInit("SELECT * FROM  settings");
        guestsInit("SELECT * FROM  guests  ORDER BY guest_name ASC");

        minflater = LayoutInflater.from(context);
    }

    /**
     * Same as the plain constructor, but it uses the checkable row layout and orders events by
     * event_name; type only selects this overload.
     */
    public MainGuestAdapter(Context context,List<Guest> contactlist,
            AllPhoneContactsAdapter.onSelectContactsListener listener, int check_flag, int type)
    {
        super(context, R.layout.layout_contact_mainlist_item_check, R.id.tvNameContactMainList, contactlist );
        mUserList = contactlist;
        mContext = context;
        monSelectContacts = listener;
        mCheckFlag = check_flag;

        eventsInit("SELECT * FROM  events ORDER BY event_name ASC");
        settingsInit("SELECT * FROM  settings");
        guestsInit("SELECT * FROM  guests  ORDER BY guest_name ASC");

        minflater = LayoutInflater.from(context);
    }

    /**
     * Runs query into mEventsCursor, then in finally closes the cursor and calls finalize() to
     * close the helper and database. An SQLException becomes an Error, so construction fails
     * instead of continuing.
     */
    private void eventsInit(String query){
        mDbOpenHelper = new DbOpenHelper(mContext, Globals.DB_NAME, null, Globals.DATABASE_VERSION);
        try {
            mDatabase = mDbOpenHelper.getWritableDatabase();
            mEventsCursor = mDatabase.rawQuery(query, null);
        } catch (SQLException e) {
            throw new Error("The end");
        } finally
        {
            mEventsCursor.close();
            finalize();
        }
    }

    /**
     * The cursor from query is replaced by getSettingsAllEntries(), a full unordered read of
     * settings. The finally block closes whichever cursor the field holds, then finalize() closes
     * the helper and database.
     */
    private void settingsInit(String query){
        mDbOpenHelper = new DbOpenHelper(mContext, Globals.DB_NAME, null, Globals.DATABASE_VERSION);
        try {
            mDatabase = mDbOpenHelper.getWritableDatabase();
            mSettingsCursor = mDatabase.rawQuery(query, null);
            mSettingsCursor = getSettingsAllEntries();
        } catch (SQLException e) {
            throw new Error("The end");
        } finally
        {
            if (mSettingsCursor != null && !mSettingsCursor.isClosed()) {
                mSettingsCursor.close();
            }
            finalize();
        }
    }

    /**
     * Like settingsInit, except the field ends up holding getGuestsAllEntries(), the full guests
     * table ordered by guest_name; the finally block closes it before returning.
     */
    private void guestsInit(String query){
        mDbOpenHelper = new DbOpenHelper(mContext, Globals.DB_NAME, null, Globals.DATABASE_VERSION);
        try {
            mDatabase = mDbOpenHelper.getWritableDatabase();
            mGuestsCursor = mDatabase.rawQuery(query, null);
            mGuestsCursor = getGuestsAllEntries();
        } catch (SQLException e) {
            throw new Error("The end");
        } finally
        {
            mGuestsCursor.close();
            finalize();
        }
    }

    /**
     * The count comes from mUserList directly rather than from the superclass, so callers change
     * the rows by changing that same List object.
     */
    @Override
    public int getCount() {
        return mUserList.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Holds the views of one row: base layout, avatar and check images, the five text fields and
     * an optional checkbox. The eight-argument constructor leaves checkBox null, and the
     * nine-argument one serves the checkable layout.
     */
    public static class SelectedGuestViewHolder
    {
        public LinearLayout base;
        public ImageView imView, imCheckView;
        public TextView tvName, tvCount, tvPhone, tvMail, tvStatus;
        private CheckBox checkBox;

        public SelectedGuestViewHolder(
                LinearLayout base, ImageView imView, ImageView imCheckView, TextView tvName,
                TextView tvCount, TextView tvPhone, TextView tvMail, TextView tvStatus )
        {
            this.base = base;
            this.imView = imView;
            this.imCheckView = imCheckView;
            this.tvName = tvName;
            this.tvCount = tvCount;
            this.tvPhone = tvPhone;
            this.tvMail = tvMail;
            this.tvStatus = tvStatus;
        }

        public SelectedGuestViewHolder(
                LinearLayout base, ImageView imView, ImageView imCheckView, TextView tvName,
                TextView tvCount, TextView tvPhone, TextView tvMail, TextView tvStatus,
                CheckBox checkBox)
        {
            this.base = base;
            this.imView = imView;
            this.imCheckView = imCheckView;
            this.tvName = tvName;
            this.tvCount = tvCount;
            this.tvPhone = tvPhone;
            this.tvMail = tvMail;
            this.tvStatus = tvStatus;
            this.checkBox = checkBox;
        }

        public LinearLayout getBase() {
            return base;
        }

        public ImageView getImCheckView() {
            return imCheckView;
        }

        public ImageView getImageView() {
            return imView;
        }

        public void setImageView(ImageView imView) {
            this.imView = imView;
        }

        public TextView getTvName() {
            return tvName;
        }

        public void setTvName(TextView tvName) {
            this.tvName = tvName;
        }

        public TextView getTvCount() {
            return tvCount;
        }

        public void setTvCount(TextView tvCount) {
            this.tvCount = tvCount;
        }

        public TextView getTvPhone() {
            return tvPhone;
        }

        public void setTvPhone(TextView tvPhone) {
            this.tvPhone = tvPhone;
        }

        public TextView getTvMail() {
            return tvMail;
        }

        public void setTvMail(TextView tvMail) {
            this.tvMail = tvMail;
        }

        public TextView getTvStatus() {
            return tvStatus;
        }

        public void setTvStatus(TextView tvStatus) {
            this.tvStatus = tvStatus;
        }

        public CheckBox getCheckBox() {
            return checkBox;
        }

        public void setCheckBox(CheckBox checkBox) {
            this.checkBox = checkBox;
        }
    }

    /**
     * Returns every events row with all columns, ordered by event_name; closing the cursor is up
     * to the caller.
     */
    private Cursor getEventsAllEntries()
    {
        // Параметры query(table, columns, selection, selectionArgs, groupBy, having, orderBy)
        // 1 - имя таблицы
        // 2 - List колонок, для включения в ответ.
        // Если = null, возвращаются все колонки
        // 3 - Фильтр в параметре WHERE
        // 4 - Аргумент(ы) параметра WHERE
        // 5 - Параметр Group By (группировка строк)
        // 6 - Параметр Having (фильтр группы)
        // 7 - Параметр Order By, значение=null без сортировки

        return mDatabase.query("events", null,
                null, null, null, null, "event_name");
    }

    /**
     * Every settings row with all columns, unordered; settingsInit stores this cursor and closes
     * it.
     */
    private Cursor getSettingsAllEntries()
    {
        return mDatabase.query("settings", null,
                null, null, null, null, null);
    }

    /**
     * Every guests row ordered by guest_name; guestsInit stores this cursor and closes it.
     */
    private Cursor getGuestsAllEntries()
    {
        return mDatabase.query("guests", null,
                null, null, null, null, "guest_name");
    }

    /**
     * Opens the database for the write and closes it again, as the other writes do.
     */
    public void updateSettingsInDB()
    {
        ContentValues contentValues = new ContentValues();

        // Puts the current Globals.PREF_THEME_COLOR_VALUE under the KEY_SETTINGS_COLOR_VALUE
        // column. Because the where clause is null, every settings row gets this value.
        contentValues.put(Globals.KEY_SETTINGS_COLOR_VALUE, Globals.PREF_THEME_COLOR_VALUE);

        mDbOpenHelper = new DbOpenHelper(mContext, Globals.DB_NAME, null, Globals.DATABASE_VERSION);
        mDatabase = mDbOpenHelper.getWritableDatabase();
        this.mDatabase.update("settings", contentValues, null, null);
        finalize();

        // Runs after finalize() has closed the database, because refresh() opens its own
        // connections for the settings and guests reloads and then notifies the list.
        refresh();
    }

    /**
     * Called directly as the close step for the shared helper and database, and the garbage
     * collector may also call it as Object.finalize. The fields are not nulled afterwards, so the
     * next method must assign fresh ones before it uses them.
     */
    @Override
    public void finalize()
    {
        if( mDbOpenHelper != null ) mDbOpenHelper.close();
        if( mDatabase != null ) mDatabase.close();
    }

    /**
     * Returns 1 or 0, not a Comparator ordering: both bitmaps are encoded as PNG Base64 text, and
     * 1 means the two strings match ignoring case.
     */
    private int compare(Bitmap payloadBitmap1, Bitmap payloadBitmap2)
    {
        String payloadString1 = convertToBase64(payloadBitmap1);
        String payloadString2 = convertToBase64(payloadBitmap2);

        if( payloadString1.equalsIgnoreCase(payloadString2) ) return 1;
        else return 0;
    }

    /**
     * nAddFlag is Globals.ADD_NEW_GUEST or ADD_GUEST_FROM_PHONE; lEventID is the event id that
     * gets stored. The returned Guest mirrors the inserted row.
     */
    public Guest addContactsToGuestList(Guest guest, int nAddFlag, long lEventID)
    {
        mDbOpenHelper = new DbOpenHelper(mContext, Globals.DB_NAME, null, Globals.DATABASE_VERSION);
        try {
            mDatabase = mDbOpenHelper.getWritableDatabase();
            ContentValues contentValues = new ContentValues();

            // Every column except count and status is copied from the argument as is, including
            // guest_id, so the caller picks the id, for example from getUniqueGuestID().
            long guestID = guest.getGuestID();
            long guestListID = guest.getGuestListID();
            String guestThumb = guest.getGuestThumb();
            String guestName = guest.getGuestName();
            String guestPhone = guest.getGuestPhone();
            String guestMail = guest.getGuestEmail();
            // Count and status start at 0, and the flag check below may overwrite them.
            int nGuestCount = 0;
            int nGuestStatus = 0;
            String guestComment = guest.getGuestAccompanyGuests();
            int guestIcon = guest.getGuestCheckIcon();

            // Count and status are copied only for ADD_NEW_GUEST. For any other value both are
            // stored as 0.
            if(nAddFlag == Globals.ADD_NEW_GUEST)
            {
                nGuestCount = guest.getGuestCount();
                nGuestStatus = guest.getGuestStatus();
            }

            contentValues.put("guest_id", guestID);
            contentValues.put("guest_list_id", guestListID);
            contentValues.put("guest_photo", guestThumb);
            contentValues.put("guest_name", guestName);
            contentValues.put("guest_phone", guestPhone);
            contentValues.put("guest_email", guestMail);
            contentValues.put("guest_count", nGuestCount);
            contentValues.put("guest_accompany", guestComment);
            contentValues.put("guest_status", nGuestStatus);
            contentValues.put("guest_icon", guestIcon);
            // The event id comes from the argument, not from guest, so the same Guest can be
            // inserted under several events.
            contentValues.put("guest_event_id", lEventID);

            this.mDatabase.insert("guests", null, contentValues);
            // Requeries only when a guests cursor has been assigned.
            if( mGuestsCursor != null ) mGuestsCursor.requery();

            // Built from the local values, so it matches what was written: with
            // ADD_GUEST_FROM_PHONE and a guest whose count is 3, both the row and this Guest have
            // count 0 and status 0.
            return new Guest(guestID, guestListID, guestThumb, guestName, guestPhone, guestMail, nGuestCount, guestComment, nGuestStatus, guestIcon, lEventID);
        } catch (SQLException e) {
            throw new Error("The end");
        } finally {
            if (mGuestsCursor != null) {
                mGuestsCursor.close();
            }
            finalize();
        }
    }

    public String convertToBase64(Bitmap bitmap)
    {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect on the bytes written.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        byte[] imageByteArray = stream.toByteArray();

        // Base64.DEFAULT wraps its output with line breaks, and convertToBitmap decodes with the
        // same flag.
        return Base64.encodeToString(imageByteArray, Base64.DEFAULT);
    }

    /**
     * BitmapFactory returns null when the bytes are not a decodable image. An OutOfMemoryError is
     * caught and also yields null, but an IllegalArgumentException from malformed Base64 is not
     * caught.
     */
    public Bitmap convertToBitmap(String payload)
    {
        Bitmap bitmap = null;

        try {
            byte[] byteArray = Base64.decode(payload, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
        } catch (OutOfMemoryError e) {
            e.getStackTrace();
        }

        return bitmap;
    }

    /**
     * Rewrites every column of the row whose guest_id matches, except guest_icon. If the id
     * matches no row, nothing changes.
     */
    public void updateGuestInDB(Guest guest)
    {
        mDbOpenHelper = new DbOpenHelper(mContext, Globals.DB_NAME, null, Globals.DATABASE_VERSION);
        try {
            mDatabase = mDbOpenHelper.getWritableDatabase();
            ContentValues contentValues = new ContentValues();

            long guestID = guest.getGuestID();
            long guestListID = guest.getGuestListID();
            String guestThumb = guest.getGuestThumb();
            String guestName = guest.getGuestName();
            String guestPhone = guest.getGuestPhone();
            String guestMail = guest.getGuestEmail();
            int nGuestCount = guest.getGuestCount();
            String guestComment = guest.getGuestAccompanyGuests();
            int nGuestStatus = guest.getGuestStatus();
            long lEventID = guest.getGuestEventID();

            contentValues.put("guest_id", guestID);
            contentValues.put("guest_list_id", guestListID);
            contentValues.put("guest_photo", guestThumb);
            contentValues.put("guest_name", guestName);
            contentValues.put("guest_phone", guestPhone);
            contentValues.put("guest_email", guestMail);
            contentValues.put("guest_count", nGuestCount);
            contentValues.put("guest_accompany", guestComment);
            contentValues.put("guest_status", nGuestStatus);
            contentValues.put("guest_event_id", lEventID);

            // guestID is a long, so concatenating it gives a plain numeric condition, for example
            // "guest_id=17".
            this.mDatabase.update("guests", contentValues,
                    "guest_id=" + guestID, null);
        } catch (SQLException e) {
            throw new Error("The end");
        } finally {
            if (mGuestsCursor != null && !mGuestsCursor.isClosed()) {
                mGuestsCursor.close();
            }
            finalize();
        }
        // Sits after the try block, so the list is notified only when the update ran without an
        // Error.
        notifyDataSetChanged();
    }

    /**
     * android.text.format.Time has no field below seconds, so the value is a whole-second count in
     * milliseconds. Two calls within the same second return the same id.
     */
    public long getUniqueGuestID()
    {
        Time curTime = new Time();
        curTime.setToNow();
        long millis = curTime.toMillis(false);

        return millis;
    }

    /**
     * Uses its own helper and database, and returns only the event's guests whose guest_phone is
     * non-null and non-empty. Rows without a phone are read but then dropped.
     */
    public ArrayList<Guest> getGuestWithPhonenumberListByEventID(Context context, long lEventID)
    {
        Cursor cr = null;
        ArrayList<Guest> guestsList = new ArrayList<Guest>();
        DbOpenHelper dbHelper = null;
        SQLiteDatabase db = null;

        try {
            dbHelper = new DbOpenHelper(context, Globals.DB_NAME, null, Globals.DATABASE_VERSION);
            db = dbHelper.getWritableDatabase();

            // The long is formatted as plain decimal text, so event 42 yields "...WHERE
            // guest_event_id=42".
            String requestQuerry = String.format(Locale.getDefault(),
                    "SELECT guest_id, guest_list_id, guest_photo, guest_name, guest_phone, guest_email, guest_count, guest_accompany, guest_status, guest_icon FROM guests WHERE guest_event_id=%s",
                    lEventID);

            cr = db.rawQuery(requestQuerry, null);

            // On an empty result moveToFirst returns false, but the do-while still reads the first
            // row. That read throws, the catch swallows it, and the method returns an empty list.
            cr.moveToFirst();
            do{
                Guest guest = new Guest();

                guest.setGuestid(cr.getLong(cr.getColumnIndexOrThrow("guest_id")));
                guest.setGuestListID(cr.getLong(cr.getColumnIndexOrThrow("guest_list_id")));
                guest.setGuestThumb(cr.getString(cr.getColumnIndexOrThrow("guest_photo")));
                guest.setGuestName(cr.getString(cr.getColumnIndexOrThrow("guest_name")));
                String guestPhone = cr.getString(cr.getColumnIndexOrThrow("guest_phone"));
                guest.setGuestPhone(guestPhone);
                guest.setGuestEmail(cr.getString(cr.getColumnIndexOrThrow("guest_email")));
                guest.setGuestCount(cr.getInt(cr.getColumnIndexOrThrow("guest_count")));
                guest.setGuestAccompanyGuests(cr.getString(cr.getColumnIndexOrThrow("guest_accompany")));
                guest.setGuestStatus(cr.getInt(cr.getColumnIndexOrThrow("guest_status")));
                guest.setGuestCheckIcon(cr.getInt(cr.getColumnIndexOrThrow("guest_icon")));
                // guest_event_id is not in the column list, so the event id comes from the
                // argument.
                guest.setGuestEventID(lEventID);

                if( guestPhone != null && guestPhone.length() > 0 ) guestsList.add(guest);
            }while (cr.moveToNext());

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // This finalize() closes the shared mDbOpenHelper and mDatabase fields, not the
            // locals; the locals and the cursor are closed on the next lines.
            finalize();

            if( dbHelper != null ) dbHelper.close();
            if( db != null ) db.close();
            if( cr != null && !cr.isClosed() ) cr.close();
        }

        return guestsList;
    }

    /**
     * Same query and mapping as the phone variant, but a guest is kept only when guest_email is
     * non-null and non-empty.
     */
    public ArrayList<Guest> getGuestWithEmailListByEventID(Context context, long lEventID)
    {
        Cursor cr = null;
        ArrayList<Guest> guestsList = new ArrayList<Guest>();
        DbOpenHelper dbHelper = null;
        SQLiteDatabase db = null;

        try {
            dbHelper = new DbOpenHelper(context, Globals.DB_NAME, null, Globals.DATABASE_VERSION);
            db = dbHelper.getWritableDatabase();

            String requestQuerry = String.format(Locale.getDefault(),
                    "SELECT guest_id, guest_list_id, guest_photo, guest_name, guest_phone, guest_email, guest_count, guest_accompany, guest_status, guest_icon FROM guests WHERE guest_event_id=%s",
                    lEventID);

            cr = db.rawQuery(requestQuerry, null);

            cr.moveToFirst();
            do{
                Guest guest = new Guest();

                guest.setGuestid(cr.getLong(cr.getColumnIndexOrThrow("guest_id")));
                guest.setGuestListID(cr.getLong(cr.getColumnIndexOrThrow("guest_list_id")));
                guest.setGuestThumb(cr.getString(cr.getColumnIndexOrThrow("guest_photo")));
                guest.setGuestName(cr.getString(cr.getColumnIndexOrThrow("guest_name")));
                guest.setGuestPhone(cr.getString(cr.getColumnIndexOrThrow("guest_phone")));
                String guestMail = cr.getString(cr.getColumnIndexOrThrow("guest_email"));
                guest.setGuestEmail(guestMail);
                guest.setGuestCount(cr.getInt(cr.getColumnIndexOrThrow("guest_count")));
                guest.setGuestAccompanyGuests(cr.getString(cr.getColumnIndexOrThrow("guest_accompany")));
                guest.setGuestStatus(cr.getInt(cr.getColumnIndexOrThrow("guest_status")));
                guest.setGuestCheckIcon(cr.getInt(cr.getColumnIndexOrThrow("guest_icon")));
                guest.setGuestEventID(lEventID);

                if( guestMail != null && guestMail.length() > 0 ) guestsList.add(guest);
            }while (cr.moveToNext());

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            finalize();

            if( dbHelper != null ) dbHelper.close();
            if( db != null ) db.close();
            if( cr != null && !cr.isClosed() ) cr.close();
        }

        return guestsList;
    }

    /**
     * Reads the whole guests table ordered by guest_name through a read-only connection. It then
     * publishes the list and its size to Globals, including an empty list and 0 when the table is
     * empty and the first read throws.
     */
    public ArrayList<Guest> getGuestsList(Context context)
    {
        Cursor cr = null;
        ArrayList<Guest> guestsList = new ArrayList<Guest>();
        DbOpenHelper dbHelper = null;
        SQLiteDatabase db = null;

        try {
            dbHelper = new DbOpenHelper(context, Globals.DB_NAME, null, Globals.DATABASE_VERSION);
            db = dbHelper.getReadableDatabase();
            cr = db.query("guests", null,
                    null, null, null, null,
                    "guest_name");

            cr.moveToFirst();
            do{
                Guest guest = new Guest();

                guest.setGuestid(cr.getLong(cr.getColumnIndexOrThrow("guest_id")));
                guest.setGuestListID(cr.getLong(cr.getColumnIndexOrThrow("guest_list_id")));
                guest.setGuestThumb(cr.getString(cr.getColumnIndexOrThrow("guest_photo")));
                guest.setGuestName(cr.getString(cr.getColumnIndexOrThrow("guest_name")));
                guest.setGuestPhone(cr.getString(cr.getColumnIndexOrThrow("guest_phone")));
                guest.setGuestEmail(cr.getString(cr.getColumnIndexOrThrow("guest_email")));
                guest.setGuestCount(cr.getInt(cr.getColumnIndexOrThrow("guest_count")));
                guest.setGuestAccompanyGuests(cr.getString(cr.getColumnIndexOrThrow("guest_accompany")));
                guest.setGuestStatus(cr.getInt(cr.getColumnIndexOrThrow("guest_status")));
                guest.setGuestCheckIcon(cr.getInt(cr.getColumnIndexOrThrow("guest_icon")));
                // Unlike the by-event readers, this one takes the event id from the row itself,
                // since it spans all events.
                guest.setGuestEventID(cr.getLong(cr.getColumnIndexOrThrow("guest_event_id")));

                guestsList.add(guest);
            }while (cr.moveToNext());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if( dbHelper != null ) dbHelper.close();
            if( db != null ) db.close();
            if( cr != null && !cr.isClosed() ) cr.close();
        }

        Globals.selectUsersList = guestsList;
        Globals.GUEST_LIST_LENGTH = guestsList.size();
        return guestsList;
    }

    /**
     * SELECT * for one event, in the order SQLite returns the rows. Like getGuestsList, it
     * overwrites Globals.selectUsersList and GUEST_LIST_LENGTH, which the delete methods rely on
     * for their reload.
     */
    public ArrayList<Guest> getGuestsListByEventID(Context context, long lEventID)
    {
        Cursor cr = null;
        ArrayList<Guest> guestsList = new ArrayList<Guest>();
        DbOpenHelper dbHelper = null;
        SQLiteDatabase db = null;

        try {
            dbHelper = new DbOpenHelper(context, Globals.DB_NAME, null, Globals.DATABASE_VERSION);
            db = dbHelper.getReadableDatabase();

            String requestQuerry = String.format(Locale.getDefault(),
                    "SELECT * FROM guests WHERE guest_event_id=%s",
                    lEventID);

            cr = db.rawQuery(requestQuerry, null);

            cr.moveToFirst();
            do{
                Guest guest = new Guest();

                guest.setGuestid(cr.getLong(cr.getColumnIndexOrThrow("guest_id")));
                guest.setGuestListID(cr.getLong(cr.getColumnIndexOrThrow("guest_list_id")));
                guest.setGuestThumb(cr.getString(cr.getColumnIndexOrThrow("guest_photo")));
                guest.setGuestName(cr.getString(cr.getColumnIndexOrThrow("guest_name")));
                guest.setGuestPhone(cr.getString(cr.getColumnIndexOrThrow("guest_phone")));
                guest.setGuestEmail(cr.getString(cr.getColumnIndexOrThrow("guest_email")));
                guest.setGuestCount(cr.getInt(cr.getColumnIndexOrThrow("guest_count")));
                guest.setGuestAccompanyGuests(cr.getString(cr.getColumnIndexOrThrow("guest_accompany")));
                guest.setGuestStatus(cr.getInt(cr.getColumnIndexOrThrow("guest_status")));
                guest.setGuestCheckIcon(cr.getInt(cr.getColumnIndexOrThrow("guest_icon")));
                guest.setGuestEventID(lEventID);

                guestsList.add(guest);
            }while (cr.moveToNext());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if( dbHelper != null ) dbHelper.close();
            if( db != null ) db.close();
            if( cr != null && !cr.isClosed() ) cr.close();
        }

        Globals.selectUsersList = guestsList;
        Globals.GUEST_LIST_LENGTH = guestsList.size();
        return guestsList;
    }

    /**
     * Reports the size stored by the last getGuestsList or getGuestsListByEventID call, not
     * mUserList.size().
     */
    public int getGuestListLenght()
    {
        return Globals.GUEST_LIST_LENGTH;
    }

    /**
     * Returns the event's guests whose guest_status equals status. guest_status is not selected,
     * so the status is set from the argument.
     */
    public ArrayList<Guest> getGuestsStatisticList(Context context, int status, long lEventID)
    {
        Cursor cr = null;
        ArrayList<Guest> guestsList = new ArrayList<Guest>();
        DbOpenHelper dbHelper = null;
        SQLiteDatabase db = null;

        try {
            dbHelper = new DbOpenHelper(context, Globals.DB_NAME, null, Globals.DATABASE_VERSION);
            db = dbHelper.getReadableDatabase();

            String requestQuerry = String.format(Locale.getDefault(),
                    "SELECT guest_id, guest_list_id, guest_photo, guest_name, guest_phone, guest_email, guest_count, guest_accompany, guest_icon FROM guests WHERE guest_status=%s AND guest_event_id=%s",
                    status, lEventID);

            cr = db.rawQuery(requestQuerry, null);

            cr.moveToFirst();
            do{
                Guest guest = new Guest();
                long lID = cr.getLong(cr.getColumnIndexOrThrow("guest_id"));
                // In a do-while, continue jumps to the cr.moveToNext() condition, so a row with
                // guest_id 0 is skipped and the loop goes on with the next row.
                if( lID == 0 ) continue;
                guest.setGuestid(lID);
                guest.setGuestListID(cr.getLong(cr.getColumnIndexOrThrow("guest_list_id")));
                guest.setGuestThumb(cr.getString(cr.getColumnIndexOrThrow("guest_photo")));
                guest.setGuestName(cr.getString(cr.getColumnIndexOrThrow("guest_name")));
                guest.setGuestPhone(cr.getString(cr.getColumnIndexOrThrow("guest_phone")));
                guest.setGuestEmail(cr.getString(cr.getColumnIndexOrThrow("guest_email")));
                guest.setGuestCount(cr.getInt(cr.getColumnIndexOrThrow("guest_count")));
                guest.setGuestAccompanyGuests(cr.getString(cr.getColumnIndexOrThrow("guest_accompany")));
                guest.setGuestCheckIcon(cr.getInt(cr.getColumnIndexOrThrow("guest_icon")));
                guest.setGuestStatus(status);
                guest.setGuestEventID(lEventID);

                guestsList.add(guest);
            }while (cr.moveToNext());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if( dbHelper != null ) dbHelper.close();
            if( db != null ) db.close();
            if( cr != null && !cr.isClosed() ) cr.close();
        }

        return guestsList;
    }

    /**
     * Opens the database for the read and closes it again. Errors are printed and the total
     * reached so far is returned.
     */
    public int getGuestsNumberCountFromDBbyEventID( long lEventID )
    {
        Cursor cr = null;
        int nTemp = 0;
        int nGuestCount = 0;
        String requestQuerry = String.format(
                "SELECT guest_id, guest_count FROM guests WHERE guest_event_id=%s", lEventID);
        mDbOpenHelper = new DbOpenHelper(mContext, Globals.DB_NAME, null, Globals.DATABASE_VERSION);
        try {
            mDatabase = mDbOpenHelper.getWritableDatabase();
            cr = this.mDatabase.rawQuery(requestQuerry, null);

            // The getCount() guard keeps the do-while from reading a row when the cursor is empty.
            if (cr.getCount() > 0)
            {
                cr.moveToFirst();
                do{
                    String.valueOf(cr.getLong(cr.getColumnIndex("guest_id")));
                    nGuestCount = cr.getInt(cr.getColumnIndex("guest_count"));
                    String.valueOf(nGuestCount);
                    nTemp += nGuestCount;
                }while (cr.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if( cr != null && !cr.isClosed() ) cr.close();
            finalize();
        }

        return nTemp;
    }

    /**
     * Returns six decimal strings: [0] all guests of the event, then invite, send, accepted,
     * declined and not responded in [1] to [5]. A slot that is never hit stays "0".
     */
    public String[] getGuestsStatusCountFromDBbyEventID( long lEventID )
    {
        Cursor cr = null;
        String[] strResults = new String[]{"0", "0", "0", "0", "0", "0"};
        int nGuestStatus = 0;
        int nAllGuestCount = 0, nInviteCount = 0, nSendCount = 0, nAcceptedCount = 0, nDeclinedCount = 0, nNotRespondedCount = 0;
        String requestQuerry = String.format(
                "SELECT guest_id, guest_status FROM guests WHERE guest_event_id=%s", lEventID);
        mDbOpenHelper = new DbOpenHelper(mContext, Globals.DB_NAME, null, Globals.DATABASE_VERSION);
        try {
            mDatabase = mDbOpenHelper.getWritableDatabase();
            cr = this.mDatabase.rawQuery(requestQuerry, null);

            if (cr.getCount() > 0)
            {
                cr.moveToFirst();
                do{
                    cr.getLong(cr.getColumnIndex("guest_id"));
                    // Every row counts toward [0], so a status that matches no constant is counted
                    // there only. For example, statuses INVITE, ACCEPTED, ACCEPTED give
                    // {"3","1","0","2","0","0"}.
                    nAllGuestCount ++;
                    strResults[0] = String.valueOf(nAllGuestCount);
                    nGuestStatus = cr.getInt(cr.getColumnIndex("guest_status"));
                    // The else-if chain makes the first matching constant win if two Globals
                    // status constants share a value.
                    if(nGuestStatus == Globals.STATUS_INVITE)
                    {
                        nInviteCount ++;
                        strResults[1] = String.valueOf(nInviteCount);
                    }
                    else if(nGuestStatus == Globals.STATUS_SEND)
                    {
                        nSendCount ++;
                        strResults[2] = String.valueOf(nSendCount);
                    }
                    else if(nGuestStatus == Globals.STATUS_ACCEPTED)
                    {
                        nAcceptedCount ++;
                        strResults[3] = String.valueOf(nAcceptedCount);
                    }
                    else if(nGuestStatus == Globals.STATUS_DECLINED)
                    {
                        nDeclinedCount ++;
                        strResults[4] = String.valueOf(nDeclinedCount);
                    }
                    else if(nGuestStatus == Globals.STATUS_NOT_RESPONDED)
                    {
                        nNotRespondedCount ++;
                        strResults[5] = String.valueOf(nNotRespondedCount);
                    }
                }while (cr.moveToNext());
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if( cr != null && !cr.isClosed() ) cr.close();
            finalize();
        }

        return strResults;
    }

    /**
     * Deletes by guest_id alone, so the row is removed whatever event it belongs to.
     */
    public void deleteGuestFromSelectedList(Guest userData)
    {
        mDbOpenHelper = new DbOpenHelper(mContext, Globals.DB_NAME, null, Globals.DATABASE_VERSION);
        try {
            mDatabase = mDbOpenHelper.getWritableDatabase();
            long lGuestID = userData.getGuestID();

            this.mDatabase.delete("guests", "guest_id=" + lGuestID, null);
        } catch (SQLException e) {
            throw new Error("The end");
        } finally {
            if (mGuestsCursor != null && !mGuestsCursor.isClosed()) {
                mGuestsCursor.close();
            }
            finalize();
            // The finally block reloads the guests of Globals.SELECTED_EVENT_ID, not the deleted
            // guest's event, and replaces Globals.selectUsersList. mUserList, which getCount
            // reads, is not touched.
            Globals.selectUsersList = getGuestsListByEventID(mContext, Globals.SELECTED_EVENT_ID);
            this.notifyDataSetChanged();
        }
    }

    /**
     * Deletes every guests row of the given event, then reloads Globals.selectUsersList for
     * Globals.SELECTED_EVENT_ID the same way deleteGuestFromSelectedList does.
     */
    public void removeAllGuestsInList(long lEventID)
    {
        mDbOpenHelper = new DbOpenHelper(mContext, Globals.DB_NAME, null, Globals.DATABASE_VERSION);
        try {
            mDatabase = mDbOpenHelper.getWritableDatabase();

            this.mDatabase.delete("guests", "guest_event_id=" + lEventID, null);
        } catch (SQLException e) {
            throw new Error("The end");
        } finally {
            if (mGuestsCursor != null && !mGuestsCursor.isClosed()) {
                mGuestsCursor.close();
            }
            finalize();
            Globals.selectUsersList = getGuestsListByEventID(mContext, Globals.SELECTED_EVENT_ID);
            this.notifyDataSetChanged();
        }
    }

    /**
     * Matches by name rather than by id, ignoring case: removing "Ann" also drops "ann" and "ANN".
     * Order is kept, and the field ends up pointing to a new list.
     */
    public void removeFromCheckedNotesList(Guest userData)
    {
        ArrayList<Guest> guestsList = new ArrayList<Guest>();
        Guest data;
        int i;

        for( i=0; i < mCheckList.size(); i++ )
        {
            data = mCheckList.get(i);

            if( !data.getGuestName().equalsIgnoreCase(userData.getGuestName()) )
            {
                guestsList.add(data);
            }
        }

        mCheckList = guestsList;
    }

    /**
     * Reads both tables again as the constructor does, opening and closing the database and the
     * cursors, then redraws.
     */
    public void refresh()
    {
        settingsInit("SELECT * FROM  settings");
        guestsInit("SELECT * FROM  guests  ORDER BY guest_name ASC");

        // Events are not reloaded here; only the settings and guests loads run before the list is
        // notified.
        this.notifyDataSetChanged();
    }

    //****************************     EVENTS     ****************************
    public void addEvent(EventModel event)
    {
        // Inserts the caller's event_id as is, so the caller must choose an id not yet in events.
        mDbOpenHelper = new DbOpenHelper(mContext, Globals.DB_NAME, null, Globals.DATABASE_VERSION);
        try {
            mDatabase = mDbOpenHelper.getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            long eventID = event.getEventId();
            String eventName = event.getEventName();
            String eventPlace = event.getEventPlace();
            String eventAddress = event.getEventAddress();
            String eventDate = event.getEventDate();
            String eventTime = event.getEventTime();

            contentValues.put("event_id", eventID);
            contentValues.put("event_name", eventName);
            contentValues.put("event_place", eventPlace);
            contentValues.put("event_address", eventAddress);
            contentValues.put("event_date", eventDate);
            contentValues.put("event_time", eventTime);

            this.mDatabase.insert("events", null, contentValues);
            if( mGuestsCursor != null ) mGuestsCursor.requery();
        } catch (SQLException e) {
            throw new Error("The end");
        } finally {
            if (mEventsCursor != null) {
                mEventsCursor.close();
            }
            finalize();
        }
        // Outside the try block, so the list is notified only when the insert ran without an
        // Error.
        this.notifyDataSetChanged();
    }

    /**
     * Rewrites every column of the row whose event_id matches. Because the notify is in the
     * finally block, it also runs when an Error is on its way out.
     */
    public void editEvent(EventModel event)
    {
        mDbOpenHelper = new DbOpenHelper(mContext, Globals.DB_NAME, null, Globals.DATABASE_VERSION);
        try {
            mDatabase = mDbOpenHelper.getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            long eventID = event.getEventId();
            String eventName = event.getEventName();
            String eventPlace = event.getEventPlace();
            String eventAddress = event.getEventAddress();
            String eventDate = event.getEventDate();
            String eventTime = event.getEventTime();

            contentValues.put("event_id", eventID);
            contentValues.put("event_name", eventName);
            contentValues.put("event_place", eventPlace);
            contentValues.put("event_address", eventAddress);
            contentValues.put("event_date", eventDate);
            contentValues.put("event_time", eventTime);

            this.mDatabase.update("events", contentValues,
                    "event_id=" + eventID, null);
        } catch (SQLException e) {
            throw new Error("The end");
        } finally {
            finalize();
            this.notifyDataSetChanged();
        }
    }

    /**
     * Returns all events ordered by event_date ascending, using SQLite's comparison of the stored
     * values. An empty table ends in the caught exception and yields an empty list.
     */
    public ArrayList<EventModel> getEventsList(Context context)
    {
        Cursor cr = null;
        ArrayList<EventModel> eventsList = new ArrayList<EventModel>();
        DbOpenHelper dbHelper = null;
        SQLiteDatabase db = null;

        try {
            dbHelper = new DbOpenHelper(context, Globals.DB_NAME, null, Globals.DATABASE_VERSION);
            db = dbHelper.getReadableDatabase();
            cr = db.query("events", null,
                    null, null, null, null,
                    "event_date ASC");

            cr.moveToFirst();
            do{
                EventModel event = new EventModel();

                event.setEventId(cr.getLong(cr.getColumnIndexOrThrow("event_id")));
                event.setEventName(cr.getString(cr.getColumnIndexOrThrow("event_name")));
                event.setEventPlace(cr.getString(cr.getColumnIndexOrThrow("event_place")));
                event.setEventAddress(cr.getString(cr.getColumnIndexOrThrow("event_address")));
                event.setEventDate(cr.getString(cr.getColumnIndexOrThrow("event_date")));
                event.setEventTime(cr.getString(cr.getColumnIndexOrThrow("event_time")));

                eventsList.add(event);
            }while (cr.moveToNext());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if( dbHelper != null ) dbHelper.close();
            if( db != null ) db.close();
            if( cr != null && !cr.isClosed() ) cr.close();
        }

        return eventsList;
    }

    /**
     * Removes only the events row; guests rows that carry this guest_event_id stay in the table.
     * There is no finally block, so the close below runs only when no Error was thrown.
     */
    public void deleteEventFromList(long lEventId)
    {
        mDbOpenHelper = new DbOpenHelper(mContext, Globals.DB_NAME, null, Globals.DATABASE_VERSION);
        try {
            mDatabase = mDbOpenHelper.getWritableDatabase();

            this.mDatabase.delete("events", "event_id=" + lEventId, null);
        } catch (SQLException e) {
            throw new Error("The end");
        }
        this.finalize();
        this.notifyDataSetChanged();
    }

    /**
     * Despite the name, returns the number of guests rows for lEventId through cursor.getCount(),
     * or 0 when there are none or a read fails.
     */
    public int getEventsListLength(Context context, long lEventId)
    {
        Cursor cr = null;
        ArrayList<EventModel> eventsList = new ArrayList<EventModel>();
        DbOpenHelper dbHelper = null;
        SQLiteDatabase db = null;

        int lenght = 0;
        try {
            dbHelper = new DbOpenHelper(context, Globals.DB_NAME, null, Globals.DATABASE_VERSION);
            db = dbHelper.getReadableDatabase();

            // The id is wrapped in quotes, so the condition reads guest_event_id='42' for event
            // 42.
            String requestQuerry = String.format(Locale.getDefault(),
                    "SELECT guest_id FROM guests WHERE guest_event_id='%s'",
                    lEventId);

            cr = db.rawQuery(requestQuerry, null);

            lenght = cr.getCount();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if( dbHelper != null ) dbHelper.close();
            if( db != null ) db.close();
            if( cr != null && !cr.isClosed() ) cr.close();
        }
        return lenght;
    }

    /**
     * Returns the recycled view as passed: no row is inflated or bound here, and the holder and
     * the inflater are not used.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return convertView;
    }
}
