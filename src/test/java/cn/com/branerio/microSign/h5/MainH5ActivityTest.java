/*
 * Tests the H5 container activity: which address it loads, and how it handles a missing login, a
 * failed page, the back key, camera permission, the web file chooser and a PDF handed over by
 * another app. open starts the activity through Host with an optional url extra. loggedIn saves
 * just enough to the store for the container to accept a null url. WebView callbacks are driven by
 * hand through the clients on the Robolectric shadow, and pickers are answered with receiveResult
 * so each result reaches the callback the page passed in.
 */
package cn.com.branerio.microSign.h5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;

import cn.com.branerio.JustSign.activity.LoginActivity;
import cn.com.branerio.JustSign.bean.UserInfoBean;
import cn.com.branerio.microSign.ViewIds;
import cn.com.branerio.microSign.constants.LocalStorageUtils;
import cn.com.branerio.testing.Host;
import cn.com.branerio.testing.Page;
import cn.com.branerio.testing.Toasts;
import cn.com.branerio.testing.Views;

import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import java.util.concurrent.TimeUnit;

/** The H5 container. */
@RunWith(RobolectricTestRunner.class)
public class MainH5ActivityTest {

    /**
     * The store counts a token plus a profile with an id as logged in.
     */
    static void loggedIn() {
        LocalStorageUtils.saveUserToken("token");
        UserInfoBean user = new UserInfoBean();
        user.setUserId("1001");
        LocalStorageUtils.saveUser(user);
    }

