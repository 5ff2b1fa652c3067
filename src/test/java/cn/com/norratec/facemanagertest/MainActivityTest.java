package cn.com.norratec.facemanagertest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import cn.com.branerio.testing.Host;

import com.huawei.facerecognition.FaceManager;
import com.huawei.facerecognition.HwFaceManagerFactory;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** Job 23: the Huawei face check screen and the result it posts. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** Hears the results the screen posts. */
    public static class Results {
        final List<Integer> codes = new ArrayList<>();

        @Subscribe
        public void on(AuthResultEvent event) {
            codes.add(ReflectionHelpers.getField(event, "resultCode"));
            assertTrue(ReflectionHelpers.<Boolean>getField(event, "isLogin"));
        }
    }

    private static MainActivity check() {
        return Host.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("isLogin", true));
    }

    @Test
    public void eachOutcomeOfTheFaceCheckIsPostedWithItsCode() {
        Results results = new Results();
        EventBus.getDefault().register(results);
        FaceManager device = HwFaceManagerFactory.getFaceManager(RuntimeEnvironment.getApplication());
        device.setCapability(true, true);
        try {
            MainActivity matched = check();
            device.presentFace(true);
            assertTrue(matched.isFinishing());

            check();
            device.reportError(5, "canceled");
            check();
            device.presentFace(false);

            MainActivity cancelled = check();
            Host.tap(cancelled, "取消");
            assertTrue(cancelled.isFinishing());
        } finally {
            EventBus.getDefault().unregister(results);
        }
        assertEquals("[0, -1, -2, -3]", results.codes.toString());
    }
}
