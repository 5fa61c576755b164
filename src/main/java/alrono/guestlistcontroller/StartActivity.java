/*
 * Shows a splash screen that greets the user, loads the stored colour set into the Globals colour
 * fields, and picks the option-menu icon size from the screen density. When
 * Globals.DATABASE_VERSION is higher than the "db_version" stored in default shared preferences,
 * it creates one event, moves every stored guest into it, and saves the new version. The Globals
 * colours must be filled here before they are parsed, because the messaging activities shown also
 * read them with Color.parseColor. After SPLASH_TIME_OUT milliseconds a posted Runnable opens
 * EventsActivity and finishes this activity.
 */
package alrono.guestlistcontroller;

import adapter.MainGuestAdapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import events.EventsActivity;

import loaders.AllContactsLoader;
import loaders.GoogleContactsLoader;
import loaders.PhoneContactsLoader;
import loaders.WhatsappContactsLoader;

import model.EventModel;
import model.Guest;

import utils.GetPreferences;
import utils.Globals;
import utils.Util;

/**
 * In this Activity, the user name gets from the shared preferences and inserted
 * into TextView.
 */
public class StartActivity extends Activity implements
		PhoneContactsLoader.OnListViewContactsLoaderResponse,
		GoogleContactsLoader.OnGoogleListViewContactsLoaderResponse,
		WhatsappContactsLoader.OnWhatsappListViewContactsLoaderResponse,
		AllContactsLoader.OnAllListViewContactsLoaderResponse {
	/**
	 * Each of these fields refers to this activity, typed as one of the loader callback interfaces
	 * it implements.
	 */
	private PhoneContactsLoader.OnListViewContactsLoaderResponse mPhonerResponse = this;
	private GoogleContactsLoader.OnGoogleListViewContactsLoaderResponse mGoogleResponse = this;
	private WhatsappContactsLoader.OnWhatsappListViewContactsLoaderResponse mWhatsappResponse = this;
	private AllContactsLoader.OnAllListViewContactsLoaderResponse mAllContactsResponse = this;
	private static int mAppTheme;
	private Activity mActivity = this;
	private Context mContext;
	public GetPreferences mGetPreferences;

	/**
	 * Splash delay in milliseconds, given to postDelayed at the end of onCreate.
	 */
	public static int SPLASH_TIME_OUT = 1000;
	public TextView mUserName;
	private SharedPreferences mPrefs;
	public TextView mAppName;
	public LinearLayout mLlScreen;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView below, or Android throws an
		// AndroidRuntimeException.
		getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.splash_screen_main);
		mContext = getApplicationContext();

		mGetPreferences = new GetPreferences(StartActivity.this, getResources());
		mPrefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		mUserName = (TextView) findViewById(R.id.userName);
		mAppName = (TextView) findViewById(R.id.tvSplashAppName);
		mLlScreen = (LinearLayout) findViewById(R.id.splash_screen);

		// The account name is read first because it becomes the greeting and the saved user name
		// when no name is stored yet.
		final String googleName = Util.getGoogleAccountName(mContext);

		if (mGetPreferences != null) {
			String userName = mGetPreferences.getUserName();
			// An empty stored name shows the hi string, a space, the account name and "!", then
			// saves that name so later launches take the else branch.
			if (userName.equals("")) {
				mUserName.setText(getResources().getString(R.string.hi) + " " + googleName + "!");
				mGetPreferences.setUserName(googleName);
			} else {
				mUserName.setText(getResources().getString(R.string.hi) + " " + userName + "!");
			}
			try {

				// Fills the six Globals colour strings from preferences before any view is
				// coloured with them.
				getColorSetAfterVersion221();

				// An empty primary colour makes the code store the silver set and reload, so the
				// views below are not coloured from empty strings.
				if (Globals.COLOR_PRIMARY.equalsIgnoreCase("")) {
					mGetPreferences.setColorsSet(Globals.COLOR_SET_SILVER);
					getColorSetAfterVersion221();

					mLlScreen.setBackgroundColor(Color.parseColor(Globals.COLOR_PRIMARY_DARK));
					mUserName.setTextColor(Color.parseColor(Globals.COLOR_PRIMARY_TEXT));
					mAppName.setTextColor(Color.parseColor(Globals.COLOR_SECONDARY_TEXT));

				} else {

					mLlScreen.setBackgroundColor(Color.parseColor(Globals.COLOR_PRIMARY_DARK));
					mUserName.setTextColor(Color.parseColor(Globals.COLOR_PRIMARY_TEXT));
					mAppName.setTextColor(Color.parseColor(Globals.COLOR_SECONDARY_TEXT));
				}

			} catch (Exception ex) {
			}

		}

		// The adapter is used only for the event and guest database calls in the version check
		// below.
		MainGuestAdapter mainGuestAdapter = new MainGuestAdapter(this, null, null, 1);

		// Runs on every launch, so Globals.OPTION_MENU_ICON_SIZE is set before EventsActivity
		// opens.
		getScreenResolution(mContext);
		// Default used when "db_version" was never saved, so a first run counts as version 1 and
		// migrates only if Globals.DATABASE_VERSION is above 1.
		int currentDbVersion = 1;
		//---check by version data base
		if (Globals.DATABASE_VERSION > mPrefs.getInt("db_version", currentDbVersion)) {
			// The new event gets a fresh unique ID and the localised guest-list name, and each
			// existing guest is then pointed at it and written back to the database.
			EventModel eventModel = new EventModel(Util.getUniqueGuestID(), getResources().getString(R.string.guest_list_event), "", "", "", "");
			mainGuestAdapter.addEvent(eventModel);

			Globals.selectUsersList = mainGuestAdapter.getGuestsList(this);
			for (int i = 0; i < Globals.selectUsersList.size(); i++) {
				Guest user = Globals.selectUsersList.get(i);
				user.setGuestEventID(eventModel.mEventId);
				mainGuestAdapter.updateGuestInDB(user);
			}
			// -----updating in prefs the version of db:
			SharedPreferences.Editor editor = mPrefs.edit();
			// Saving the current version makes the migration run once per version increase; apply
			// writes in the background.
			editor.putInt("db_version", Globals.DATABASE_VERSION);
			editor.apply();

		}

		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				Intent mainIntent = new Intent(StartActivity.this, EventsActivity.class);
				// CLEAR_TOP together with finish() below keeps the splash out of the back stack,
				// so Back from EventsActivity does not return here.
				mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				StartActivity.this.startActivity(mainIntent);
				StartActivity.this.finish();

			}
		}, SPLASH_TIME_OUT);

	}

	/**
	 * The phone-contacts loader callback does nothing on this screen.
	 */
	@Override
	public void processListViewContactsLoaderFinish(Guest oContact) {

	}

	/**
	 * Copies six entries of the stored colour array into Globals by fixed index constants; the
	 * array must be longer than the largest index, or an ArrayIndexOutOfBoundsException is thrown
	 * and caught by the caller's catch block.
	 */
	private void getColorSetAfterVersion221() {
		String[] colorsAll;
		colorsAll = mGetPreferences.getColorsSet();
		Globals.COLOR_PRIMARY = colorsAll[Globals.COLOR_PRIMARY_INT];
		Globals.COLOR_PRIMARY_DARK = colorsAll[Globals.COLOR_PRIMARY_DARK_INT];
		Globals.COLOR_PRIMARY_LIGHT = colorsAll[Globals.COLOR_PRIMARY_LIGHT_INT];
		Globals.COLOR_ACCENT = colorsAll[Globals.COLOR_ACCENT_INT];
		Globals.COLOR_PRIMARY_TEXT = colorsAll[Globals.COLOR_PRIMARY_TEXT_INT];
		Globals.COLOR_SECONDARY_TEXT = colorsAll[Globals.COLOR_SECONDARY_TEXT_INT];
	}

	/**
	 * this block detects the resolution of Screen to have a possibility to change the size of option menu icon
	 *
	 * @param context
	 */
	private void getScreenResolution(Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);

		final float logicalDensity = metrics.density;
		final int logicalWidth = metrics.widthPixels;
		final int logicalHeight = metrics.heightPixels;

		// Only density chooses the size; for example 2.0 gives 35, 2.625 gives 45, and 4.0 falls
		// through to 75.
		if (logicalDensity <= 1.5) {
			Globals.OPTION_MENU_ICON_SIZE = 30;
		} else if (logicalDensity > 1.5 && logicalDensity <= 2) {
			Globals.OPTION_MENU_ICON_SIZE = 35;
		} else if (logicalDensity > 2 && logicalDensity <= 3) {
			Globals.OPTION_MENU_ICON_SIZE = 45;
		} else if (logicalDensity > 3 && logicalDensity <= 3.5) {
			Globals.OPTION_MENU_ICON_SIZE = 60;
		} else {
			Globals.OPTION_MENU_ICON_SIZE = 75;
		}


	}

}
