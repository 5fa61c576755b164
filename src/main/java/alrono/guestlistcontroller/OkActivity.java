/*
 * Shows a confirmation layout for three seconds, then opens the events list.
 */
package alrono.guestlistcontroller;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;

import androidx.appcompat.app.AppCompatActivity;

import events.EventsActivity;

public class OkActivity extends AppCompatActivity {

    private CountDownTimer mTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ok);

        // The interval equals the total time, so onTick has no work; onFinish fires once, after
        // 3000 ms.
        mTimer = new CountDownTimer(3000, 3000) {
            @Override
            public void onTick(long l) {

            }

            @Override
            public void onFinish() {
                Intent intent = new Intent(OkActivity.this, EventsActivity.class);
                // CLEAR_TOP brings back an existing events screen and removes the activities above
                // it.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        }.start();
    }

    // Leaving the screen before the three seconds are up cancels the switch to the events list.
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mTimer.cancel();
    }
}
