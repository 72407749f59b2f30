/*
 * Waits for the app's asynchronous work to settle before a condition is checked, and gives up
 * after a bounded number of rounds.
 */
package idx.privacy.realtime;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import idx.privacy.utilities.AppUtils;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Lets the app's background looper and the main looper run until a condition holds. */
public class ProtectWaits {

    /**
     * Each round queues a latch release behind whatever the background looper holds, waits up to 5
     * s for it, idles the main looper and then checks. With 500 rounds and 20 ms pauses, at least
     * 10 s pass before the AssertionError.
     */
    public static void until(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            CountDownLatch latch = new CountDownLatch(1);
            AppUtils.uiLooper.execute(latch::countDown);
            // The await result is ignored. If the background looper is blocked, the round goes on
            // after the 5 s timeout and checks anyway.
            latch.await(5, TimeUnit.SECONDS);
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("condition not reached");
    }
}
