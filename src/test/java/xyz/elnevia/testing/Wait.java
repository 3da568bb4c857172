/*
 * Polls a condition, and before each check runs every task queued on Robolectric's paused main
 * looper, so results posted from background threads are delivered first.
 */
package xyz.elnevia.testing;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

/**
 * Runs the paused main looper until work from other threads (Volley, Glide, tasks) has arrived.
 */
public final class Wait {

    public static void until(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            // Fails the test once 15 seconds have passed since the call began; the 10 ms sleep
            // gives background threads time to post.
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }
}
