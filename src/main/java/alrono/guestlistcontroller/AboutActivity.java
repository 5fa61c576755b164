/*
 * Shows the about screen. On creation it inflates the about layout and paints the action bar, its
 * title, the base layout and every text view with colours parsed from the Globals colour strings.
 * It then fills the version line from the build's version name. Color.parseColor throws on a
 * string it cannot read, so each Globals colour must be a valid colour string or creation fails.
 */
package alrono.guestlistcontroller;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import utils.GetPreferences;
import utils.Globals;

public class AboutActivity extends AppCompatActivity implements View.OnClickListener {

    private GetPreferences mGetPreferences;
    ColorDrawable mColorDrawable;

    private TextView mTvAppname, mVersion, mTvStamp, mTvRights;
    private LinearLayout mllBase;
    private String mVersionName;
    private int mVerCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_about);

        // Runs before the views are looked up, and setTitleAndBaseColor calls getSupportActionBar
        // without a null check, so the activity's theme must supply an action bar or this throws a
        // NullPointerException.
        setTitleAndBaseColor(getResources().getString(R.string.about), Globals.COLOR_PRIMARY_DARK);

        mGetPreferences = new GetPreferences(this, getResources());

        mllBase = (LinearLayout) findViewById(R.id.llAboutBase);
        mTvAppname = (TextView) findViewById(R.id.tvAboutAppname);
        mVersion = (TextView) findViewById(R.id.tvAboutVersion);
        mTvStamp = (TextView) findViewById(R.id.tvAboutStamp);
        mTvRights = (TextView) findViewById(R.id.tvAboutRights);

        mColorDrawable = new ColorDrawable(Color.parseColor(Globals.COLOR_PRIMARY_DARK));
        // Passing true turns on the up (home) arrow in the action bar.
        getActionBar(true);

        mllBase.setBackgroundColor(Color.parseColor(Globals.COLOR_PRIMARY_DARK));
        mTvAppname.setTextColor(Color.parseColor(Globals.COLOR_PRIMARY_TEXT));
        mVersion.setTextColor(Color.parseColor(Globals.COLOR_SECONDARY_TEXT));
        mTvStamp.setTextColor(Color.parseColor(Globals.COLOR_SECONDARY_TEXT));
        mTvRights.setTextColor(Color.parseColor(Globals.COLOR_SECONDARY_TEXT));

        mVerCode = BuildConfig.VERSION_CODE;
        mVersionName = BuildConfig.VERSION_NAME;
        // Joins the appversion string, one space and the version name; with VERSION_NAME "2.34"
        // the line ends in " 2.34".
        mVersion.setText(getResources().getString(R.string.appversion) + " " + mVersionName + "");

    }

    /**
     * Sets the action bar background to the given colour string and replaces the title with a
     * spannable drawn in the accent colour over its whole length, 0 to text.length().
     * SPAN_EXCLUSIVE_EXCLUSIVE keeps the span from growing over text inserted at either end.
     */
    private void setTitleAndBaseColor(String title, String color) {
        ColorDrawable colorDrawable = new ColorDrawable((Color.parseColor(color)));
        getSupportActionBar().setBackgroundDrawable(colorDrawable);
        Spannable text = new SpannableString(title);
        text.setSpan(new ForegroundColorSpan(Color.parseColor(Globals.COLOR_ACCENT)), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        getSupportActionBar().setTitle(text);
    }

    /**
     * Shows the up arrow when the flag is true and hides it when false; with no action bar it
     * changes nothing.
     */
    private void getActionBar(boolean mIsVisible) {
        ActionBar actionBar = getSupportActionBar();
        if( actionBar != null) {
            if ( mIsVisible == false) {
                actionBar.setDisplayHomeAsUpEnabled(false);
            } else {
                actionBar.setDisplayHomeAsUpEnabled(true);
            }

        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
    }

}
