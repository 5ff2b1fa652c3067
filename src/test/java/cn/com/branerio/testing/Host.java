package cn.com.branerio.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import cn.com.branerio.JustSign.App;
import cn.com.branerio.microSign.constants.LocalStorageUtils;

import com.blankj.utilcode.util.SPUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.server.ServerStandIn;

/** The host's part in a run: the server, the env setting, and starting what the app starts. */
public final class Host {
    private Host() {
    }

    /** The server stand-in, fresh, with the env setting pointing at it as TestActivity writes it. */
    public static ServerStandIn server() {
        ServerStandIn server = ServerStandIn.shared();
        server.reset();
        SPUtils.getInstance().put("env", server.env());
        return server;
    }

    /** A device whose user accepted the agreement: consent stored and the SDK started, as WelcomeActivity does. */
    public static ServerStandIn consented() {
        ServerStandIn server = server();
        LocalStorageUtils.acceptAgreement();
        App.getInstance().initSdk();
        return server;
    }

    @SuppressWarnings("unchecked")
    public static <T extends Activity> T start(Intent intent) {
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            T activity = Robolectric.buildActivity(type, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    public static <T extends Activity> T start(Class<T> type) {
        return start(new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /** Starts the screen the app asked for last, as Android would; null when it asked for none. */
    public static <T extends Activity> T startNext() {
        Intent intent = nextStarted();
        return intent == null ? null : Host.<T>start(intent);
    }

    /** The last screen the app asked Android to start, taking the ones before it off the queue. */
    public static Intent nextStarted() {
        Intent last = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // Robolectric hands the newest first; the older ones are done with.
        }
        return last;
    }

    /** The dialog on top, or null when none is showing. */
    public static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    public static View dialogView() {
        return dialog().getWindow().getDecorView();
    }

    /** Taps the shown text in the top dialog, or else in the screen: the view under it that takes clicks. */
    public static void tap(Activity screen, String text) {
        View root = dialog() != null ? dialogView() : screen.getWindow().getDecorView();
        View target = Views.withText(root, text);
        if (target == null) {
            throw new AssertionError("no \"" + text + "\" in " + Views.texts(root));
        }
        while (!target.hasOnClickListeners() && !(target instanceof android.widget.CompoundButton)
                && target.getParent() instanceof View) {
            target = (View) target.getParent();
        }
        target.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
