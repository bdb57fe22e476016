/*
 * Polls a condition on the test thread, idling the main looper before each check so that posted
 * work runs. It sleeps 20 ms between tries and fails after 15 seconds.
 */
package support;

import static org.junit.Assert.fail;

import android.os.Looper;

import java.util.concurrent.Callable;

import org.robolectric.Shadows;

/** Runs the main looper until a condition holds: work that comes back from other threads. */
public class Wait {

    public static void until(String what, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 15000;
        try {
            while (true) {
                Shadows.shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    fail("timed out waiting for " + what);
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            // fail's AssertionError is an Error, so it passes through uncaught; only the
            // condition's exceptions and interruption are wrapped here.
            throw new AssertionError(e);
        }
    }
}
