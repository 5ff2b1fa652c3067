/*
 * Simulates one touch gesture for views that react to drawn strokes, advancing the main looper's
 * clock between events so time-based handling sees real spacing.
 */
package cn.com.branerio.testing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.time.Duration;

/** A finger on the screen. */
public final class Finger {
    private Finger() {
    }

    /** Draws a slightly wavy line across the view in ten moves, taking millisPerStep for each. */
    public static void draw(View view, float fromX, float toX, float y, long millisPerStep) {
        // Every event shares this down time, which ties them into a single gesture.
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX, y, 0));
        float x = fromX;
        for (int step = 1; step <= 10; step++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millisPerStep));
            // The steps are linear: from 0 to 100, step 5 gives x 50 and step 10 ends at 100, and
            // step % 3 adds 0, 1 or 2 pixels to y.
            x = fromX + (toX - fromX) * step / 10;
            view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y + step % 3, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
    }
}
