/*
 * Polls a condition while running the main looper, so that results posted from background threads
 * get handled, and fails when a wall-clock deadline passes.
 */
package cn.com.branerio.testing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Runs the main looper until a condition holds; network answers arrive on other threads first. */
public final class Wait {
    private Wait() {
    }

    /** Fails after a minute: only a hang reaches that, not a slow machine's first run. */
    public static void until(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 60_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            // Runs the main-looper tasks due now; the short sleep gives the other threads time to
            // post.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                // Restores the interrupt flag and keeps polling.
                Thread.currentThread().interrupt();
            }
        }
        // A final idle runs whatever was queued by the work that made the condition true.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
