/*
 * Checks the signature pad's drawing by counting non-transparent pixels in its bitmap. NATIVE
 * graphics mode makes Robolectric actually render strokes into that bitmap, which the counts
 * depend on. Each test builds a fresh pad in a parent layout, draws with Finger, and compares ink
 * before and after reset, the eraser or a second stroke.
 */
package cn.com.branerio.writing.view.handwriting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

import cn.com.branerio.testing.Finger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The stroke maths the signature pad rests on: speed sets the width, reset and the eraser clear ink. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HandWritingViewTest {

    /**
     * The pad is put in a parent before the tips view is set; the tips view may be null.
     */
    private static HandWritingView pad(View tips) {
        HandWritingView pad = new HandWritingView(RuntimeEnvironment.getApplication(), null);
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        parent.addView(pad);
        pad.setTipsView(tips);
        return pad;
    }

    /**
     * Counts pixels whose alpha is not zero, so 0 means a wholly transparent pad.
     */
    private static int ink(HandWritingView pad) {
        Bitmap bitmap = pad.getBitmap();
        int inked = 0;
        for (int y = 0; y < bitmap.getHeight(); y += 1) {
            for (int x = 0; x < bitmap.getWidth(); x += 1) {
                if (Color.alpha(bitmap.getPixel(x, y)) != 0) {
                    inked++;
                }
            }
        }
        return inked;
    }

    @Test
    public void aSlowStrokeIsWiderThanAFastOneAndResetClearsTheInk() {
        View tips = new View(RuntimeEnvironment.getApplication());
        HandWritingView pad = pad(tips);
        pad.setPenStyle(19, Color.BLACK, 1);

        // The two strokes differ only in Finger.draw's last argument, 200 here and 1 below; the
        // test calls the first one slow.
        Finger.draw(pad, 20, 300, 100, 200);
        int slow = ink(pad);
        assertTrue(pad.isDrawing());
        // Drawing hides the tips view and reset shows it again.
        assertEquals(View.GONE, tips.getVisibility());

        pad.reset();
        assertEquals(0, ink(pad));
        assertFalse(pad.isDrawing());
        assertEquals(View.VISIBLE, tips.getVisibility());

        Finger.draw(pad, 20, 300, 100, 1);
        int fast = ink(pad);
        // The slow stroke must ink over 30% more pixels, for example more than 1300 when the fast
        // one inks 1000.
        assertTrue("slow " + slow + " fast " + fast, slow > fast * 1.3);
    }

    @Test
    public void theEraserRemovesInkAndChoosingAPenTurnsItOff() {
        // No tips view here, so the pad must cope with a null one.
        HandWritingView pad = pad(null);
        pad.setPenStyle(15, Color.BLUE, 3);
        Finger.draw(pad, 20, 300, 100, 20);
        int inked = ink(pad);
        assertTrue(inked > 0);

        pad.setEraserState(true);
        assertTrue(pad.getEraserState());
        Finger.draw(pad, 20, 300, 100, 20);
        // Erasing along the same path must leave less than a quarter of the ink, for example under
        // 200 of 800 pixels.
        assertTrue(ink(pad) < inked / 4);

        pad.setPenStyle(15, Color.BLACK, 3);
        assertFalse(pad.getEraserState());
    }
}
