/*
 * Holds app-wide values as static fields. These include database file, table and column names, and
 * numeric codes for guest statuses, contact sources, check modes, export formats and colour
 * themes. They also include mutable state shared between screens: the selected event, contact
 * lists and their selections, and the current theme colours. Non-final fields are plain statics,
 * so a value written by one screen is what every other reader sees until it is written again.
 * Several code groups must stay numerically in step with code elsewhere, as noted below.
 */
package utils;

import android.graphics.Bitmap;

import java.util.ArrayList;

import model.EventModel;
import model.Guest;

public class Globals {

    ////////////////////////////////////////
    //////////////// TAGS //////////////////
    ////////////////////////////////////////

    public static ArrayList<EventModel> EVENTS_LIST;

    ////////////////////////////////////////
    ///////////// CONSTANTS ////////////////
    ////////////////////////////////////////

    public static final String DB_NAME = "GuestListController.sqlite";
    /**
     * Fallback returned by GetPreferences.getDbVersion when no version has been stored.
     */
    public static final int DATABASE_VERSION = 2;
    public static int DATABASE_NEW_VERSION = 0;
    public static int DATABASE_OLD_VERSION = 0;

    /**
     * The selected event id starts at 0 as a static long. Name, place and address start as null,
     * so readers must handle null before an event is chosen.
     */
    public static long SELECTED_EVENT_ID;
    public static String SELECTED_EVENT_NAME = null;
    public static String SELECTED_EVENT_PLACE = null;
    public static String SELECTED_EVENT_ADDRESS = null;

    ////////////////////////////////////////
    //////////////// KEYS //////////////////
    ////////////////////////////////////////

    public static final String TABLE_EVENTS = "events";
    /**
     * _id is the row-id column name Android's CursorAdapter requires.
     */
    public static final String KEY_ID = "_id";
    public static final String KEY_EVENT_NAME = "event_name";
    public static final String KEY_EVENT_PLACE = "event_place";
    public static final String KEY_EVENT_ADDRESS = "event_address";
    public static final String KEY_EVENT_DATE = "event_date";
    public static final String KEY_EVENT_TIME = "event_time";

    public static final String TABLE_GUESTS = "guests";
    public static final String KEY_GUEST_ID = "guest_id";
    public static final String KEY_GUEST_EVENT_ID = "guest_event_id";
    public static final String KEY_GUEST_LIST_ID = "guest_list_id";
    public static final String KEY_GUEST_NAME = "guest_name";
    public static final String KEY_GUEST_PHOTO = "guest_photo";
    public static final String KEY_GUEST_PHONE = "guest_phone";
    public static final String KEY_GUEST_EMAIL = "guest_email";
    public static final String KEY_GUEST_COUNT = "guest_count";
    public static final String KEY_GUEST_ACCOMPANY = "guest_accompany";
    public static final String KEY_GUEST_STATUS = "guest_status";
    public static final String KEY_GUEST_ICON = "guest_icon";
    public static final String KEY_GUEST_CHECKED = "guest_checked";


    public static final String TABLE_SETTINGS = "settings";
    public static final String KEY_SETTINGS_USERNAME = "settings_username";
    public static final String KEY_SETTINGS_COLOR_VALUE = "settings_color_value";
    public static final String KEY_SETTINGS_COLOR_NAME = "settings_color_name";


    ////////////////////////////////////////
    ////////////// STATUSES ////////////////
    ////////////////////////////////////////

    public static final int FLAG_INVITE = 0;
    /**
     * The FLAG_ status values 0 to 4 equal the STATUS_ codes below one for one, so values from
     * either set compare directly.
     */
    public static final int FLAG_SEND = 1;
    public static final int FLAG_ACCEPTED = 2;
    public static final int FLAG_DECLINED = 3;
    public static final int FLAG_NOT_RESPONDED = 4;

    //ui
    public static final int FLAG_STATISTIC = 5;
    /**
     * 5 and 6 follow right after the five status values, so they never collide with a status.
     */
    public static final int FLAG_STATISTIC_NEUTRAL = 6;

