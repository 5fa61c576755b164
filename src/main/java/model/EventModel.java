/*
 * Holds one event as public fields with matching getters and setters and no checks. Values are
 * stored exactly as passed, and the fields can be read either directly or through the accessors.
 */
package model;

/**
 * One event of the events table. The date is kept as yyyy-MM-dd and the time as HH:mm, so the
 * events list can sort on the date text.
 */
public class EventModel {

    public long mEventId;
    public String mEventName;
    public String mEventPlace;
    public String mEventAddress;
    public String mEventDate;
    public String mEventTime;

    /**
     * Leaves the id at 0 and every string null until set.
     */
    public EventModel() {
    }

    /**
     * Each argument is stored as given, so empty form fields stay as "".
     */
    public EventModel(long eventId, String eventName, String eventPlace, String eventAddress,
                      String eventDate, String eventTime) {
        mEventId = eventId;
        mEventName = eventName;
        mEventPlace = eventPlace;
        mEventAddress = eventAddress;
        mEventDate = eventDate;
        mEventTime = eventTime;
    }

    public long getEventId() {
        return mEventId;
    }

    public void setEventId(long eventId) {
        mEventId = eventId;
    }

    public String getEventName() {
        return mEventName;
    }

    public void setEventName(String eventName) {
        mEventName = eventName;
    }

    public String getEventPlace() {
        return mEventPlace;
    }

    public void setEventPlace(String eventPlace) {
        mEventPlace = eventPlace;
    }

    public String getEventAddress() {
        return mEventAddress;
    }

    public void setEventAddress(String eventAddress) {
        mEventAddress = eventAddress;
    }

    public String getEventDate() {
        return mEventDate;
    }

    public void setEventDate(String eventDate) {
        mEventDate = eventDate;
    }

    public String getEventTime() {
        return mEventTime;
    }

    public void setEventTime(String eventTime) {
        mEventTime = eventTime;
    }
}
