/*
 * Runs a started service that waits on one worker thread until a given wall-clock time, then
 * broadcasts TIME_TO_ALARM with service extra 123, the value AlarmReceiver checks for. Each start
 * request queues one MyRun on the single-thread pool, so several requests run one after another,
 * not in parallel. onDestroy shuts the pool down.
 */
package receiver;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TimeService extends Service {

    ExecutorService es;

    public String BROADCAST_ACTION = "alrono.guestlistcontroller.receiver.TIME_TO_ALARM";

    @Override
    public void onCreate() {
        super.onCreate();
        // One thread, so a later request begins waiting only after the earlier MyRun has finished.
        es = Executors.newFixedThreadPool(1);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        stopSelfResult(1);
        // A pending alarm's wait is interrupted, and it is not broadcast.
        es.shutdownNow();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if (intent != null) {
            // The value is epoch milliseconds compared with System.currentTimeMillis. The default
            // 1 is already in the past, so a start without the extra broadcasts at once.
            long timeToAlarm = intent.getLongExtra("time_to_alarm_broadcast", 1);
            MyRun mr = new MyRun(timeToAlarm);
            es.execute(mr);
        }
        // The Service default returns a sticky mode, so a restart by the system may pass a null
        // intent, which the check above skips.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }


    /**
     * Carries one target time in milliseconds; run checks the clock and the thread's interrupt
     * flag on every pass until the time arrives.
     */
    class MyRun implements Runnable {

        long mTimeToAlarm;

        public MyRun(long timeToAlarm) {
            mTimeToAlarm = timeToAlarm;
        }

        public void run() {

            Date d = null;
            Format f = null;
            try {
                // Busy-wait until the alarm time is reached
                do {
                    d = new Date();
                    f = new SimpleDateFormat("ddmmyyyyhhmmss");
                    f.format(d);
                } while (System.currentTimeMillis() < mTimeToAlarm && !Thread.currentThread().isInterrupted());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Runs even if the loop threw, so the broadcast is still sent; only a wait cut short
            // by onDestroy sends none.
            if (!Thread.currentThread().isInterrupted()) {
                stop();
            }
        }

        /**
         * The intent names only an action, so it reaches receivers registered for that action
         * string; the extra 123 marks it for AlarmReceiver.
         */
        void stop() {
            Intent intent = new Intent(BROADCAST_ACTION);
            intent.putExtra("service", 123);
            sendBroadcast(intent);
        }

    }
}
