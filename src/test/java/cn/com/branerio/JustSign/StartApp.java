/*
 * Launches the app's launcher activity against a ServerStandIn, optionally seeding stored state
 * first, then reports where it ends up. It follows each activity Host starts until none remain and
 * waits. It then prints the visible texts of the last activity and of any shown dialog, and saves
 * a screenshot as a PNG.
 */
package cn.com.branerio.JustSign;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;

import androidx.test.platform.app.InstrumentationRegistry;

import cn.com.branerio.microSign.bean.LocalInfo;
import cn.com.branerio.microSign.constants.LocalStorageUtils;
import cn.com.branerio.testing.Host;
import cn.com.branerio.testing.Views;
import cn.com.branerio.testing.Wait;

import com.alibaba.fastjson.JSON;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import standin.server.ServerStandIn;

/**
 * Not a test: starts the app in Robolectric as Android would, from the manifest's Application and
 * launcher, against the server stand-in, follows the screens the app opens, then prints what the
 * screen and any dialog show and writes target/start.png. -Dstart.returning=true starts it as a
 * returning user's device: agreement accepted and an account remembered with its password.
 *
 *     mvn -q test -Dtest=StartApp [-Dstart.returning=true]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        // The system property chooses the server setup: Host.consented() for the returning case,
        // Host.server() otherwise. The same property guards the stored account below.
        ServerStandIn server = Boolean.getBoolean("start.returning") ? Host.consented() : Host.server();
        System.out.println("server stand-in: " + server.baseUrl());
        if (Boolean.getBoolean("start.returning")) {
            LocalInfo remembered = new LocalInfo();
            remembered.setAccount("13800000000");
            remembered.setPass("Abc12345");
            // The account is written as LocalInfo JSON before any activity starts, so whatever the
            // app reads at startup already finds it.
            LocalStorageUtils.writeLocalInfo(JSON.toJSONString(remembered));
        }
        // The intent comes from the package manager's launcher entry rather than a named activity
        // class.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity screen = Host.start(launcher);
        // Each newly started activity replaces screen; the loop ends when Host.startNext returns
        // null, leaving the last one opened.
        for (Activity next; (next = Host.startNext()) != null; ) {
            screen = next;
        }
        long until = System.currentTimeMillis() + 1500;
        // The condition turns true only after 1500 ms of wall-clock time, so delayed work has that
        // long to run before the texts are read.
        Wait.until(() -> System.currentTimeMillis() > until);

        System.out.println("screen " + screen.getClass().getSimpleName() + ": " + Views.texts(screen.getWindow().getDecorView()));
        Dialog dialog = Host.dialog();
        if (dialog != null) {
            System.out.println("dialog: " + Views.texts(dialog.getWindow().getDecorView()));
        }
        // The quality of 100 has no effect for PNG, which is lossless; the path is relative to the
        // working directory.
        Bitmap shot = InstrumentationRegistry.getInstrumentation().getUiAutomation().takeScreenshot();
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png.getAbsolutePath());
    }
}
