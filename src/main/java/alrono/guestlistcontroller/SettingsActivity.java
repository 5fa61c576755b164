/*
 * Runs the settings screen. It reads stored preferences through GetPreferences and shows them in
 * three switches and an editable user name. Switch changes are written back at once, but the user
 * name is stored only when back is pressed. onCreate first copies the stored color set into the
 * static Globals color fields and then paints every section from those fields, so each field must
 * hold a string Color.parseColor accepts. Clicks on the text rows go through onClick to a color
 * picker, a mail screen, a share sheet, a store page, an about screen or a video link. Back
 * returns to EventsActivity and shows an interstitial ad if one has loaded.
 */
package alrono.guestlistcontroller;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import events.EventsActivity;

import alrono.guestlistcontroller.send_messages.SendingEMailToAuthor;

import utils.GetPreferences;
import utils.Globals;

public class SettingsActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Preferences wrapper created in onCreate; every read and write of stored settings in this
     * screen goes through it.
     */
    private GetPreferences mGetPreferences;
    /**
     * Context handed to ShowCustomToastActivity by showCustomToast.
     */
    private Activity mActivity = this;

    private Button mIncToolbarBtnBack;
    private Button mIncToolbarBtnCenterLeft;
    private Button mIncToolbarBtnCenterRight;
    private Button mIncToolbarBtnFirst;
    private Button mIncToolbarBtnLeft;
    private TextView mIncToolbarBtnSecond;
    private Button mIncToolbarBtnRight;
    private TextView mIncToolbarHead;

    public EditText mEtUserName;
    public TextView mTvHeadUserName;
    public TextView mTvHeadColorTheme;
    public TextView mTvHeadFileLocation;
    public TextView mTvHeadMessage;
    public TextView mTvHeadNotif;
    public TextView mFileLocation;
    private TextView mTvBaseColor;
    public TextView mOptions;
    public TextView mTvSendWishes;
    public TextView mTvRecommended;
    public TextView mTvRating;
    public TextView mTvAbout;
    public TextView mTvHeadAbout;
    public TextView mPromo;

    private LinearLayout mllBase;
    private LinearLayout mLlUserName;
    private LinearLayout mLlColorTheme;
    private LinearLayout mLlFileLocation;
    private LinearLayout mLlMessageOpt;
    private LinearLayout mLlWishToAut;
    private LinearLayout mLlRecommend;
    private LinearLayout mLlRate;
    private LinearLayout mLlOverview;
    private LinearLayout mLmInfo;

    /**
     * Copy of the edit text's content, refreshed on each keystroke by the TextWatcher and written
     * to preferences only in onBackPressed.
     */
    private String mUserName;

    private Switch mPlaceSwitch;
    private Switch mAddressSwitch;
    private Switch mAlarmNotificationSwitch;

    /**
     * Loaded in onCreate and shown from onBackPressed only if loading finished by then.
     */
    public InterstitialAd mInterstitialAd;
    public AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings);

        // This runs before the stored colors are copied into Globals, so the title and bar use
        // whatever Globals held on entry; the bar background is repainted at the later
        // single-argument call, but the title span keeps this accent color.
        setTitleAndBaseColor(getResources().getString(R.string.settings), Globals.COLOR_PRIMARY_DARK);

        mGetPreferences = new GetPreferences(this, getResources());

        mllBase = (LinearLayout) findViewById(R.id.llBaseSettings);
        mLlUserName = (LinearLayout) findViewById(R.id.setUserName);
        mLlColorTheme = (LinearLayout) findViewById(R.id.setColorTheme);
        mLlFileLocation = (LinearLayout) findViewById(R.id.setFileLocation);
        mLlMessageOpt = (LinearLayout) findViewById(R.id.setMessageOptions);
        mLlWishToAut = (LinearLayout) findViewById(R.id.setWishToAuthor);
        mLlRecommend = (LinearLayout) findViewById(R.id.setRecommend);
        mLlRate = (LinearLayout) findViewById(R.id.setRate);
        mLlOverview = (LinearLayout) findViewById(R.id.setOverview);
        mLmInfo = (LinearLayout) findViewById(R.id.setInfo);

        mPlaceSwitch = (Switch)findViewById(R.id.swAddPlace);
        mAddressSwitch = (Switch)findViewById(R.id.swAddAddress);
        mAlarmNotificationSwitch = (Switch)findViewById(R.id.swAlarmON);

        /* Set message options settings */
        if(mGetPreferences.getMessageAddPlace()){
            // Initial states are set before any listener is attached, so these calls write nothing
            // back to preferences.
            mPlaceSwitch.setChecked(true);
        } else {
            mPlaceSwitch.setChecked(false);
        }

        if(mGetPreferences.getMessageAddAddress()){
            mAddressSwitch.setChecked(true);
        } else {
            mAddressSwitch.setChecked(false);
        }

        /* Set alarm notification */
        if(mGetPreferences.getAlarmNotification() == Globals.ALARM_NOTIFICATION_ON){
            mAlarmNotificationSwitch.setChecked(true);
            mAlarmNotificationSwitch.setText(getResources().getString(R.string.alarm_on));
        } else {
            mAlarmNotificationSwitch.setChecked(false);
            mAlarmNotificationSwitch.setText(getResources().getString(R.string.alarm_off));
        }

        // Inside the listener, setChecked with the value the switch already has does not fire the
        // listener again, because CompoundButton ignores unchanged states; the real work is the
        // preference write.
        mPlaceSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    mPlaceSwitch.setChecked(true);
                    mGetPreferences.setMessageAddPlace(true);
                } else {
                    mPlaceSwitch.setChecked(false);
                    mGetPreferences.setMessageAddPlace(false);
                }
            }
        });

        mAddressSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    mAddressSwitch.setChecked(true);
                    mGetPreferences.setMessageAddAddress(true);
                } else {
                    mAddressSwitch.setChecked(false);
                    mGetPreferences.setMessageAddAddress(false);
                }
            }
        });

        // Stores the Globals on/off constants rather than a boolean and swaps the label, matching
        // how the initial state is read above.
        mAlarmNotificationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    mAlarmNotificationSwitch.setChecked(true);
                    mGetPreferences.setAlarmNotification(Globals.ALARM_NOTIFICATION_ON);
                    mAlarmNotificationSwitch.setText(getResources().getString(R.string.alarm_on));
                } else {
                    mAlarmNotificationSwitch.setChecked(false);
                    mGetPreferences.setAlarmNotification(Globals.ALARM_NOTIFICATION_OFF);
                    mAlarmNotificationSwitch.setText(getResources().getString(R.string.alarm_off));
                }
            }
        });
        /* Set text fields */
        mEtUserName = (EditText) findViewById(R.id.etUserName);
        mTvBaseColor = (TextView) findViewById(R.id.tvBaseColor);
        mOptions = (TextView) findViewById(R.id.tvOptions);
        mTvSendWishes = (TextView) findViewById(R.id.tvSendWishes);
        mTvRecommended = (TextView) findViewById(R.id.tvRecommend);
        mTvRating = (TextView) findViewById(R.id.tvRating);
        mTvAbout = (TextView) findViewById(R.id.tvAbout);
        mPromo = (TextView) findViewById(R.id.tvPromo);

        /* Set head of sections */
        mTvHeadUserName = (TextView) findViewById(R.id.tvHeadUserName);
        mTvHeadColorTheme = (TextView) findViewById(R.id.tvHeadColorTheme);
        mTvHeadFileLocation = (TextView) findViewById(R.id.tvHeadFileLocation);
        mFileLocation = (TextView) findViewById(R.id.tvFileLocation);
        mTvHeadMessage = (TextView) findViewById(R.id.tvHeadMessageOptions);
        mTvHeadNotif = (TextView) findViewById(R.id.tvHeadNotifOptions);
        mTvHeadAbout = (TextView) findViewById(R.id.tvHeadAbout);


        if (mGetPreferences != null){
            // The array is indexed by the Globals *_INT constants; each slot is copied into a
            // static Globals field so that other code reading Globals, such as
            // ShowCustomToastActivity, sees the stored theme.
            String [] colorTheme = mGetPreferences.getColorsSet();
            Globals.DEFAULT_COLOR_THEME_NAME = colorTheme [Globals.COLOR_THEME_NAME_INT];
            Globals.COLOR_PRIMARY = colorTheme [Globals.COLOR_PRIMARY_INT];
            Globals.COLOR_PRIMARY_DARK = colorTheme [Globals.COLOR_PRIMARY_DARK_INT];
            Globals.COLOR_PRIMARY_LIGHT = colorTheme [Globals.COLOR_PRIMARY_LIGHT_INT];
            Globals.COLOR_ACCENT = colorTheme [Globals.COLOR_ACCENT_INT];
            Globals.COLOR_PRIMARY_TEXT = colorTheme [Globals.COLOR_PRIMARY_TEXT_INT];
            Globals.COLOR_SECONDARY_TEXT = colorTheme [Globals.COLOR_SECONDARY_TEXT_INT];
        }
        // Repaints only the bar background with the freshly loaded dark color; the title text is
        // not reset.
        setTitleAndBaseColor(Globals.COLOR_PRIMARY_DARK);

        // Color.parseColor throws IllegalArgumentException on an unrecognized string, so a bad
        // stored theme value stops onCreate here.
        mllBase.setBackgroundColor(Color.parseColor(Globals.COLOR_PRIMARY_DARK));
        mLlUserName.setBackgroundColor(Color.parseColor(Globals.COLOR_PRIMARY));
        mLlColorTheme.setBackgroundColor(Color.parseColor(Globals.COLOR_PRIMARY));
        mLlFileLocation.setBackgroundColor(Color.parseColor(Globals.COLOR_PRIMARY));
        mLlMessageOpt.setBackgroundColor(Color.parseColor(Globals.COLOR_PRIMARY));
        mLlWishToAut.setBackgroundColor(Color.parseColor(Globals.COLOR_PRIMARY));
        mLlRecommend.setBackgroundColor(Color.parseColor(Globals.COLOR_PRIMARY));
        mLlRate.setBackgroundColor(Color.parseColor(Globals.COLOR_PRIMARY));
        mLlOverview.setBackgroundColor(Color.parseColor(Globals.COLOR_PRIMARY));
        mLmInfo.setBackgroundColor(Color.parseColor(Globals.COLOR_PRIMARY));

        mTvHeadUserName.setTextColor(Color.parseColor(Globals.COLOR_ACCENT));
        mTvHeadColorTheme.setTextColor(Color.parseColor(Globals.COLOR_ACCENT));
        mTvHeadFileLocation.setTextColor(Color.parseColor(Globals.COLOR_ACCENT));
        mOptions.setTextColor(Color.parseColor(Globals.COLOR_ACCENT));
        mTvHeadAbout.setTextColor(Color.parseColor(Globals.COLOR_ACCENT));

        mTvHeadMessage.setTextColor(Color.parseColor(Globals.COLOR_PRIMARY_TEXT));
        mTvHeadNotif.setTextColor(Color.parseColor(Globals.COLOR_PRIMARY_TEXT));

        mPlaceSwitch.setTextColor(Color.parseColor(Globals.COLOR_SECONDARY_TEXT));
        mAddressSwitch.setTextColor(Color.parseColor(Globals.COLOR_SECONDARY_TEXT));
        mAlarmNotificationSwitch.setTextColor(Color.parseColor(Globals.COLOR_SECONDARY_TEXT));
        mEtUserName.setTextColor(Color.parseColor(Globals.COLOR_SECONDARY_TEXT));
        mTvBaseColor.setTextColor(Color.parseColor(Globals.COLOR_SECONDARY_TEXT));
        mFileLocation.setTextColor(Color.parseColor(Globals.COLOR_SECONDARY_TEXT));
        mTvSendWishes.setTextColor(Color.parseColor(Globals.COLOR_SECONDARY_TEXT));
        mTvRecommended.setTextColor(Color.parseColor(Globals.COLOR_SECONDARY_TEXT));
        mTvRating.setTextColor(Color.parseColor(Globals.COLOR_SECONDARY_TEXT));
        mTvAbout.setTextColor(Color.parseColor(Globals.COLOR_SECONDARY_TEXT));
        mPromo.setTextColor(Color.parseColor(Globals.COLOR_SECONDARY_TEXT));

        mEtUserName.setOnClickListener(this);
        mTvBaseColor.setOnClickListener(this);
        mTvSendWishes.setOnClickListener(this);
        mTvRecommended.setOnClickListener(this);
        mTvRating.setOnClickListener(this);
        mTvAbout.setOnClickListener(this);
        mPromo.setOnClickListener(this);

        mUserName = mGetPreferences.getUserName();
        // A null or empty stored name both end as an empty field; equalsIgnoreCase against "" is
        // just an emptiness test.
        if(!(mUserName == null) && !(mUserName.equalsIgnoreCase(""))){
            mEtUserName.setText(mUserName);
        } else {
            mEtUserName.setText("");
        }
        // Puts the cursor after the last character so typing appends to the restored name.
        mEtUserName.setSelection(mEtUserName.getText().length());

        // The theme name was set from preferences at 199, so it matches the colors just applied.
        mTvBaseColor.setText(Globals.DEFAULT_COLOR_THEME_NAME.toUpperCase());
        // Built from the external storage root plus a fixed folder and only displayed here.
        String location = Environment.getExternalStorageDirectory().toString() + "/GUEST_LIST/";
        mFileLocation.setText(location);

        mEtUserName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the whole field rather than the changed range, so mUserName always holds
                // the full current text.
                mUserName = mEtUserName.getText().toString();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        /* Load interstitial advertisement */
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        // Loading is asynchronous; onBackPressed checks isLoaded before showing.
        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        /* Load banner */
        mAdView = (AdView) findViewById(R.id.adViewSettings);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);


    }

    /**
     * Paints the action bar with the given color and colors the entire title, from index 0 to its
     * length, with the current accent color.
     */
    private void setTitleAndBaseColor (String title, String color_primary_dark){
        ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor(color_primary_dark));
        getSupportActionBar().setBackgroundDrawable(colorDrawable);

        // Set title of btn_action_bar Toolbar
        Spannable text = new SpannableString(title);
        text.setSpan(new ForegroundColorSpan(Color.parseColor(Globals.COLOR_ACCENT) ), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        getSupportActionBar().setTitle(text);
    }

    private void setListTitle(String title){
        setTitle(title);
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; an id with no case does nothing.
        switch (v.getId()){
            case R.id.tvBaseColor:
                openColorDialog();
                break;
            case R.id.tvSendWishes:
                openSendWishesDialog();
                break;
            case R.id.tvRecommend:
                openRecommendDialog();
                break;
            case R.id.tvRating:
                openRatingDialog();
                break;
            case R.id.tvAbout:
                Intent iAbout = new Intent(this, AboutActivity.class);
                startActivity(iAbout);
                break;
            case R.id.tvPromo:
                playPromo();
                break;
        }
    }

    /*
     * Set toolbar base color
     */
    private void setTitleAndBaseColor (String color_primary_dark){
        // Unlike the two-argument overload, this leaves the title untouched.
        ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor(color_primary_dark));
        getSupportActionBar().setBackgroundDrawable(colorDrawable);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

    }

    /**
     * Calling finish() means this instance is not resumed with the colors it painted in onCreate.
     */
    private void openColorDialog() {
        Intent iReportImg = new Intent(this, ColorPickerViewActivity.class);
        startActivity(iReportImg);
        finish();
    }

    private void openSendWishesDialog() {
        Intent iSendMail = new Intent(this, SendingEMailToAuthor.class);
        startActivity(iSendMail);
    }

    private void openRecommendDialog() {
        // Sends plain text with the app name as subject and the recommendation string as body,
        // opened as a new document task.
        Intent iShare = new Intent(Intent.ACTION_SEND);
        iShare.setType("text/plain");
        iShare.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        iShare.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
        iShare.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.i_recommend));
        startActivity(iShare);
    }

    private void openRatingDialog() {
        // The market: scheme needs an installed store app; if starting it throws, the same details
        // page is opened through its web URL.
        try {
            startActivity(rateIntentForUrl("market://details"));
        } catch (Exception e) {
            startActivity(rateIntentForUrl("https://play.google.com/store/apps/details"));
        }
    }

    private Intent rateIntentForUrl(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("%s?id=%s", url, getPackageName())));
        // NO_HISTORY keeps the store page off the back stack; on API 21 and up NEW_DOCUMENT with
        // MULTIPLE_TASK opens it as a separate task, and older versions use CLEAR_WHEN_TASK_RESET
        // instead.
        int flags = Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            flags |= Intent.FLAG_ACTIVITY_NEW_DOCUMENT;
        } else {
            //noinspection deprecation
            flags |= Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET;
        }
        intent.addFlags(flags);
        return intent;
    }

    private void playPromo() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Opens a web link with ACTION_VIEW; if no app handles it, the exception is only printed.
        intent.setData(android.net.Uri.parse("https://youtu.be/EXAMPLE0000"));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            ex.printStackTrace();
        }
    }

    private void playMuzic(){
    }

    @Override
    public void onBackPressed() {
        // This is the only place the typed name is saved, so leaving by another route, such as the
        // color picker's finish(), does not store edits.
        mGetPreferences.setUserName(mUserName);
        Intent iEvents = new Intent(this, EventsActivity.class);
        // CLEAR_TOP removes activities above an existing EventsActivity; NEW_TASK lets it start in
        // a task if none holds it.
        iEvents.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(iEvents);
        finish();
        // The ad is shown after finish(), and only when loading has completed; otherwise nothing
        // appears.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /*
     * Show custom toast (just for image and text)
     */
    private void showCustomToast (String text, int gravity, int duration, String colorId){
        // Uses the shared Globals bitmap; if it is null, showCustomAlert falls back to the
        // launcher icon.
        Bitmap bitmap = Globals.BITMAP_CLASS;
        ShowCustomToastActivity showCustomToastActivity = new ShowCustomToastActivity(mActivity, bitmap, text, gravity, duration, colorId);
        showCustomToastActivity.showCustomAlert();
    }
}
