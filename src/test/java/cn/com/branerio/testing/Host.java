/*
 * Helpers that put the app into the state a test needs and do for Android what Robolectric leaves
 * undone. Setup builds up in layers: server resets the shared server and points the stored env at
 * it, consented adds the stored agreement and the SDK start, and loggedIn adds a real login and
 * profile fetch against that server and stores both. Screens the app starts are only queued, so
 * tests read them with nextStarted and launch them with start or startNext, which also runs
 * pending main looper work. dialog, tap and type act on what is currently shown.
 */
package cn.com.branerio.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import app.h5api.H5ApiClient;

import cn.com.branerio.JustSign.App;
import cn.com.branerio.JustSign.bean.LoginBean;
import cn.com.branerio.JustSign.bean.UserInfoBean;
import cn.com.branerio.microSign.constants.Constants;
import cn.com.branerio.microSign.constants.LocalStorageUtils;
import cn.com.branerio.microSign.model.BaseBean;
import cn.com.branerio.microSign.model.RequestH5CallBack;
import cn.com.branerio.microSign.utils.EncryptUtils;

import com.blankj.utilcode.util.SPUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicReference;

import okhttp3.Call;
import standin.server.ServerStandIn;

/** The host's part in a run: the server, the env setting, and starting what the app starts. */
public final class Host {
    private Host() {
    }

    /** The server stand-in, fresh, with the env setting pointing at it as TestActivity writes it. */
    public static ServerStandIn server() {
        // reset runs on every call, so each helper built on server starts from the server's seeded
        // state.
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

    /** The seeded user logged in, as the login screen leaves it: token and profile stored. */
    public static ServerStandIn loggedIn() {
        ServerStandIn server = consented();
        AtomicReference<String> token = new AtomicReference<>();
        // The password goes through the same encryption as the app's own login before it is sent.
        H5ApiClient.login(RuntimeEnvironment.getApplication(), "13800000000", encrypt("Abc12345"), new Answer<BaseBean<LoginBean>>() {
            @Override
            public void onSuccess(BaseBean<LoginBean> bean) {
                token.set(bean.getData().getAccess_token());
            }
        });
        // Waits for the asynchronous answer; the token is stored before the profile request is
        // made.
        Wait.until(() -> token.get() != null);
        LocalStorageUtils.saveUserToken(token.get());
        AtomicReference<UserInfoBean> user = new AtomicReference<>();
        H5ApiClient.getUserProfile(RuntimeEnvironment.getApplication(), new Answer<BaseBean<UserInfoBean>>() {
            @Override
            public void onSuccess(BaseBean<UserInfoBean> bean) {
                user.set(bean.getData());
            }
        });
        Wait.until(() -> user.get() != null);
        LocalStorageUtils.saveUser(user.get());
        return server;
    }

    public static String encrypt(String password) {
        try {
            // Any failure becomes an AssertionError, so callers need no handling for checked
            // exceptions.
            return EncryptUtils.encrypt(password, Constants.L_KEY);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** A callback that fails the run on any failure. */
    public abstract static class Answer<T> extends RequestH5CallBack<T> {
        /**
         * Subclasses implement only onSuccess; a failed or erroring call throws an AssertionError
         * from the callback.
         */
        @Override
        public void onFail(int code, String msg) {
            throw new AssertionError(code + " " + msg);
        }

        @Override
        public void onError(int code, Call call, Exception e) {
            throw new AssertionError(e);
        }
    }

    @SuppressWarnings("unchecked")
    public static <T extends Activity> T start(Intent intent) {
        try {
            // The intent must name its component, because the activity class is loaded from that
            // name and an implicit intent has none.
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            // setup takes the activity through creation and resume, and idling afterwards runs
            // what those steps posted.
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
        // getNextStartedActivity removes what it returns, so draining the rest leaves the queue
        // empty for the next check; an empty queue gives null.
        Intent last = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // Robolectric hands the newest first; the older ones are done with.
        }
        return last;
    }

    /** The dialog on top, or null when none is showing. */
    public static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dismissed dialog stays the latest one, so whether it is showing is checked as well.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    public static View dialogView() {
        // Valid only while a dialog is showing; with none, dialog() is null and this throws.
        return dialog().getWindow().getDecorView();
    }

    /** Types text into the screen's field with this id. */
    public static void type(Activity screen, int id, String text) {
        ((android.widget.EditText) screen.findViewById(id)).setText(text);
    }

    /** Taps the shown text in the top dialog, or else in the screen: the view under it that takes clicks. */
    public static void tap(Activity screen, String text) {
        // A showing dialog takes the tap ahead of the screen beneath it.
        View root = dialog() != null ? dialogView() : screen.getWindow().getDecorView();
        View target = Views.withText(root, text);
        if (target == null) {
            throw new AssertionError("no \"" + text + "\" in " + Views.texts(root));
        }
        // Climbs from the view holding the text to the nearest ancestor with a click listener or a
        // checkable button, stopping at the top view, because a label may take no clicks itself.
        while (!target.hasOnClickListeners() && !(target instanceof android.widget.CompoundButton)
                && target.getParent() instanceof View) {
            target = (View) target.getParent();
        }
        target.performClick();
        // Runs what the click posted before the test checks the outcome.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