    //calculation
    public static final int COUNT_NULL = 0;

    //create file format
    public static final int FLAG_PDF = 0;
    public static final int FLAG_TXT = 1;
    public static final int FLAG_XLS = 2;


    ////////////////////////////////////////
    ///////////////MESSAGES/////////////////
    ////////////////////////////////////////

    public static final int STATUS_INVITE = 0;
    /**
     * ExportFile turns these five codes into localized status labels. A guest with any other value
     * gets no status line there.
     */
    public static final int STATUS_SEND = 1;
    public static final int STATUS_ACCEPTED = 2;
    public static final int STATUS_DECLINED = 3;
    public static final int STATUS_NOT_RESPONDED = 4;

    /**
     * Icon ids 1 to 4 use the same number as the contact source code for the same source. 0 means
     * no icon and 5 means adding a contact.
     */
    public static final int ICON_ID_PHONE_CONTACTS = 1;
    public static final int ICON_ID_GOOGLE_CONTACTS = 2;
    public static final int ICON_ID_WHATSAPP_CONTACTS = 3;
    public static final int ICON_ID_ALL_CONTACTS = 4;
    public static final int ICON_ID_ADD_CONTACT = 5;
    public static final int ICON_ID_NULL = 0;

    ////////////////////////////////////////
    /////////// CONTACT SOURCES ////////////
    ////////////////////////////////////////

    public static final int PHONE_CONTACTS = 1;
    /**
     * Source codes are not in declaration order: Google is 2 and WhatsApp 3, matching the icon
     * ids.
     */
    public static final int WHATSAPP_CONTACTS = 3;
    public static final int ALL_CONTACTS = 4;
    public static final int GOOGLE_CONTACTS = 2;

    ////////////////////////////////////////
    /////////// MAIN PAGER INDEXES  ////////
    ////////////////////////////////////////

    public static final int _PHONE_CONTACTS = 0;
    /**
     * Each pager index is the source code minus one: phone 1 to 0, Google 2 to 1, WhatsApp 3 to 2,
     * all 4 to 3.
     */
    public static final int _GOOGLE_CONTACTS = 1;
    public static final int _WHATSAPP_CONTACTS = 2;
    public static final int _ALL_CONTACTS = 3;

    ////////////////////////////////////////
    /////////// ADD NEW GUEST IDs         //
    ////////////////////////////////////////

    public static final int ADD_GUEST_FROM_PHONE = 1;
    /**
     * Guest-add mode: 0 for a new guest, 1 for one taken from the phone.
     */
    public static final int ADD_NEW_GUEST = 0;

    ////////////////////////////////////////
    /////////// CHECK GUEST EXTRAS      ////
    ////////////////////////////////////////

    public static final int CHECK_GUEST_FOR_DELETE = 1;

    /**
     * Flag for guests checked to send a card by e-mail.
     */
    public static final int CHECK_GUEST_FOR_EMAIL = 2;
    public static final int CHECK_GUEST_FOR_NOTHING = 0;

    /**
     * Statistic filters 11 to 15 are the status codes 0 to 4 plus 11, which keeps them apart from
     * the check modes 0 to 2. ExportFile takes them as statisticFlag to pick its subject suffix.
     */
    public static final int CHECK_GUEST_FOR_STATUS_INVITE = 11;
    public static final int CHECK_GUEST_FOR_STATUS_SEND = 12;
    public static final int CHECK_GUEST_FOR_STATUS_ACCEPTED = 13;
    public static final int CHECK_GUEST_FOR_STATUS_DECLINED = 14;
    public static final int CHECK_GUEST_FOR_STATUS_NOT_RESPONDED = 15;

    ////////////////////////////////////////
    ////////////// NEUTRALS ////////////////
    ////////////////////////////////////////
    public static int NEUTRAL_FLAG = -999;

