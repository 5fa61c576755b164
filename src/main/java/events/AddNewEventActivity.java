/*
 * A form that creates an event from three typed fields and a date and time picked from dialogs and
 * written as text. onClick handles the date and time views and the two buttons. Saving passes the
 * five texts to saveEvent, which adds a new EventModel through MainGuestAdapter, then opens
 * OkActivity and finishes. saveEvent and deleteEvent are overridden by EditEventActivity, which
 * also fills the protected fields after this onCreate has assigned them.
 */
package events;

import adapter.MainGuestAdapter;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Calendar;
import java.util.Locale;

import model.EventModel;

import alrono.guestlistcontroller.OkActivity;
import alrono.guestlistcontroller.R;

import utils.Globals;
import utils.Util;

/**
 * Form for a new event. The date is stored as yyyy-MM-dd and the time as HH:mm; an empty field is
 * stored as "".
 */
public class AddNewEventActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Protected so the edit form can fill them from its extras.
     */
    protected EditText mEtName, mEtPlace, mEtAddress;
    protected TextView mTvDate, mTvTime;
    protected Button mBtnDelete;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.event_form);
        // The edit form calls this again after super.onCreate to replace the title.
        setTitleAndBaseColor(getResources().getString(R.string.add_event), Globals.COLOR_PRIMARY_DARK);

        LinearLayout base = (LinearLayout) findViewById(R.id.eventFormBase);
        base.setBackgroundColor(Color.parseColor(Globals.COLOR_PRIMARY_DARK));

        mEtName = (EditText) findViewById(R.id.etEventName);
        mEtPlace = (EditText) findViewById(R.id.etEventPlace);
        mEtAddress = (EditText) findViewById(R.id.etEventAddress);
        mTvDate = (TextView) findViewById(R.id.tvEventDate);
        mTvTime = (TextView) findViewById(R.id.tvEventTime);
        mBtnDelete = (Button) findViewById(R.id.btnDeleteEvent);

        int textColor = Color.parseColor(Globals.COLOR_PRIMARY_TEXT);
        int hintColor = Color.parseColor(Globals.COLOR_SECONDARY_TEXT);
        // The date and time views get the hint colour too, which is what shows before a value is
        // picked.
        for (TextView field : new TextView[]{mEtName, mEtPlace, mEtAddress, mTvDate, mTvTime}) {
            field.setTextColor(textColor);
            field.setHintTextColor(hintColor);
        }

        mTvDate.setOnClickListener(this);
        mTvTime.setOnClickListener(this);
        findViewById(R.id.btnSaveEvent).setOnClickListener(this);
        // Wired here for both forms; only the edit form makes the button visible.
        mBtnDelete.setOnClickListener(this);
    }

    protected void setTitleAndBaseColor(String title, String color) {
        ColorDrawable drawable = new ColorDrawable(Color.parseColor(color));
        getSupportActionBar().setBackgroundDrawable(drawable);
        Spannable text = new SpannableString(title);
        text.setSpan(new ForegroundColorSpan(Color.parseColor(Globals.COLOR_ACCENT)), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        getSupportActionBar().setTitle(text);
    }

    @Override
    public void onClick(View v) {
        // The pickers always open at the current date and time, not at the value already in the
        // field.
        Calendar c = Calendar.getInstance();
        switch (v.getId()) {
            case R.id.tvEventDate:
                new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int day) {
                        // DatePicker months start at 0, hence month + 1: month 0 and day 7 are
                        // written as 01 and 07, and a three-digit year is padded to four.
                        // Locale.US keeps the digits ASCII whatever the device locale.
                        mTvDate.setText(String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, day));
                    }
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
                break;
            case R.id.tvEventTime:
                new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hour, int minute) {
                        // The true argument below makes the picker 24-hour, so hour 9 and minute 5
                        // are written as "09:05".
                        mTvTime.setText(String.format(Locale.US, "%02d:%02d", hour, minute));
                    }
                }, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true).show();
                break;
            case R.id.btnSaveEvent:
                // The texts go in unchecked and untrimmed; this class adds a new event, while the
                // edit form's override replaces an existing one.
                saveEvent(new MainGuestAdapter(this, null, null, 1), mEtName.getText().toString(),
                        mEtPlace.getText().toString(), mEtAddress.getText().toString(),
                        mTvDate.getText().toString(), mTvTime.getText().toString());
                // OkActivity shows the confirmation and then opens the events list.
                startActivity(new Intent(this, OkActivity.class));
                // Finishing keeps the filled form out of the back stack behind the confirmation.
                finish();
                break;
            case R.id.btnDeleteEvent:
                // On this form the call does nothing; on the edit form it removes the event first.
                deleteEvent(new MainGuestAdapter(this, null, null, 1));
                // Goes through this class's onBackPressed, which reopens EventsActivity.
                onBackPressed();
                break;
        }
    }

    protected void saveEvent(MainGuestAdapter adapter, String name, String place, String address,
                             String date, String time) {
        // The new event's id comes from Util.getUniqueGuestID, the same call used for guest ids.
        adapter.addEvent(new EventModel(Util.getUniqueGuestID(), name, place, address, date, time));
    }

    /**
     * Only an existing event can be deleted; the button is hidden on this form.
     */
    protected void deleteEvent(MainGuestAdapter adapter) {
    }

    /**
     * EventsActivity finished itself when it opened this form, so Back opens it again.
     */
    @Override
    public void onBackPressed() {
        // CLEAR_TOP closes any activities above an existing EventsActivity in the task.
        Intent intent = new Intent(this, EventsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
}
