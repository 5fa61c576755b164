package alrono.guestlistcontroller;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import events.EventsActivity;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void startOpensEventsWithDefaultEvent() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(EventsActivity.class.getName(), next.getComponent().getClassName());
        EventsActivity events = Robolectric.buildActivity(EventsActivity.class, next).setup().get();
        RecyclerView list = events.findViewById(R.id.eventsList);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        TextView name = list.getChildAt(0).findViewById(R.id.eventName);
        assertEquals("Guest list", name.getText().toString());
    }
}
