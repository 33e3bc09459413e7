/*
 * Walks the app from its launcher activity through every screen it opens by itself, with no user
 * input, and saves a PNG of the last one. Each pass waits for the current screen to start another
 * and builds that screen from the recorded intent. When nothing starts within the wait limit, the
 * loop ends.
 */
package com.veltavan.dcodet;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (README): runs the app from its launcher activity against the backend stand-in,
 * follows each screen it opens and saves the one it reaches as target/start-screen.png.
 * Not a test: surefire runs it only when named with -Dtest=AppStart.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class AppStart {
    @Test
    public void start() throws Exception {
        AppDriver.backend();
        Activity screen = AppDriver.launch();
        while (true) {
            final Activity current = screen;
            try {
                // The timeout in waitUntil is the only way out of the loop. A screen that starts
                // nothing within 20 s is taken as the final one.
                AppDriver.waitUntil(() -> shadowOf(current).peekNextStartedActivity() != null);
            } catch (AssertionError noMoreScreens) {
                break;
            }
            Intent intent = shadowOf(current).getNextStartedActivity();
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // Each screen is fully set up before the loop waits on it, as next() in AppDriver
            // does.
            screen = Robolectric.buildActivity(type, intent).setup().get();
            System.out.println("Opened " + type.getSimpleName());
        }
        // Lets the last screen's timers and queued drawing run before the capture.
        AppDriver.settle();
        System.out.println("Screen reached: " + screen.getClass().getSimpleName()
                + ", saved as " + AppDriver.screenshot(screen, "start-screen"));
    }
}
