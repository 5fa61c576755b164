/*
 * Drives the app under Robolectric the way a user's launch does. It resolves the launcher intent,
 * builds the splash activity and advances the main looper two seconds so the splash can start its
 * successor. It then builds that successor visible, lets it settle a second and prints its class
 * name. Last, it prints every shown, non-empty text, walking the view tree depth-first from the
 * decor view. activityClass turns the started intent into a class, and printTexts does the walk.
 */
package alrono.guestlistcontroller;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * Starts the app as its users do, through the manifest's launcher intent, waits past the splash
 * and prints the screen then shown with the texts on it. Not part of the test run: README.md
 * gives the command.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {
    @Test
    public void launch() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("alrono.guestlistcontroller");
        Activity splash = Robolectric.buildActivity(StartActivity.class, launch).setup().get();
        // Without this idle, a start the splash posts for later is not yet recorded, so next would
        // be null and the following line would fail.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(splash).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(activityClass(next), next).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        System.out.println("Screen: " + screen.getClass().getName());
        printTexts(screen.getWindow().getDecorView());
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            // The started intent names an explicit component, so its class is loaded by name; an
            // intent without a component makes getComponent return null and this line throws
            // NullPointerException.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void printTexts(View view) {
        // isShown also checks every ancestor's visibility, so a text under a GONE parent is
        // skipped, and so is an empty text.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        // A TextView is not a ViewGroup, so recursion goes only through containers, in child index
        // order.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
