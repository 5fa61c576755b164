/*
 * Reads and writes app settings in the default SharedPreferences of the given context. These are
 * the user name, an eight-string colour theme, the stored database version, two booleans for what
 * goes into messages, per-event timer data and the alarm on/off flag. Each method opens the
 * preferences itself, so instances cache no values. setColorsSet copies a whole theme from a
 * resource string array, and getColorsSet reads it back in the index order defined in Globals. The
 * alarm methods also keep Globals.ALARM_NOTIFICATION in step with what is stored.
 */
package utils;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;

import java.util.HashSet;
import java.util.Set;

import model.EventModel;

import alrono.guestlistcontroller.R;

public class GetPreferences {
    /**
     * Context used for every preference and resource lookup; both constructors set it.
     */
    Context mContext;
    Resources mResources;

    public GetPreferences(Context mContext) {
        this.mContext = mContext;
    }
    public GetPreferences(Context mContext, Resources mResources) {
        this.mContext = mContext;
        this.mResources = mResources;
    }

    public String getUserName() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        // Returns the empty string when no name has been saved.
        return sharedPreferences.getString("settings_user_name", "");
    }

    public Account getAccount(AccountManager accountManager) {
        // Returns the first account of type com.google in the order AccountManager gives, or null
        // when there is none.
        Account[] accounts = accountManager.getAccountsByType("com.google");
        Account account;
        if (accounts.length > 0) {
            account = accounts[0];
        } else {
            account = null;
        }
        return account;
    }

    public void setUserName(String userName) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("settings_user_name", userName);
        // apply writes in the background and returns at once. The other setters here use commit,
        // which writes synchronously.
        editor.apply();
    }

    public String[] getColorsSet() {
        // Length is COLOR_THEME_ARRAY_LENGTH (8), and each slot index comes from Globals. A key
        // never written reads back as the empty string, so before the first setColorsSet all eight
        // entries are empty.
        String mColorsArray[] = new String[Globals.COLOR_THEME_ARRAY_LENGTH];
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        mColorsArray[Globals.COLOR_THEME_ID_INT] = sharedPreferences.getString("color_id", "");
        mColorsArray[Globals.COLOR_THEME_NAME_INT] = sharedPreferences.getString("color_name", "");
        mColorsArray[Globals.COLOR_PRIMARY_INT] = sharedPreferences.getString("color_primary", "");
        mColorsArray[Globals.COLOR_PRIMARY_DARK_INT] = sharedPreferences.getString("color_primary_dark", "");
        mColorsArray[Globals.COLOR_PRIMARY_LIGHT_INT] = sharedPreferences.getString("color_primary_light", "");
        mColorsArray[Globals.COLOR_ACCENT_INT] = sharedPreferences.getString("color_accent", "");
        mColorsArray[Globals.COLOR_PRIMARY_TEXT_INT] = sharedPreferences.getString("color_primary_text", "");
        mColorsArray[Globals.COLOR_SECONDARY_TEXT_INT] = sharedPreferences.getString("color_secondary_text", "");
        return mColorsArray;
    }

    public void setColorsSet(int colorTheme) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        String[] mColorsArray;
        // Codes 0 to 6 each load one theme array and store it. COLOR_SET_WHITE_BLACK (7) and any
        // unknown code write nothing, so the previously stored theme stays in place.
        switch (colorTheme) {
            case Globals.COLOR_SET_PURPLE :
                mColorsArray = mContext.getResources().getStringArray(R.array.purpleColorsSet);
                setColorsThemeValuesToSharePref(mColorsArray, editor);
                break;
            case Globals.COLOR_SET_ORANGE :
                mColorsArray = mContext.getResources().getStringArray(R.array.orangeColorsSet);
                setColorsThemeValuesToSharePref(mColorsArray, editor);
                break;
            case Globals.COLOR_SET_DARK_GREY_BLUE :
                mColorsArray = mContext.getResources().getStringArray(R.array.darkGreyBlueColorsSet);
                setColorsThemeValuesToSharePref(mColorsArray, editor);
                break;
            case Globals.COLOR_SET_STROMBOLI :
                mColorsArray = mContext.getResources().getStringArray(R.array.stromboliColorsSet);
                setColorsThemeValuesToSharePref(mColorsArray, editor);
                break;
            case Globals.COLOR_SET_PIPPIN :
                mColorsArray = mContext.getResources().getStringArray(R.array.pippinColorsSet);
                setColorsThemeValuesToSharePref(mColorsArray, editor);
                break;
            case Globals.COLOR_SET_SILVER :
                mColorsArray = mContext.getResources().getStringArray(R.array.silverColorsSet);
                setColorsThemeValuesToSharePref(mColorsArray, editor);
                break;
            case Globals.COLOR_SET_INDIGO :
                mColorsArray = mContext.getResources().getStringArray(R.array.indigoColorsSet);
                setColorsThemeValuesToSharePref(mColorsArray, editor);
                break;
            case Globals.COLOR_SET_WHITE_BLACK :

                break;
        }
    }

    /**
     * Precondition: colors has at least eight entries in the Globals index order (0 id, 1 name, 2
     * primary, up to 7 secondary text). A shorter array throws ArrayIndexOutOfBoundsException
     * before commit, so none of the puts are saved.
     */
    private void setColorsThemeValuesToSharePref(String[] colors, SharedPreferences.Editor editor) {

        editor.putString("color_id", colors[Globals.COLOR_THEME_ID_INT]);
        editor.putString("color_name", colors[Globals.COLOR_THEME_NAME_INT]);
        editor.putString("color_primary", colors[Globals.COLOR_PRIMARY_INT]);
        editor.putString("color_primary_dark", colors[Globals.COLOR_PRIMARY_DARK_INT]);
        editor.putString("color_primary_light", colors[Globals.COLOR_PRIMARY_LIGHT_INT]);
        editor.putString("color_accent", colors[Globals.COLOR_ACCENT_INT]);
        editor.putString("color_primary_text", colors[Globals.COLOR_PRIMARY_TEXT_INT]);
        editor.putString("color_secondary_text", colors[Globals.COLOR_SECONDARY_TEXT_INT]);
        // commit writes all eight keys together in one synchronous step.
        editor.commit();
    }


    public int getDbVersion() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        // Before any setDbVersion call this returns Globals.DATABASE_VERSION, which is 2.
        return sharedPreferences.getInt("db_version", Globals.DATABASE_VERSION);
    }

    public void setDbVersion(int dbVersion) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("db_version", dbVersion);
        editor.commit();
    }

    public boolean getMessageAddPlace() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        return sharedPreferences.getBoolean("add_place_to_message", false);
    }

    public void setMessageAddPlace(boolean value) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("add_place_to_message", value);
        editor.commit();
    }

    public boolean getMessageAddAddress() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        return sharedPreferences.getBoolean("add_address_to_message", false);
    }

    public void setMessageAddAddress(boolean value) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("add_address_to_message", value);
        editor.commit();
    }

    public Set<String> getEventTimerData(String key) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        // key is the event name used by setEventTimerData; null comes back when nothing is stored
        // under it.
        return sharedPreferences.getStringSet(key, null);
    }

    public void setEventTimerData(EventModel mEM) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // A HashSet keeps no order, so name, date and time are not identified by position when
        // read back. Equal values collapse: a name equal to its date leaves two entries, not
        // three.
        Set<String> mStringSet = new HashSet<>();
        mStringSet.add(mEM.mEventName);
        mStringSet.add(mEM.mEventDate);
        mStringSet.add(mEM.mEventTime);
        // The event name is both the key and one of the set's values. Saving another event with
        // the same name replaces the earlier set.
        editor.putStringSet(mEM.mEventName, mStringSet);
        editor.commit();
    }

    public void setAlarmNotification(int flag) {
        // The static flag changes before the write, so readers of Globals see the new value
        // whether or not the commit succeeds.
        Globals.ALARM_NOTIFICATION = flag;
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("alarm_notification_on_off", Globals.ALARM_NOTIFICATION);
        editor.commit();
    }

    public int getAlarmNotification() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        // Default is ALARM_NOTIFICATION_OFF (0). The value read is also copied into
        // Globals.ALARM_NOTIFICATION, so calling this refreshes the shared flag.
        Globals.ALARM_NOTIFICATION = sharedPreferences.getInt("alarm_notification_on_off", Globals.ALARM_NOTIFICATION_OFF);
        return Globals.ALARM_NOTIFICATION;
    }

}
