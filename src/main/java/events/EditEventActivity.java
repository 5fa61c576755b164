/*
 * Reuses the new-event form for a stored event. After the base onCreate builds and colours the
 * fields, it retitles the screen, fills them from intent extras and shows the delete button.
 * saveEvent and deleteEvent act on the event id taken from the extras.
 */
package events;

import adapter.MainGuestAdapter;

import android.os.Bundle;
import android.view.View;

import model.EventModel;

import alrono.guestlistcontroller.R;

import utils.Globals;

/**
 * The event form filled from the extras EventsActivity puts. Saving updates the event; deleting
 * removes the event together with its guests.
 */
public class EditEventActivity extends AddNewEventActivity {

    private long mEventId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleAndBaseColor(getResources().getString(R.string.edit_event), Globals.COLOR_PRIMARY_DARK);

        Bundle extras = getIntent().getExtras();
        // The intent must carry extras, or getExtras returns null here; a missing eventId key
        // reads as 0.
        mEventId = extras.getLong("eventId");
        mEtName.setText(extras.getString("eventName"));
        mEtPlace.setText(extras.getString("eventPlace"));
        mEtAddress.setText(extras.getString("eventAddress"));
        mTvDate.setText(extras.getString("eventDate"));
        mTvTime.setText(extras.getString("eventTime"));
        mBtnDelete.setVisibility(View.VISIBLE);
    }

    @Override
    protected void saveEvent(MainGuestAdapter adapter, String name, String place, String address,
                             String date, String time) {
        // Keeping the event's own id makes the save replace the stored event instead of adding
        // another.
        adapter.editEvent(new EventModel(mEventId, name, place, address, date, time));
    }

    @Override
    protected void deleteEvent(MainGuestAdapter adapter) {
        // The guests are removed by event id before the event itself.
        adapter.removeAllGuestsInList(mEventId);
        adapter.deleteEventFromList(mEventId);
    }
}
