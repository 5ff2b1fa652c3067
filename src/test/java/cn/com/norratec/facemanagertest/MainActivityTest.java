/*
 * Drives the Huawei face check screen through each of its outcomes and collects, from EventBus,
 * the result code that each one posts. The simulated FaceManager is given hardware and an enrolled
 * face. It then plays a matching face, an error and a face that does not match, and a last screen
 * is closed with its cancel button. The codes are checked together at the end, in the order they
 * arrived.
 */
package cn.com.norratec.facemanagertest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import cn.com.branerio.testing.Host;

import com.huawei.facerecognition.FaceManager;
import com.huawei.facerecognition.HwFaceManagerFactory;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The Huawei face check screen and the result it posts. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** Hears the results the screen posts. */
    public static class Results {
        /**
         * Result codes in the order the screen posted them.
         */
        final List<Integer> codes = new ArrayList<>();

        @Subscribe
        public void on(AuthResultEvent event) {
            codes.add(event.getResultCode());
            // Every result must carry the isLogin flag that intent() sets to true.
            assertTrue(event.isLogin());
        }
    }

    private static Intent intent() {
        return new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("isLogin", true);
    }

    private static MainActivity check() {
        return Host.start(intent());
    }

    @Test
    public void eachOutcomeOfTheFaceCheckIsPostedWithItsCode() {
        Results results = new Results();
        EventBus.getDefault().register(results);
        FaceManager device = HwFaceManagerFactory.getFaceManager(RuntimeEnvironment.getApplication());
        // Set before any screen starts; setCapability also drops any authentication left running
        // from earlier.
        device.setCapability(true, true);
        try {
            // setup runs create, start and resume, and the pause and resume that follow must still
            // leave exactly one dialog shown.
            ActivityController<MainActivity> matched = Robolectric.buildActivity(MainActivity.class, intent()).setup();
            matched.pause().resume();
            assertEquals(1, ShadowDialog.getShownDialogs().size());
            // A match ends authentication, finishes the screen and closes its dialog, which posts
            // 0.
            device.presentFace(true);
            assertTrue(matched.get().isFinishing());
            assertFalse(ShadowDialog.getLatestDialog().isShowing());

            // The next two screens end with device error 5 and then with a face that does not
            // match, which post -1 and -2.
            check();
            device.reportError(5, "canceled");
            check();
            device.presentFace(false);

            MainActivity cancelled = check();
            // Taps the visible text "取消" on the last screen, which posts -3.
            Host.tap(cancelled, "取消");
            assertTrue(cancelled.isFinishing());
        } finally {
            // Unregistered in finally so this subscriber does not stay on the shared default
            // EventBus for later tests.
            EventBus.getDefault().unregister(results);
        }
        // One code per outcome in order: match 0, error -1, mismatch -2, cancel -3.
        assertEquals("[0, -1, -2, -3]", results.codes.toString());
    }
}
