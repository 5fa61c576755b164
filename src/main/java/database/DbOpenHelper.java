/*
 * Creates and upgrades the app's SQLite schema through SQLiteOpenHelper. onCreate builds the
 * settings, guests and events tables for a fresh install, and onUpgrade moves a version 1 database
 * to version 2. The upgrade also stores the old and new version numbers in Globals.
 */
package database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import utils.Globals;

public class DbOpenHelper extends SQLiteOpenHelper {
    public DbOpenHelper(Context context, String name,
                        SQLiteDatabase.CursorFactory factory, int version) {
        // The name and version arguments are ignored; the file name and schema version are fixed
        // here.
        super(context, Globals.DB_NAME, factory, Globals.DATABASE_VERSION);

    }

    /**
     * Runs only when the database file does not exist yet, so all three tables are built in one
     * pass.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // - операции создания таблицы
        db.execSQL("CREATE TABLE settings (_id INTEGER PRIMARY KEY AUTOINCREMENT, settings_username TEXT, settings_color_value TEXT, settings_color_name TEXT);");
        // This guests layout matches the table rebuilt during the upgrade, so fresh and upgraded
        // installs end up with the same columns.
        db.execSQL("CREATE TABLE guests (_id INTEGER PRIMARY KEY AUTOINCREMENT, guest_id INTEGER, guest_list_id INTEGER," +
                "guest_photo TEXT, guest_name TEXT, guest_phone TEXT, guest_email TEXT, guest_count INTEGER, guest_accompany TEXT, " +
                "guest_status INTEGER,guest_checked INTEGER, guest_icon INTEGER, guest_event_id INTEGER);");
        db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY AUTOINCREMENT, event_id INTEGER,event_name TEXT,event_place TEXT,event_address TEXT,event_date TEXT,event_time TEXT);");

    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The versions are recorded before any schema change, so they are set even for version
        // pairs that no branch below handles.
        Globals.DATABASE_OLD_VERSION = oldVersion;
        Globals.DATABASE_NEW_VERSION = newVersion;
        // - операции обновления существующей структуры БД
        // - проверяем номер версии  и если нужно вносим изменения
        // в структуру таблицы
        if (newVersion == 2 && oldVersion == 1) {

            // upgrade for table guests and events
            db.execSQL("ALTER TABLE guests ADD COLUMN guest_accompany TEXT");
            // Adding these columns first lets the copy below select them from guests_old.
            db.execSQL("ALTER TABLE guests ADD COLUMN guest_list_id INTEGER");
            db.execSQL("ALTER TABLE guests ADD COLUMN guest_event_id INTEGER");

            // Renaming the table and then recreating it rebuilds guests in a fixed column order
            // before the rows are copied back.
            db.execSQL("ALTER TABLE guests RENAME TO guests_old");
            db.execSQL("CREATE TABLE guests (_id INTEGER PRIMARY KEY AUTOINCREMENT, guest_id INTEGER, guest_list_id INTEGER," +
                    "guest_photo TEXT, guest_name TEXT, guest_phone TEXT, guest_email TEXT, guest_count INTEGER, guest_accompany TEXT, " +
                    "guest_status INTEGER, guest_checked INTEGER, guest_icon INTEGER, guest_event_id INTEGER);");

            // guest_accompany is left out of the copy, so every migrated row gets NULL there. The
            // _id values are copied, so existing row ids stay the same.
            db.execSQL("INSERT INTO guests(_id, guest_id, guest_list_id, guest_photo, guest_name, guest_phone, guest_email, guest_count, " +
                    "guest_status, guest_checked, guest_icon, guest_event_id)" +
                    "SELECT _id, guest_id, guest_list_id, guest_photo, guest_name, guest_phone, guest_email, guest_count, " +
                    "guest_status, guest_checked, guest_icon, guest_event_id FROM guests_old");
            db.execSQL("DROP TABLE guests_old");

            //create table events
            db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY AUTOINCREMENT, event_id INTEGER,event_name TEXT,event_place TEXT,event_address TEXT,event_date TEXT,event_time TEXT);");
        }
    }
}