    /**
     * Flag showing which fragment is in focus.
     */
    public static int TAG_FRAGMENT_IS_IN_FOCUS = NEUTRAL_FLAG;


    ////////////////////////////////////////
    ///////////   GRAVITY //////////////////
    ////////////////////////////////////////

    public static int GRAVITY_CENTER = 0;
    /**
     * These are this app's own codes 0 to 2, not android.view.Gravity constants.
     */
    public static int GRAVITY_BOTTOM = 1;
    public static int GRAVITY_TOP = 2;


    //////////////////////////////////////////////
    /////////////////// BASE COLOR ///////////////
    //////////////////////////////////////////////
    public static final String BASE_COLOR_NAME = "LEMONCHIFFON";
    /**
     * Base colour as a #RRGGBB hex string paired with its name.
     */
    public static final String BASE_COLOR_VALUE = "#FFFACD";

    ////////////////////////////////////////
    /////// OPTION MENU ! ACTION ICON SIZE //
    ////////////////////////////////////////
    public static int OPTION_MENU_ICON_SIZE = 0;

    ////////////////////////////////////////
    ///////   THEME COLOR PREF   ///////////
    ////////////////////////////////////////
    public static String PREF_THEME_COLOR_NAME = "";
    public static String PREF_THEME_COLOR_VALUE = "";

    ////////////////////////////////////////
    //////  THEME COLOR PREF VALUE  ////////
    ////////////////////////////////////////
    public static final int PREF_THEME_COLOR_VALUE_FLAG = 0;
    public static final int PREF_THEME_COLOR_NAME_FLAG = 1;

    ////////////////////////////////////////
    /////////// COLOR KEYS /////////////////
    ////////////////////////////////////////
    public static final int PRIMARY10_COLOR_VALUE = 4;

    ////////////////////////////////////////
    ////  STATISTIC FRAGMENT MORE VARS  ////
    ////////////////////////////////////////
    public static Guest STATISTIC_SELECTED_GUEST = null;
    /**
     * The statistic fragment and position both start at -1, and the selected guest at null, until
     * a statistic selection is stored.
     */
    public static int STATISTIC_FRGMNT = -1;
    public static int STATISTIC_POSITION = -1;

    ////////////////////////////////////////
    ///////////// TIMEOUTS  ////////////////
    ////////////////////////////////////////
    public static long TIMEOUT_ADDING_GUEST_TO_DB = 1000;


    ////////////////////////////////////////
    ///////////// CONTACT LIST //////////////
    ////////////////////////////////////////
    public static ArrayList<Guest> selectUsersList = new ArrayList<>();
    public static int MAIN_CHECKBOX_FLAG;
    public static int MAIN_CONTACTS_LIST_LENGTH = 0;


    ////////////////////////////////////////
    // SELECT CONTACT LIST ACTIVITY LISTENER //
    ////////////////////////////////////////
    public static ArrayList<Guest> SELECT_USER_LIST_SELECTED = null;

    ////////////////////////////////////////
    ///////////// ALL CONTACTS LISTS ///////
    ////////////////////////////////////////
    public static ArrayList<Guest> GOOGLE_CONTACTS_LIST = new ArrayList<>();
    /**
     * Per-source contact lists start empty rather than null, so they can be read or cleared before
     * any load.
     */
    public static ArrayList<Guest> WHATSAPP_CONTACTS_LIST = new ArrayList<>();
    public static ArrayList<Guest> PHONE_CONTACTS_LIST = new ArrayList<>();
    public static ArrayList<Guest> ALL_CONTACTS_LIST = new ArrayList<>();

    ////////////////////////////////////////
    /////////// SELECTED CONTACTS ADAPTERS /////////
    ////////////////////////////////////////

