/*
 * Chooses environments on the test screen, saves, then runs the SDK setup by hand as a fresh start
 * would. The assertions show the saved choice is what initSdk reads, and that the H5 address and
 * the gateway path can point at different environments.
 */
package cn.com.branerio.JustSign.activity;

import static org.junit.Assert.assertEquals;

import android.widget.RadioButton;

import cn.com.branerio.JustSign.App;
import cn.com.branerio.JustSign.R;
import cn.com.branerio.microSign.constants.LocalStorageUtils;
import cn.com.branerio.microSign.utils.NetworkUtil;
import cn.com.branerio.testing.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The environment chosen on the test screen is the one the next start uses. */
@RunWith(RobolectricTestRunner.class)
public class TestActivityTest {

    @Test
    public void theChosenEnvironmentIsWhatTheNextStartUses() {
        Host.consented();
        // r2 and r6 are checked directly on the buttons rather than through taps.
        TestActivity screen = Host.start(TestActivity.class);
        ((RadioButton) screen.findViewById(R.id.r2)).setChecked(true);
        ((RadioButton) screen.findViewById(R.id.r6)).setChecked(true);
        Host.tap(screen, "保存");

        // Called by hand in place of a restart, so the asserts read what it derived from the saved
        // choice.
        App.getInstance().initSdk();

        assertEquals("https://test.app.example", LocalStorageUtils.getH5Url());
        assertEquals("https://dev.app.example/auth/system", NetworkUtil.getPath());
    }
}
