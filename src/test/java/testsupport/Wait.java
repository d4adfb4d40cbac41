/*
 * Polls a condition for up to ten seconds, idling Robolectric's main looper before each check so
 * callbacks posted by background work get to run, and fails the test on timeout.
 */
package testsupport;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Waits for work done off the main thread, running the main looper meanwhile. */
public final class Wait {
    private Wait() {
    }

    public static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // With the flag restored each later sleep throws at once, so the loop keeps idling
                // and checking without pausing until the deadline.
                Thread.currentThread().interrupt();
            }
        }
        fail("condition not met within 10 s");
    }
}