    /**
     * For null, the url extra is left out entirely, so the container falls back to the stored H5
     * address.
     */
    public static MainH5Activity open(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainH5Activity.class);
        if (url != null) {
            intent.putExtra("url", url);
        }
        return Host.start(intent);
    }

    /**
     * Returns the WebChromeClient the container installed, so tests can call its title and file
     * chooser callbacks directly.
     */
    private static android.webkit.WebChromeClient chrome(Activity container) {
        return shadowOf((android.webkit.WebView) Page.webView(container).getView()).getWebChromeClient();
    }

    @Test
    public void loadsTheUrlItIsOpenedWithElseTheStoredH5Address() {
        Host.consented();
        loggedIn();
        assertEquals("http://127.0.0.1/h5/#/pages/me/me", Page.loaded(open("http://127.0.0.1/h5/#/pages/me/me")));
        MainH5Activity container = open(null);
        assertEquals(LocalStorageUtils.getH5Url(), Page.loaded(container));

        android.webkit.WebView page = (android.webkit.WebView) Page.webView(container).getView();
        // A link the page follows is loaded in the same container instead of leaving it.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://192.168.11.8/h5/#/pages/me/me");
        assertEquals("https://192.168.11.8/h5/#/pages/me/me", Page.loaded(container));
    }

    @Test
    public void withoutLoginOrUrlTheUserIsSentToLogin() {
        Host.consented();
        MainH5Activity container = open(null);
        // With no login and no url, the container shows a toast, starts the login screen and
        // finishes itself.
        assertEquals("请先登录!", Toasts.latest());
        assertEquals(LoginActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
        assertTrue(container.isFinishing());
    }

    @Test
    public void aFailedPageShowsTheErrorPageWithReloadAndTheNetworkCheck() {
        Host.consented();
        loggedIn();
        MainH5Activity container = open(null);
        android.webkit.WebView page = (android.webkit.WebView) Page.webView(container).getView();

        // A title that reads as a server error counts as a failure: its leading 500 becomes the
        // code in the toast, and the error view is shown.
        chrome(container).onReceivedTitle(page, "500 Internal Server Error");
        assertEquals("服务器异常,请稍后再试,错误码:500", Toasts.latest());
        assertEquals(View.VISIBLE, container.findViewById(ViewIds.error_view).getVisibility());
        assertTrue(Views.texts(container.getWindow().getDecorView()).contains("无法访问本地业务，请检查网络设置"));

        Host.tap(container, "检查网络");
        Intent check = Host.nextStarted();
        assertEquals(CheckNetworkActivity.class.getName(), check.getComponent().getClassName());
        // getBooleanExtra defaults to true here, so this check passing proves the extra was set to
        // false for the local business.
        assertFalse(check.getBooleanExtra("isPublicUrl", true));

        Host.tap(container, "重新加载");
        // Reloading hides the error view again.
        assertEquals(View.GONE, container.findViewById(ViewIds.error_view).getVisibility());
    }

    @Test
    public void backOnAHomePageOfALoggedInPageGoesToTheLauncher() {
        Host.consented();
        loggedIn();
        // Sets the H5 flag in the store; with it, pressing back on the me page goes to the
        // launcher.
        LocalStorageUtils.writeIsH5(true);
        MainH5Activity container = open("http://127.0.0.1/h5/#/pages/me/me");
        container.onBackPressed();
        Intent home = Host.nextStarted();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        // The container stays open behind the launcher instead of finishing.
        assertFalse(container.isFinishing());

        MainH5Activity other = open("http://127.0.0.1/h5/#/pagesPerson/sign/pdfSign");
        other.onBackPressed();
        // Pressing back on any other page, such as the signing page, finishes the container.
        assertTrue(other.isFinishing());
    }

    @Test
    public void thePermissionTipExplainsTheCameraWhileTheSystemAsks() {
        Host.consented();
        loggedIn();
        MainH5Activity container = open(null);
        Page.call(container, "scanCodeFn", "");
        // The explanation dialog appears after a delay, so the main looper runs for 300 ms before
        // the test looks for it.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertNotNull(Host.dialog());
        assertTrue(Views.texts(Host.dialogView()).contains("相机权限使用说明"));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Page.call(container, "scanCodeFn", "");
        Intent capture = Host.nextStarted();
        assertEquals(cn.com.branerio.microSign.qrCode.CaptureActivity.class.getName(), capture.getComponent().getClassName());
        // A plain scan opens the capture screen with type 1, while the PC-login scan uses type 0.
        assertEquals(1, capture.getIntExtra("type", -1));
    }

    /**
     * Builds chooser params with a single accept type and the given capture flag. createIntent
     * returns null, so every intent checked below is built by the container itself.
     */
    private static android.webkit.WebChromeClient.FileChooserParams accepting(String type, boolean capture) {
        return new android.webkit.WebChromeClient.FileChooserParams() {
            @Override
            public int getMode() {
                return MODE_OPEN;
            }

            @Override
            public String[] getAcceptTypes() {
                return new String[]{type};
            }

            @Override
            public boolean isCaptureEnabled() {
                return capture;
            }

            @Override
            public CharSequence getTitle() {
                return null;
            }

            @Override
            public String getFilenameHint() {
                return null;
            }

            @Override
            public Intent createIntent() {
                return null;
            }
        };
    }

    /**
     * Grants camera, audio and storage permissions, gives the app an external directory, and ties
     * the package to its uid so that the all-files access app op can be set to allowed for it.
     */
    private static void grantFilesAndCamera() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        org.robolectric.shadows.ShadowEnvironment.addExternalDir("sdcard");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setPackagesForUid(RuntimeEnvironment.getApplication().getApplicationInfo().uid,
                RuntimeEnvironment.getApplication().getPackageName());
        android.app.AppOpsManager ops = RuntimeEnvironment.getApplication().getSystemService(android.app.AppOpsManager.class);
        shadowOf(ops).setMode(android.app.AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, RuntimeEnvironment.getApplication().getApplicationInfo().uid,
                RuntimeEnvironment.getApplication().getPackageName(), android.app.AppOpsManager.MODE_ALLOWED);
    }

    /**
     * Idles so the dialog is shown, clicks every list item whose text equals item, then idles
     * again so the click's work runs; if nothing matches, nothing is clicked.
     */
    private static void choose(String item) {
        ShadowLooper.idleMainLooper();
        ListView list = ((AlertDialog) Host.dialog()).getListView();
        for (int i = 0; i < list.getCount(); i++) {
            if (item.equals(list.getItemAtPosition(i))) {
                list.performItemClick(list, i, i);
            }
        }
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void theFileChooserHandsWhatWasPickedTakenOrRecordedToThePage() throws Exception {
        Host.consented();
        loggedIn();
        grantFilesAndCamera();
        // Registers a camera app for both capture actions, so the container finds a handler for
        // each of them.
        for (String action : new String[]{android.provider.MediaStore.ACTION_IMAGE_CAPTURE, android.provider.MediaStore.ACTION_VIDEO_CAPTURE}) {
            android.content.pm.ResolveInfo camera = new android.content.pm.ResolveInfo();
            camera.activityInfo = new android.content.pm.ActivityInfo();
            camera.activityInfo.packageName = "com.android.camera";
            camera.activityInfo.name = "Camera";
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(action), camera);
        }
        MainH5Activity container = open(null);
        android.webkit.WebView page = (android.webkit.WebView) Page.webView(container).getView();
        List<Uri> received = new ArrayList<>();

        // The callback records only the first uri, or null when the pick is cancelled.
        chrome(container).onShowFileChooser(page, uris -> received.add(uris == null ? null : uris[0]), accepting("image/*", false));
        choose("图片");
        Intent album = shadowOf(container).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, album.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/signature.jpg");
        shadowOf(container).receiveResult(album, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(picked, received.get(0));

        // A file named .heic whose bytes are really a 4 by 4 PNG.
        File heic = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.heic");
        try (FileOutputStream out = new FileOutputStream(heic)) {
            android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        chrome(container).onShowFileChooser(page, uris -> received.add(uris == null ? null : uris[0]), accepting("image/*", false));
        choose("图片");
        album = shadowOf(container).getNextStartedActivityForResult().intent;
        shadowOf(container).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(heic)));
        // The container hands back a converted copy ending in .png, saved in its external files
        // directory. Removing it from the list keeps the later results at indexes 1 and 2.
        Uri png = received.remove(1);
        assertTrue(png.getPath().endsWith(".png"));
        assertTrue(new File(container.getExternalFilesDir(""), png.getLastPathSegment()).exists());

        chrome(container).onShowFileChooser(page, uris -> received.add(uris == null ? null : uris[0]), accepting("image/*", false));
        choose("拍照");
        Intent camera = shadowOf(container).getNextStartedActivityForResult().intent;
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera returns no data, so the uri comes from the EXTRA_OUTPUT that the container
        // put on the capture intent.
        shadowOf(container).receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals(camera.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT), received.get(1));

        // With capture set, video goes straight to the recorder without a choice dialog, and a
        // cancelled recording gives the page null.
        chrome(container).onShowFileChooser(page, uris -> received.add(uris == null ? null : uris[0]), accepting("video/*", true));
        Intent video = shadowOf(container).getNextStartedActivityForResult().intent;
        assertEquals(android.provider.MediaStore.ACTION_VIDEO_CAPTURE, video.getAction());
        shadowOf(container).receiveResult(video, Activity.RESULT_CANCELED, null);
        assertEquals(null, received.get(2));
    }

    @Test
    public void aPdfOpenedFromAnotherAppIsOfferedToThePageOnceItHasLoaded() throws Exception {
        Host.consented();
        loggedIn();
        grantFilesAndCamera();
        File pdf = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "合同.pdf");
        try (FileOutputStream out = new FileOutputStream(pdf)) {
            out.write("%PDF-1.4".getBytes());
        }
        Intent intent = new Intent(Intent.ACTION_VIEW).setClass(RuntimeEnvironment.getApplication(), MainH5Activity.class)
                .setDataAndType(Uri.fromFile(pdf), "application/pdf");
        MainH5Activity container = Host.start(intent);
        android.webkit.WebView page = (android.webkit.WebView) Page.webView(container).getView();

        // The PDF is offered only once the page has finished loading the stored H5 address.
        shadowOf(page).getWebViewClient().onPageFinished(page, LocalStorageUtils.getH5Url());
        // Keeps idling the main looper in 100 ms steps until two seconds have passed, which gives
        // the offer time to be posted.
        long until = System.currentTimeMillis() + 2000;
        cn.com.branerio.testing.Wait.until(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return System.currentTimeMillis() > until;
        });

        JSONObject offer = Page.lastMessage(container);
        // The page receives an openDocumentWithBase64 message whose data is a JSON text naming the
        // file.
        assertEquals("openDocumentWithBase64", offer.getString("handlerName"));
        assertEquals("合同.pdf", new JSONObject(offer.getString("data")).getString("fileName"));
        List<Uri> received = new ArrayList<>();
        // A PDF chooser now returns the received file straight away, with no dialog to answer.
        chrome(container).onShowFileChooser(page, uris -> received.add(uris[0]), accepting("application/pdf", false));
        // The uri holds the file name in percent-encoded form.
        assertTrue(received.get(0).toString().endsWith("%E5%90%88%E5%90%8C.pdf"));
    }
}
