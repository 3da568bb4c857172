/*
 * Sleep helper for code that cannot throw InterruptedException.
 */
package xyz.elnevia.commons.utils;

public final class ThreadUtils {

    /**
     * Sleeps without throwing. An interrupt ends the sleep early and is kept on the thread.
     */
    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Restores the interrupt flag so that callers can still see it.
            Thread.currentThread().interrupt();
        }
    }
}
