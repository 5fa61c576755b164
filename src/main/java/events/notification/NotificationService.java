/*
 * Runs a once-a-minute background check that opens the events screen when an event's day count has
 * run out. onStartCommand supplies the event name; onCreate starts a Timer whose task posts each
 * tick to mHandler, so every check runs on the thread that created the service. Each tick formats
 * today's date, and twoDatesBetweenTime compares it with the stored date and day count for that
 * name. When time is up, or when any step of the calculation throws, the timer is cancelled and no
 * further checks run; onDestroy cancels it as well.
 */
package events.notification;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import events.EventsActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import utils.GetPreferences;

public class NotificationService extends Service {

    // polls once a minute; the Timer needs a positive period
    public static final long NOTIFY_INTERVAL = 60 * 1000;

    // posts the timer work back to the thread that created the service
    private Handler mHandler = new Handler();

    // timer handling
    private Timer mTimer = null;

    private SimpleDateFormat mSimpleDateFormat;

    private String mDateString;

    /**
     * Today's date parsed back from mDateString, so it is midnight of the current day.
     */
    private Date mDateCurrent;

    /**
     * Start date of the event, taken from its stored entry.
     */
    private Date mDateDiff;

    public GetPreferences mGetPreferences;

    private String mEventName;

    private Calendar mCalendar;

    Intent intent;

    public static String str_receiver = "events.notification.receiver";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // This name is the key for getEventTimerData and is also matched against the stored
        // entries in twoDatesBetweenTime. A restart by the system can deliver a null intent, which
        // keeps the name as it is.
        if (intent != null) {
            mEventName = intent.getStringExtra("");
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        mGetPreferences = new GetPreferences(this, this.getResources());
        mCalendar = Calendar.getInstance();
        mSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");

        mTimer = new Timer();
        // The first check runs 5 ms after creation and then every NOTIFY_INTERVAL.
        mTimer.scheduleAtFixedRate(new TimeDisplayTimerTask(), 5, NOTIFY_INTERVAL);

        intent = new Intent(str_receiver);

    }

    class TimeDisplayTimerTask extends TimerTask {

        @Override
        public void run() {

            // TimerTask.run executes on the Timer's own thread; posting hands the work to the
            // service's thread.
            mHandler.post(new Runnable() {

                @Override
                public void run() {

                    mCalendar = Calendar.getInstance();
                    mSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");

                    //get current date time with Calendar()
                    Date currentTime = mCalendar.getTime();

                    //get date
                    mDateString = mSimpleDateFormat.format(currentTime);

                    twoDatesBetweenTime();
                }

            });
        }
    }

    /**
     * Always returns an empty string; its effects are the notification and the cancelled timer.
     */
    public String twoDatesBetweenTime() {

        Set<String> mEventData = mGetPreferences.getEventTimerData(mEventName);
        String[] mEventParse;

        try {
            mDateCurrent = mSimpleDateFormat.parse(mDateString);
        } catch (Exception e) {
        }

        String mEventDateDiff = "";
        String mEventDays = "";

        try
        {
            mEventData = mGetPreferences.getEventTimerData(mEventName);
            mEventParse = mEventData.toArray(new String[mEventData.size()]);
            // Only an entry equal to the event name, ignoring case, selects a result; positions 1
            // and 2 of the array are then read as start date and day count.
            for (String event : mEventParse) {
                if(event.equalsIgnoreCase(mEventName)) {
                    mEventDateDiff = mEventParse[1];
                    mEventDays = mEventParse[2];
                    mDateDiff = mSimpleDateFormat.parse(mEventDateDiff);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Days remaining equals the allowed days minus the days elapsed since the start date;
            // if the start date is 3 days ago and the count is 5, diff is 2 days and nothing
            // happens, and when 5 days have passed diff reaches 0.
            long diff = mDateCurrent.getTime() - mDateDiff.getTime();
            diff = TimeUnit.DAYS.toMillis(Integer.valueOf(mEventDays)) - diff;
            long diffSeconds = diff / 1000 % 60;
            long diffMinutes = diff / (60 * 1000) % 60;
            long diffHours = diff / (60 * 60 * 1000) % 24;
            // Zero counts as due, so the notification fires on the last day itself.
            if(diff <= 0) {
                sendNotification();
                mTimer.cancel();
            }

        } catch (Exception exp) {

            // A missing date, a non-numeric day count or a null field all land here and stop
            // polling for good.
            mTimer.cancel();
            mTimer.purge();

            return "";
        }

        return "";
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        mTimer.cancel();
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }

    /**
     * Sends the PendingIntent at once, which starts EventsActivity with the event name under
     * "filename".
     */
    void sendNotification() {
        Intent notificationIntent = new Intent(this, EventsActivity.class);
        notificationIntent.putExtra("filename", mEventName);
        PendingIntent contentIntent = PendingIntent.getActivity(
                this, 0, notificationIntent, 0);
        try {
            contentIntent.send(getApplicationContext(), 0, notificationIntent);
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
        }
    }
}