    //phone
    public static int PHONE_CONTACTS_LIST_CURSOR_LENGTH = 0;
    /**
     * Each source has a cursor length, a selected list and a checkbox flag. The selected list is
     * null until assigned, so unlike the source lists above it needs a null check.
     */
    public static ArrayList<Guest> PHONE_CONTACTS_LIST_SELECTED = null;
    public static int PHONE_CHECKBOX_FLAG = COUNT_NULL;
    //google
    public static int GOOGLE_CONTACTS_LIST_CURSOR_LENGTH = 0;
    public static ArrayList<Guest> GOOGLE_CONTACTS_LIST_SELECTED = null;
    public static int GOOGLE_CHECKBOX_FLAG = COUNT_NULL;
    //whatsapp
    public static int WHATSAPP_CONTACTS_LIST_CURSOR_LENGTH = 0;
    public static ArrayList<Guest> WHATSAPP_CONTACTS_LIST_SELECTED = null;
    public static int WHATSAPP_CHECKBOX_FLAG = COUNT_NULL;

    //all
    public static int ALL_CONTACTS_LIST_CURSOR_LENGTH = 0;
    public static ArrayList<Guest> ALL_CONTACTS_LIST_SELECTED = null;
    public static int ALL_CHECKBOX_FLAG = COUNT_NULL;

    public static Bitmap BITMAP_CLASS;

    ////////////////////////////////////////
    /////////////   GUEST LIST /////////////
    ////////////////////////////////////////
    public static int GUEST_LIST_LENGTH = 0;


    ////////////////////////////////////////
    //////////// ALARM VARIABLES //////////
    ////////////////////////////////////////
    public static int ALARM_NOTIFICATION = 0;
    /**
     * 0 is off and 1 is on. ALARM_NOTIFICATION mirrors the stored preference and is set by both
     * GetPreferences.setAlarmNotification and getAlarmNotification.
     */
    public static int ALARM_NOTIFICATION_OFF = 0;
    public static int ALARM_NOTIFICATION_ON = 1;

    ////////////////////////////////////////
    ////////// COLOR THEMES ///////////////
    ////////////////////////////////////////
    public static int COLOR_THEME_ARRAY_LENGTH = 8;
    public static String DEFAULT_COLOR_THEME_NAME = "";

    /**
     * Theme colour strings start empty; the stored theme itself lives in preferences and is read
     * by GetPreferences.getColorsSet.
     */
    public static String COLOR_THEME_ID = "";
    public static String COLOR_THEME_NAME = "";
    public static String COLOR_PRIMARY = "";
    public static String COLOR_PRIMARY_DARK = "";
    public static String COLOR_PRIMARY_LIGHT = "";
    public static String COLOR_ACCENT = "";
    public static String COLOR_PRIMARY_TEXT = "";
    public static String COLOR_SECONDARY_TEXT = "";

    /**
     * Slot indexes 0 to 7 into a theme array. GetPreferences uses them both to read theme resource
     * arrays and to fill getColorsSet's result. Each theme resource array must list its eight
     * values in this order, and COLOR_THEME_ARRAY_LENGTH must stay above the largest index, 7.
     */
    public static int COLOR_THEME_ID_INT = 0;
    public static int COLOR_THEME_NAME_INT = 1;
    public static int COLOR_PRIMARY_INT = 2;
    public static int COLOR_PRIMARY_DARK_INT = 3;
    public static int COLOR_PRIMARY_LIGHT_INT = 4;
    public static int COLOR_ACCENT_INT = 5;
    public static int COLOR_PRIMARY_TEXT_INT = 6;
    public static int COLOR_SECONDARY_TEXT_INT = 7;

    /**
     * Theme choices passed to GetPreferences.setColorsSet. Codes 0 to 6 each select a resource
     * array, and 7 stores nothing.
     */
    public static final int COLOR_SET_PURPLE = 0;
    public static final int COLOR_SET_ORANGE = 1;
    public static final int COLOR_SET_DARK_GREY_BLUE = 2;
    public static final int COLOR_SET_STROMBOLI = 3;
    public static final int COLOR_SET_PIPPIN = 4;
    public static final int COLOR_SET_SILVER = 5;
    public static final int COLOR_SET_INDIGO = 6;
    public static final int COLOR_SET_WHITE_BLACK = 7;

}
