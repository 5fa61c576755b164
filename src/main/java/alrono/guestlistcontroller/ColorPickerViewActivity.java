/*
 * Lets the user pick a colour set from a grid. SettingsColorAdapter fills the grid, and a tap
 * stores the id found at the same position in the colorsListIDs resource through
 * GetPreferences.setColorsSet. It then restarts SettingsActivity and closes this screen. Back
 * returns to SettingsActivity the same way but saves nothing. Grid positions must line up with
 * colorsListIDs, because the tap handler indexes that array by adapter position.
 */
package alrono.guestlistcontroller;

import adapter.SettingsColorAdapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.appcompat.app.AppCompatActivity;

import utils.GetPreferences;
import utils.Globals;

public class ColorPickerViewActivity extends AppCompatActivity {

    private Activity mActivity;
    private String[] colorsListArray;
    private String[] colorsListValuesArray;
    private String[] colorsListIDs;
    private GetPreferences mGetPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        setContentView(R.layout.settings_choise_color_frgmnt);
        setTitleAndBaseColor(getResources().getString(R.string.choose_background_color), Globals.COLOR_PRIMARY_DARK);
        mGetPreferences = new GetPreferences(this, this.getResources());

        // Loads the three colour string arrays from resources; the tap handler reads colorsListIDs
        // by grid position.
        colorsListValuesArray = getResources().getStringArray(R.array.colorsListValues);
        colorsListArray = getResources().getStringArray(R.array.colorsListArray);
        colorsListIDs = getResources().getStringArray(R.array.colorsListIDs);

        GridView gridview = (GridView) findViewById(R.id.colorGv);
        gridview.setAdapter(new SettingsColorAdapter(this));
        gridview.setBackgroundColor(Color.parseColor(Globals.COLOR_PRIMARY_LIGHT));
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each id entry must be an integer string, or Integer.parseInt throws
                // NumberFormatException. A position past the array end throws
                // ArrayIndexOutOfBoundsException. For example, tapping the third cell saves the
                // number in colorsListIDs[2].
                String callID = colorsListIDs[position];
                mGetPreferences.setColorsSet(Integer.parseInt(callID));
                Intent refresh = new Intent(mActivity, SettingsActivity.class);
                // If SettingsActivity is already in the task, CLEAR_TOP removes the activities
                // above it, and with the default launch mode that instance is recreated, so it
                // redraws with the newly saved colours. finish() then drops this picker.
                refresh.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(refresh);
                finish();
            }
        });
    }

    /**
     * Colours the action bar with the given colour string and redraws the title in the accent
     * colour across its full length; it needs an action bar from the theme.
     */
    private void setTitleAndBaseColor(String title, String color) {
        ColorDrawable colorDrawable = new ColorDrawable((Color.parseColor(color)));
        getSupportActionBar().setBackgroundDrawable(colorDrawable);
        Spannable text = new SpannableString(title);
        text.setSpan(new ForegroundColorSpan(Color.parseColor(Globals.COLOR_ACCENT)), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        getSupportActionBar().setTitle(text);
    }

    private void setListTitle(String title) {
        setTitle(title);
    }

    /**
     * Leaves through the same flags as a tap but stores nothing, so the previously saved colour
     * set stays in effect.
     */
    @Override
    public void onBackPressed()
    {
        Intent refresh = new Intent(this, SettingsActivity.class);
        refresh.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(refresh);
        finish();
    }

}
