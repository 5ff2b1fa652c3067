/*
 * Hosts the app's H5 front end in a pooled bridge WebView and answers the page's named bridge
 * handlers with native work: syncing local storage, scanning codes, confirming QR logins, starting
 * payments, saving or sharing files, biometric checks and business configuration. Scan results
 * come back through onNewIntent, which routes a login uuid into scanSuccess, then a biometric
 * prompt or PIN dialog, then getRsaPkPem and confirmLogin. File pickers opened from
 * onShowFileChooser park the page's callback in mValueCallback, and onActivityResult answers it
 * once per result. Flags such as isError, isFirst, isNeedCheckWhiteScreen, scanAction and
 * isScanPcLoginFn are shared between WebView callbacks, handlers and lifecycle methods, and all
 * delayed work runs on one Handler. initView must run before initData because it obtains the
 * WebView that initData configures.
 */
package cn.com.branerio.microSign.h5;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.h5api.H5ApiClient;
import cn.com.branerio.biometric.AuthCallback;
import cn.com.branerio.biometric.BiometricAuth;
import cn.com.branerio.biometric.BiometricUtils;
import cn.com.branerio.biometric.OsVersionUtil;
import cn.com.branerio.JustSign.bean.UserInfoBean;
import cn.com.branerio.microSign.GdcaResponseListener;
import cn.com.branerio.microSign.SdkManager;
import cn.com.branerio.microSign.ViewIds;
import cn.com.branerio.microSign.LayoutIds;
import cn.com.branerio.microSign.base.BaseActivity;
import cn.com.branerio.microSign.bean.DownloadFileBean;
import cn.com.branerio.microSign.bean.LocalInfo;
import cn.com.branerio.microSign.bean.MiniProgramResp;
import cn.com.branerio.microSign.bean.PayResp;
import cn.com.branerio.microSign.constants.LocalStorageUtils;
import cn.com.branerio.microSign.StringIds;
import cn.com.branerio.microSign.dialog.AlertDialogClickAdapter;
import cn.com.branerio.microSign.model.BaseBean;
import cn.com.branerio.microSign.model.CloudBizInfo;
import cn.com.branerio.microSign.model.RequestH5CallBack;
import cn.com.branerio.microSign.model.ResponseContent;
import cn.com.branerio.microSign.pin.PinInputDialog;
import cn.com.branerio.microSign.qrCode.CaptureActivity;
import cn.com.branerio.microSign.utils.AndroidBug5497Workaround;
import cn.com.branerio.microSign.utils.BitmapUtils;
import cn.com.branerio.microSign.utils.CommonUtils;
import cn.com.branerio.microSign.utils.MyLogUtils;
import cn.com.branerio.microSign.utils.MyUriUtils;
import cn.com.branerio.microSign.utils.OkHttpUtils;
import cn.com.branerio.microSign.utils.PermissionHelp;
import cn.com.branerio.microSign.utils.ProgressDialogUtils;
import cn.com.branerio.microSign.utils.RSAEncrypter;
import cn.com.branerio.microSign.utils.RandomUtils;
import cn.com.branerio.microSign.utils.StatusBarUtil;
import cn.com.branerio.microSign.utils.ViewUtils;
import cn.com.branerio.microSign.utils.WebViewUtils;
import cn.com.branerio.microSign.utils.systemUI.BarConfig;
import cn.com.branerio.widget.VerificationCode.CodeViewHelper;
import cn.com.norratec.facemanagertest.AuthResultEvent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.UriUtils;
import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.SPUtils;
import com.common.controls.dialog.CommonDialogFactory;
import com.common.controls.dialog.ICommonDialog;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.github.lzyzsd.jsbridge.WebViewPool;
import com.tencent.smtt.export.external.extension.proxy.ProxyWebChromeClientExtension;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.PermissionRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@SuppressLint("SetJavaScriptEnabled")
public class MainH5Activity extends BaseActivity {
    private static final int FIVEM = 5 * 1024 * 1024;
    //H5加载
    private BridgeWebView webView;
    //H5主页URL
    private String url;
    private RelativeLayout errorView;
    /**
     * Set by showErrorPage and cleared by onPageStarted and reloading; while true,
     * displayLoadingPage leaves the title bar alone, onResume reloads the page, and a back press
     * on a main tab page does not send the app home.
     */
    private boolean isError = false;
    private LinearLayout ivBack;
    private LinearLayout ivRefresh;
    private AppCompatTextView tvTitle;
    private TextView tvNetworkTip;
    private FrameLayout flContent;
    private boolean isCloseStatus = false;
    private RelativeLayout rlTitle;
    private ProgressBar progressBar;
    /**
     * One-shot flag set in onCreate; the first clean page finish reads the H5 version and opens
     * any PDF handed in by the launching intent, then clears it so later page loads skip that
     * work.
     */
    private boolean isFirst;
    /**
     * Holds the page title when it starts with "500" and is emptied for any other title;
     * onCustomPageFinished treats a non-empty value like a load error and shows the error page
     * instead of the content.
     */
    private String errorTitle = "";
    /**
     * Arms the blank-page check: when progress reaches 100 while this is true, a check is posted
     * 3000 ms later, and the monitor callback disarms it so one load produces at most one prompt.
     * onResume, reloading, the prompt's reload choice and the loadUrl action re-arm it.
     */
    private boolean isNeedCheckWhiteScreen;
    /**
     * Raw JSON the page sent to wechatPay, kept so the payment result event can merge its code
     * into it and hand it back; cleared after each result.
     */
    private String wechatPayData = "";
    /**
     * Chooses the error text in showErrorPage and is passed to the network check screen; set from
     * the launching intent and by the loadUrl action, and cleared on every back press.
     */
    private boolean isPublicUrl;
    /**
     * Agreement mode, read from the intent extra: no transparent status bar or top margins, long
     * presses are consumed, the title bar is shown after load, no statusHeight is injected into
     * local storage, and no login is required to open.
     */
    private boolean agreement;
    /**
     * File handed in by another app through openFile; the next onShowFileChooser answers with it
     * and clears it, so only one chooser request receives it.
     */
    private Uri interceptUri;
    /**
     * Set by scanPcLoginFn and cleared in onNewIntent; together with scanAction it decides which
     * capture type scanCode starts.
     */
    private boolean isScanPcLoginFn;
    /**
     * Channel sent with the encrypted PIN in confirmLogin; set by scanPcLoginFn, emptied if its
     * payload fails to parse, and kept from the previous call when the key is absent.
     */
    private String channelId;

    /**
     * Single handler for every delayed runnable in this screen; onDestroy and hidePermissionDialog
     * remove everything queued on it with removeCallbacksAndMessages(null).
     */
    private final Handler handler = new MyHandler();

    /**
     * Created lazily once by showPermissionDialog and reused for every later permission
     * explanation, with its title and content replaced each time.
     */
    private ICommonDialog dialogByType;
    /**
     * Action name sent by scanActionFn; a non-empty value makes scanCode start capture type 2 and
     * makes an action-2 result in onNewIntent go back through scanActionCallback. Reset after
     * every new intent.
     */
    private String scanAction;
    /**
     * Extra page data from scanActionFn, echoed back unchanged inside the scanActionCallback
     * payload.
     */
    private String h5Data;


    /**
     * Saves a base64 file sent by the page under the JustSign folder of the app's external files
     * directory once storage permission is granted. Decoding and writing run on a new thread so a
     * large payload does not block the UI; the progress shown first is closed in the finally block
     * on every exit, including the early return after a refused name.
     */
    private void base64FileSave(String data) {
        PermissionHelp.permissionGroup("STORAGE").callback(new PermissionHelp.SimpleCallback() {
            @Override
            public void onDenied() {
                showAlertDialog(mContext,
                        "温馨提示", getString(StringIds.storage_permission_denied) + ",去设置?"
                        , getString(StringIds.cancel), getString(StringIds.confirm), new AlertDialogClickAdapter() {
                            @Override
                            public void ok() {
                                PermissionUtils.launchAppDetailsSettings();
                            }
                        });
            }

            @Override
            public void onGranted() {
                showProgress(MainH5Activity.this);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject obj = (JSONObject) JSON.parse(data);
                            String imageBase64 = obj.getString("data");
                            String fileName = obj.getString("fileName");
                            String path = getExternalFilesDir("").getAbsolutePath() + File.separator + "JustSign" + File.separator;
                            // Without a name from the page, a millisecond timestamp followed by
                            // .png is used.
                            if (TextUtils.isEmpty(fileName)) {
                                fileName = System.currentTimeMillis() + ".png";
                            }
                            // The name comes from the page, so it must resolve inside the folder;
                            // a name such as ../x.png escapes it and the save is refused with a
                            // failure toast.
                            if (!isInsideFolder(path, fileName)) {
                                ToastUtils.showShort("文件保存失败!");
                                return;
                            }
                            // A payload that is not a JSON object fails the cast, and any decode
                            // or write exception also ends in the catch with a failure toast.
                            FileIOUtils.writeFileFromBytesByStream(path + fileName, Base64.decode(imageBase64, Base64.NO_WRAP));

                            ToastUtils.showLong("下载成功,文件路径为: " + path + fileName);
                        } catch (Exception e) {
                            MyLogUtils.log("MainH5Activity_sharePermission()_图片下载失败:" + e.getMessage());
                            ToastUtils.showShort("文件保存失败!");
                        } finally {
                            dismiss();
                        }
                    }
                }).start();
            }
        }).request();
    }


    /**
     * Compares canonical paths, which resolve .. segments and symbolic links, and requires the
     * target to start with the folder plus a separator. Example with folder /d/JustSign/: a.pdf
     * resolves to /d/JustSign/a.pdf and passes, while ../a.pdf resolves to /d/a.pdf and fails. An
     * IOException while resolving also returns false, so the write is refused.
     */
    private static boolean isInsideFolder(String folder, String fileName) {
        try {
            String base = new File(folder).getCanonicalPath();
            String target = new File(folder, fileName).getCanonicalPath();
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Tells the server the QR login for this uuid was cancelled; every outcome is ignored, so the
     * PIN dialog is already closed whatever the server answers.
     */
    private void cancelLogin(String uuid) {
        H5ApiClient.cancelQrcodeLogin(mContext, uuid, new RequestH5CallBack<BaseBean<String>>() {
            @Override
            public void onSuccess(BaseBean<String> result) {
            }

            @Override
            public void onError(int httpCode, okhttp3.Call call, Exception e) {

            }

            @Override
            public void onFail(int failCode, String msg) {

            }
        });
    }

    /**
     * Last step of scan login: the PIN bytes are RSA-encrypted with the key from getRsaPkPem,
     * base64-encoded without line breaks and sent with the uuid and channelId. On success the PIN
     * dialog is closed; on a server rejection it stays open with the message shown, so another PIN
     * can be entered. Each outcome calls dismiss to close the progress shown before the key was
     * fetched; dialog is null when the flow came from showBiometric.
     */
    private void confirmLogin(byte[] publicKey, String uuid, String pin, Dialog dialog, boolean isSaveKey) {
        String encryptStr = "";
        try {
            encryptStr = Base64.encodeToString(RSAEncrypter.encryptByPublicKey(pin.getBytes(), publicKey), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            dismiss();
        }

        H5ApiClient.confirmQrcodeLogin(mContext, uuid, encryptStr, channelId, new RequestH5CallBack<BaseBean<String>>() {
            @Override
            public void onSuccess(BaseBean<String> result) {
                if (result.isSuccess()) {
                    ToastUtils.showShort("扫码登录成功");
                    if (dialog != null) {
                        dialog.dismiss();
                    }

                } else {
                    ToastUtils.showShort(result.getMessage());
                }
                dismiss();
            }

            @Override
            public void onError(int httpCode, okhttp3.Call call, Exception e) {
                dismiss();
                ToastUtils.showShort(e.getMessage());
            }

            @Override
            public void onFail(int failCode, String msg) {
                dismiss();
                ToastUtils.showShort(msg);
            }
        });
    }


    /**
     * Toggles the progress bar every time but the title bar only when no error page is up, so
     * hiding the loader never hides the title bar that showErrorPage made visible.
     */
    private void displayLoadingPage(boolean isDisplay) {
        progressBar.setVisibility(isDisplay ? View.VISIBLE : View.GONE);
        if (isError) {
            return;
        }
        rlTitle.setVisibility(isDisplay ? View.VISIBLE : View.GONE);
    }


    /**
     * The open overloads differ only in the extras they set: none, url alone, url with an action
     * read back in onNewIntent, or url with the agreement flag read in onCreate.
     */
    public static void open(Context context) {
        context.startActivity(new Intent(context, MainH5Activity.class));
    }

    public static void open(Context context, String url) {
        Intent intent = new Intent(context, MainH5Activity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    /**
     * Action 1 is routed in onNewIntent to scanSuccess with url as the uuid, action 2 to
     * scanActionCallback, and any other value except -1 loads url in the WebView.
     */
    public static void open(Context context, String url, int action) {
        Intent intent = new Intent(context, MainH5Activity.class);
        intent.putExtra("url", url);
        intent.putExtra("action", action);
        context.startActivity(intent);
    }

    public static void open(Context context, String url, boolean agreement) {
        Intent intent = new Intent(context, MainH5Activity.class);
        intent.putExtra("url", url);
        intent.putExtra("agreement", agreement);
        context.startActivity(intent);
    }


    /**
     * Reports whether file access counts as available. On Android 11 (R) and later the real
     * all-files-access state is returned unless the user once cancelled the settings prompt; in
     * that case, and on older versions, true is returned. Example: on an R device never declined
     * and with access off it returns false, so callers open goSettingFileAllPermission; after one
     * cancel it returns true from then on.
     */
    private boolean getExternalStorageManageStatus() {
        boolean filePermissionReject = SPUtils.getInstance().getBoolean("filePermissionReject", false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !filePermissionReject) {
            return Environment.isExternalStorageManager();
        } else {
            return true;
        }
    }

    /**
     * Asks the page for its version through the getH5Version handler and stores it. An empty reply
     * returns without writing anything; a reply that fails to parse is logged and the initial
     * empty version is written, replacing any stored one.
     */
    private void getH5Version() {
        webView.callHandler("getH5Version", "", result -> {
            String version = "";
            try {
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                JSONObject obj = JSON.parseObject(result);
                version = obj.getString("version");
            } catch (Exception e) {
                Log.e("ignored", "getH5Version: " + e.getMessage());
            }
            LocalStorageUtils.writeH5Version(version);
        });
    }


    public static void open(Context context, String identifyUuid, String appUuid, String userId) {
        Intent intent = new Intent(context, MainH5Activity.class);
        intent.putExtra("identifyUuid", identifyUuid);
        intent.putExtra("appUuid", appUuid);
        intent.putExtra("userId", userId);
        context.startActivity(intent);
    }

    /**
     * The parameters are stored under keys that differ from their names: isFaceAuth under
     * identifyPrepareLoginUuid, faceUuid under bindUuid and appUuid under bindId.
     */
    public static void open(Context context, String identifyUuid, String isFaceAuth, String faceUuid, String appUuid) {
        Intent intent = new Intent(context, MainH5Activity.class);
        intent.putExtra("identifyUuid", identifyUuid);
        intent.putExtra("identifyPrepareLoginUuid", isFaceAuth);
        intent.putExtra("bindUuid", faceUuid);
        intent.putExtra("bindId", appUuid);
        context.startActivity(intent);
    }


    /**
     * Starts the login screen resolved relative to the app's package name with back=true and
     * finishes this screen. Used by closeWebView and by the sign-out choice of the blank-page
     * prompt; onCreate instead names the login class by a fixed full name.
     */
    private void goLogin() {
        Intent intent = new Intent();
        String className = String.format("%s.%s", getPackageName(), "activity.LoginActivity");
        intent.setComponent(new ComponentName(this, className));
        intent.putExtra("back", true);
        startActivity(intent);
        finish();
    }

    /**
     * Explains the need for all-files access. Cancel stores filePermissionReject so
     * getExternalStorageManageStatus stops asking; confirm opens the app's own all-files access
     * page, falling back to the general list when no activity handles the per-app page.
     */
    private void goSettingFileAllPermission() {
        showAlertDialog(mContext,
                "温馨提示", "请允许数信签访问文件权限,该权限读取您本地设备图片、媒体内容和文件，用于预览和上传。"
                , getString(StringIds.cancel), getString(StringIds.confirm), new AlertDialogClickAdapter() {
                    @Override
                    public void cancel() {
                        super.cancel();
                        SPUtils.getInstance().put("filePermissionReject", true);
                    }

                    @Override
                    public void ok() {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                        intent.setData(Uri.parse("package:" + getPackageName()));
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            Intent intent2 = new Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
                            startActivity(intent2);
                        }
                    }
                });
    }

    /**
     * Reverses showErrorPage: the WebView is shown, the error view and title bar hidden, and the
     * progress bar's top margin removed. The margin change is posted, so it runs after any margin
     * change already queued on the same view.
     */
    private void hideErrorPage() {
        setMarginTop(progressBar, false);
        webView.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);
        rlTitle.setVisibility(View.GONE);
    }

    /**
     * Cancels the pending 250 ms show posted by showPermissionDialog and closes the dialog if
     * visible. Because removeCallbacksAndMessages(null) clears the whole handler queue, any other
     * runnable still waiting, such as the delayed page-finished work, is dropped as well.
     */
    private void hidePermissionDialog() {
        handler.removeCallbacksAndMessages(null);
        if (dialogByType != null && dialogByType.isShow()) {
            dialogByType.dismiss();
        }
    }

    /**
     * Configures the WebView, loads url, then wires the blank monitor, the chrome and page clients
     * and every bridge handler the page can call. The cache is cleared before the settings apply,
     * and LOAD_CACHE_ELSE_NETWORK then prefers cached copies for later loads.
     */
    @SuppressLint("ObsoleteSdkInt")
    private void initData(String url) {
        webView.clearCache(true);
        WebSettings webSettings = webView.getSettings();
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webSettings.setAppCacheEnabled(true);
        webSettings.setSavePassword(false);
        // The application cache is kept in the app's cache directory and capped at 50 MB.
        String dir = this.getApplicationContext().getCacheDir().getPath();
        webSettings.setAppCachePath(dir);
        webSettings.setAppCacheMaxSize(50 * 1024 * 1024);
        webSettings.setDisplayZoomControls(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        // In agreement mode the listener returns true to consume the press and the view is made
        // non-long-clickable; otherwise long presses fall through to the WebView.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return agreement;
            }
        });
        webView.setLongClickable(!agreement);
        // Appends a marker to the default user agent so the page can tell it runs inside this app.
        webSettings.setUserAgentString(webView.getSettings().getUserAgentString() + "; AndroidApp");
        webView.loadUrl(url);
        // Fires after a posted blank check; it disarms further checks, and for a blank page offers
        // a reload, which re-arms the check, or sign-out followed by the login screen.
        webView.setBlankMonitorCallback(isBlankPage -> {
            isNeedCheckWhiteScreen = false;
            if (isBlankPage) {
                showAlertDialog(mContext,
                        "温馨提示", "加载网页失败,是否重新加载?", "退出登录", getString(StringIds.confirm), new AlertDialogClickAdapter() {
                            @Override
                            public void cancel() {
                                super.cancel();
                                signOut();
                                goLogin();
                            }

                            @Override
                            public void ok() {
                                isNeedCheckWhiteScreen = true;
                                webView.reload();
                            }
                        });
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                Log.i("TAG", "consoleMessage:" + consoleMessage.message());
                return super.onConsoleMessage(consoleMessage);
            }


            // Page requests for camera or microphone go through permissionRequest on Lollipop and
            // later; below that the request is left unanswered.
            @Override
            public void onPermissionRequest(PermissionRequest request) {
                Log.d("TAG", "onPermissionRequest: " + request);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    permissionRequest(request);
                }
            }

            // The bar is shown on every progress step and hidden at 100; if a blank check is armed
            // it is posted 3000 ms after completion so the page has time to render.
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(newProgress);
                if (newProgress >= 100) {
                    displayLoadingPage(false);
                    if (isNeedCheckWhiteScreen) {
                        webView.postBlankCheck(3000);
                    }
                }
            }

            // A title starting with "500" is read as a server error page: the error view is shown
            // and the title kept in errorTitle so the following page finish does not replace the
            // error view with the content. Any other title clears errorTitle.
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (!TextUtils.isEmpty(title) && title.startsWith("500")) {
                    showErrorPage();
                    ToastUtils.showShort("服务器异常,请稍后再试,错误码:500");
                    errorTitle = title;
                } else {
                    errorTitle = "";
                }
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, FileChooserParams fileChooserParams) {
                MyLogUtils.log("MainH5Activity_onShowFileChooser_类型:" + Arrays.toString(fileChooserParams.getAcceptTypes()));
                if (interceptUri != null) {
                    valueCallback.onReceiveValue(new Uri[]{interceptUri});
                    interceptUri = null;
                    return true;
                }
                boolean permission = WBH5FaceVerifySDK.getInstance().recordVideoForApi21(webView, valueCallback, MainH5Activity.this, fileChooserParams);

                if (permission) {
                    openCameraRecordVideo(valueCallback);
                    return true;
                }

                if (!getExternalStorageManageStatus()) {
                    goSettingFileAllPermission();
                    return false;
                } else {
                    String[] acceptTypes = fileChooserParams.getAcceptTypes();
                    if (acceptTypes != null && acceptTypes.length > 0) {
                        if ("image/*".equals(acceptTypes[0])) {
                            openChooserDialog(valueCallback, acceptTypes);
                        } else {
                            openChooser(valueCallback, acceptTypes);
                        }
                        return true;
                    } else {
                        openChooser(valueCallback, new String[]{"*/*"});
                        return true;
                    }
                }

            }
        });

        // BridgeWebViewClient already carries the bridge traffic; these overrides add loading
        // state, error detection and URL routing on top of it.
        webView.setWebViewClient(new BridgeWebViewClient(webView) {
            @Override
            public void onCustomPageFinished(WebView webView, String loadUrl) {
                super.onCustomPageFinished(webView, loadUrl);
                isLoading = false;
                displayLoadingPage(false);
                if (!isError && TextUtils.isEmpty(errorTitle)) {
                    handler.postDelayed(() -> {
                        hideErrorPage();
                        if (agreement) {
                            rlTitle.setVisibility(View.VISIBLE);
                        }
                    }, 200);

                    handler.postDelayed(() -> {
                        //网页加载完成，获取h5版本号,打开三方指定文件
                        if (isFirst) {
                            getH5Version();
                            // openFilePermission reads getIntent(), so a file from the launching
                            // intent is passed on only after the page has loaded and can receive
                            // openDocumentWithBase64.
                            openFilePermission(getIntent());
                            isFirst = false;
                        }
                    }, 1500);
                } else {

                    MyLogUtils.log("MainH5Activity_onCustomPageFinished_打开网页完成_错误:url:" + loadUrl);
                    showErrorPage();
                }
            }

            // Checks run in order and the first match wins: scanLogin& links get the bridge's
            // default handling, links with the fixed local-address prefix load inside this
            // WebView, links matching interceptUrl close the screen, then common and third-party
            // app links are delegated to WebViewUtils.
            @Override
            protected boolean onCustomShouldOverrideUrlLoading(String url) {
                if (url.contains("scanLogin&")) {
                    return super.onCustomShouldOverrideUrlLoading(url);
                }
                if (url.startsWith("https://192.168.11")) {
                    webView.loadUrl(url);
                    return true;
                }
                if (interceptUrl(url)) {
                    finish();
                    return true;
                }

                if (WebViewUtils.handleCommonLink(url)) {
                    return true;
                }

                if (WebViewUtils.handleThereAppLink(url)) {
                    return true;
                }
                return super.onCustomShouldOverrideUrlLoading(url);
            }

            // Each new page start clears isError, so a later clean finish can hide the error view
            // again.
            @Override
            public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
                super.onPageStarted(webView, url, bitmap);
                MyLogUtils.log("MainH5Activity_onPageStarted_打开网页url:" + url);
                isError = false;
            }

            // Only main-frame failures show the error page; failing subresources such as images
            // are logged and otherwise ignored.
            @Override
            public void onReceivedError(WebView webView, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(webView, request, error);
                MyLogUtils.log("MainH5Activity_onReceivedError_打开网页错误:url:" + webView.getUrl() + ",errorCode:" + error.getErrorCode() + ",description:" + error.getDescription());
                MyLogUtils.log("MainH5Activity_onReceivedError_打开网页错误:request_url:" + request.getUrl().toString() + ",errorCode:" + error.getErrorCode() + ",description:" + error.getDescription());
                if (request.isForMainFrame()) {
                    showErrorPage();
                }
            }

            // The older error callback acts only below Android 6.0 (M), where the request-based
            // overload is not delivered, so one failure is not handled twice on newer versions.
            @SuppressLint("ObsoleteSdkInt")
            @SuppressWarnings("deprecation")
            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                super.onReceivedError(webView, errorCode, description, failingUrl);
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    MyLogUtils.log("MainH5Activity_onReceivedError_6.0以下_打开网页错误:errorCode:" + errorCode + ",description:" + description + ",url:" + failingUrl);
                    showErrorPage();
                }
            }
        });
        // Every password-save request is answered with true and nothing is stored, in line with
        // setSavePassword(false) above.
        webView.setWebChromeClientExtension(new ProxyWebChromeClientExtension() {
            @Override
            public boolean onSavePassword(android.webkit.ValueCallback<String> valueCallback, String url, String username, String password, String sourcePlid, String targetPlid,
                                          boolean saveAccountInfo) {
                return true;
            }
        });

        WebViewUtils.setDownloadListener(webView);

        /**
         * 同步本地存储信息
         */
        webView.registerHandler("writeLocalStorage", (data, callback) -> {
            //本地信息
            String localInfo = LocalStorageUtils.readData();
            // Replies with the stored local data; outside agreement mode the status bar height is
            // added in dp as statusHeight so the page can pad its header. Parsing assumes the
            // stored data is a JSON object.
            if (!agreement) {
                JSONObject jsonObject = JSON.parseObject(localInfo);
                jsonObject.put("statusHeight", ViewUtils.px2dip(this, StatusBarUtil.getStatusBarHeight(this)));
                localInfo = jsonObject.toJSONString();
            }
            callback.onCallBack(localInfo);
        });

        /**
         * 本地信息存储
         */
        webView.registerHandler("webLocalStorage", (data, callback) -> {
            // Stores the whole payload first, then spreads known keys: userInfo is saved as the
            // user, localInfo fields are merged into the existing record, config and certificate
            // JSON are saved, and the data is re-read into memory before the reply.
            LocalStorageUtils.writeData(data);
            JSONObject json = (JSONObject) JSON.parse(data);

            UserInfoBean userInfoBean = null;
            if (json.containsKey("userInfo")) {
                userInfoBean = GsonUtils.fromJson(json.getString("userInfo"), UserInfoBean.class);
                LocalStorageUtils.saveUser(userInfoBean);
            }

            if (json.containsKey("localInfo")) {
                LocalInfo localInfo = JSON.parseObject(json.getString("localInfo"), LocalInfo.class);
                LocalInfo lInfo = LocalStorageUtils.getLocalInfo();
                lInfo.setBiometricsPin(localInfo.getBiometricsPin());
                lInfo.setPass(localInfo.getPass());
                lInfo.setSmBiometricsPin(localInfo.getSmBiometricsPin());
                // The account changes only when userInfo came in the same payload: its account
                // wins unless empty, in which case the localInfo account is used; without userInfo
                // the stored account stays as it was.
                if (userInfoBean != null) {
                    String account = userInfoBean.getAccount();
                    lInfo.setAccount(TextUtils.isEmpty(account) ? localInfo.getAccount() : account);
                }

                LocalStorageUtils.writeLocalInfo(GsonUtils.toJson(lInfo));
            }
            if (json.containsKey("localConfigJSON")) {
                LocalStorageUtils.saveLocalConfigJSON(json.getString("localConfigJSON"));
            }
            if (json.containsKey("certInfoJSON")) {
                LocalStorageUtils.saveCertInfoJSON(json.getString("certInfoJSON"));
            }

            //读取本地数据到内存
            LocalStorageUtils.readData();
            callback.onCallBack("存储成功!");
        });

        // Leaves for the login screen without answering the page's callback.
        webView.registerHandler("closeWebView", (data, callback) -> {
            goLogin();
        });

        // Replies first, then clears the login state through signOut; the page itself is not
        // reloaded.
        webView.registerHandler("appSignOut", (data, callback) -> {
            callback.onCallBack("退出登录成功!");
            signOut();
        });
        // Each scan handler answers the page immediately, even when a double click is then
        // ignored, so the page's callback never waits on the scanner.
        webView.registerHandler("scanCodeFn", (data, callback) -> {
            callback.onCallBack("调用扫一扫!");
            MyLogUtils.log("MainH5Activity_scanCodeFn_调用扫一扫");
            if (CommonUtils.isDoubleClick()) {
                return;
            }
            scanCode();
        });

        // Marks the scan as a PC login and records channelId for confirmLogin; a payload that
        // fails to parse empties channelId and shows a toast, and the scanner still starts.
        webView.registerHandler("scanPcLoginFn", (data, callback) -> {
            callback.onCallBack("调用扫一扫!");
            MyLogUtils.log("MainH5Activity_scanCodeFn_调用扫一扫");
            if (CommonUtils.isDoubleClick()) {
                return;
            }
            isScanPcLoginFn = true;
            try {
                JSONObject obj = (JSONObject) JSON.parse(data);
                if (obj.containsKey("channelId")) {
                    channelId = obj.getString("channelId");
                }
            } catch (Exception e) {
                channelId = "";
                ToastUtils.showShort("扫码登录错误: " + e.getMessage());
            }
            scanCode();
        });
        // Stores the action and h5Data that onNewIntent reads back; scanCode then starts capture
        // type 2 whenever the action is non-empty.
        webView.registerHandler("scanActionFn", (data, callback) -> {
            callback.onCallBack("调用扫一扫!");
            MyLogUtils.log("MainH5Activity_scanCodeFn_调用扫一扫");
            if (CommonUtils.isDoubleClick()) {
                return;
            }
            try {
                JSONObject obj = (JSONObject) JSON.parse(data);
                if (obj.containsKey("action")) {
                    scanAction = obj.getString("action");
                }
                if (obj.containsKey("h5Data")) {
                    h5Data = obj.getString("h5Data");
                }
            } catch (Exception e) {
                scanAction = "";
                ToastUtils.showShort("渠道扫码错误: " + e.getMessage());
            }
            scanCode();
        });

        // Copies the stored login into CloudBizInfo and notifies the SDK listener through
        // loginSuccessful.
        webView.registerHandler("loginSuccessful", (data, callback) -> {
            callback.onCallBack("登录成功!");
            loginSuccessful();
        });
        // wechatPayData is saved before the call so the PayResp event can merge its result into
        // it. The pay method is reached by reflection as a static method taking a Context and the
        // raw data; a missing class or method ends in a failure toast.
        webView.registerHandler("wechatPay", (data, callback) -> {
            callback.onCallBack("唤起微信支付!");
            wechatPayData = data;
            try {
                Class.forName("cn.com.branerio.JustSign.wxapi.WeChatPayUtils").getMethod("pay", Context.class, String.class).invoke(null, mContext, data);
            } catch (Exception e) {
                ToastUtils.showShort("唤起微信支付失败: " + e.getMessage());
            }
        });

        webView.registerHandler("goMiniProgramPay", (data, callback) -> {
            callback.onCallBack("唤起小程序支付!");
            MyLogUtils.log("goMiniProgramPay: " + data);
            if (CommonUtils.isDoubleClick()) {
                return;
            }
            try {
                JSONObject obj = (JSONObject) JSON.parse(data);
                String id = obj.getString("id");
                // getInteger returns a boxed value, so a missing miniProgramType unboxes into a
                // NullPointerException that the catch reports as a failure toast.
                int type = obj.getInteger("miniProgramType");
                Boolean ismock = obj.getBoolean("isAuth");
                int homeType = obj.getIntValue("homeType");


                Class clazz = Class.forName("cn.com.branerio.JustSign.wxapi.WeChatPayUtils");
                Method method;
                method = clazz.getMethod("jumpMiniProgram", String.class, Boolean.class, int.class, int.class);

                // The method is static, so the receiver passed to invoke is ignored; arguments go
                // in the order id, isAuth, homeType, miniProgramType.
                method.invoke(clazz, id, ismock, homeType, type);
            } catch (Exception e) {
                ToastUtils.showShort("打开小程序失败: " + e.getMessage());
            }
        });

        webView.registerHandler("getAppVersion", (data, callback) -> {
            JSONObject json = new JSONObject();
            json.put("version", com.blankj.utilcode.util.AppUtils.getAppVersionName());
            callback.onCallBack(json.toJSONString());
        });

        // Routes fileShare to download-then-share and fileDownload to download-only, both through
        // sharePermission and share; any other type tells the user the app is too old for the
        // feature.
        webView.registerHandler("appRequest", (data, callback) -> {
            callback.onCallBack("调用appRequest成功!");
            if (CommonUtils.isDoubleClick()) {
                return;
            }
            JSONObject jsonObject = JSON.parseObject(data);
            if ("fileShare".equals(jsonObject.getString("type"))) {
                sharePermission(data, true);
            } else if ("fileDownload".equals(jsonObject.getString("type"))) {
                sharePermission(data, false);
            } else {
                ToastUtils.showLong("app版本过低,暂不支持该功能!");
            }
        });

        // Routes page-supplied base64 content: shareQrCode writes a PNG and shares it,
        // fileDownload saves it under the page's file name, and a payload that fails to parse
        // shows a toast.
        webView.registerHandler("fileTransfer", (data, callback) -> {
            callback.onCallBack("调用fileTransfer成功!");
            if (CommonUtils.isDoubleClick()) {
                return;
            }
            try {
                JSONObject obj = (JSONObject) JSON.parse(data);
                String type = obj.getString("type");
                if ("shareQrCode".equals(type)) {
                    shareImagePermission(data);
                } else if ("fileDownload".equals(type)) {
                    base64FileSave(data);
                } else {
                    ToastUtils.showLong("操作失败,识别类型错误");
                }
            } catch (Exception e) {
                ToastUtils.showShort("分享失败,数据解析失败");
            }
        });

        // Reports both faceID and touchID when any biometric is available, and an empty list
        // otherwise.
        webView.registerHandler("checkAuthentication", (data, callback) -> {
            JSONObject json = new JSONObject();
            JSONArray array = new JSONArray();
            if (BiometricUtils.isBiometricAvailable(this)) {
                array.add("faceID");
                array.add("touchID");
            }
            json.put("biometrys", array);
            callback.onCallBack(json.toJSONString());
        });
        // Runs the prompt with the page callback, so results go back as JSON codes instead of into
        // scan login; a double click gets no reply at all.
        webView.registerHandler("authentication", (data, callback) -> {
            if (CommonUtils.isDoubleClick()) {
                return;
            }
            showBiometric(callback, "", "");
        });
        // onBack behaves like the hardware back key; loadUrl navigates to the fixed H5 base plus
        // the given route, marks the URL as public for the error text, and re-arms the blank check
        // after removing any pending one.
        webView.registerHandler("appWebviewOperation", (data, callback) -> {
            if (CommonUtils.isDoubleClick()) {
                return;
            }
            JSONObject jsonObject = (JSONObject) JSON.parse(data);
            String action = jsonObject.getString("action");
            if ("onBack".equals(action)) {
                onBackPressed();
            } else if ("loadUrl".equals(action)) {
                isPublicUrl = true;
                isNeedCheckWhiteScreen = true;
                webView.removeBlankCheck();
                webView.loadUrl("https://h5.example/#/" + jsonObject.getString("param"));
            }
        });

        // Maintains the business list in local storage: query returns it, replaceAll overwrites
        // it, insertOrUpdate merges one entry by bizCode, and use initialises SdkManager from an
        // entry. Any other action gets no reply.
        webView.registerHandler("onBusinessOperation", (data, callback) -> {
            JSONObject jsonObject = (JSONObject) JSON.parse(data);
            String action = jsonObject.getString("action");
            String businessData = jsonObject.getString("data");
            if ("query".equals(action)) {
                callback.onCallBack(LocalStorageUtils.getBusinessInfo());
            } else if ("replaceAll".equals(action)) {
                LocalStorageUtils.setBusinessInfo(businessData);
                JSONObject json = new JSONObject();
                callback.onCallBack(json.toJSONString());
            } else if ("insertOrUpdate".equals(action)) {
                String businessInfo = LocalStorageUtils.getBusinessInfo();
                if (!TextUtils.isEmpty(businessInfo)) {
                    JSONArray arr = JSON.parseArray(businessInfo);
                    JSONObject json = JSON.parseObject(businessData);
                    boolean isInsert = true;
                    // Example: stored [{bizCode:A,select:true}] with incoming {bizCode:A,name:x}
                    // becomes [{bizCode:A,name:x,select:true}], keeping the stored selection; an
                    // incoming bizCode B is appended instead.
                    for (int i = 0; i < arr.size(); i++) {
                        JSONObject object = (JSONObject) arr.get(i);
                        if (object.get("bizCode").equals(json.get("bizCode"))) {
                            json.put("select", object.getBooleanValue("select"));
                            arr.set(i, json);
                            isInsert = false;
                            break;
                        }
                    }
                    if (isInsert) {
                        arr.add(json);
                    }

                    LocalStorageUtils.setBusinessInfo(arr.toJSONString());
                } else {
                    JSONArray arr = new JSONArray();
                    JSONObject json = JSON.parseObject(businessData);
                    arr.add(json);
                    LocalStorageUtils.setBusinessInfo(arr.toJSONString());
                }
                JSONObject json = new JSONObject();
                callback.onCallBack(json.toJSONString());
            } else if ("use".equals(action)) {
                // An empty entry initialises SdkManager without endpoints; otherwise the auth
                // address is accessUrl with the fixed auth path appended and the server address is
                // serverUrl.
                if (TextUtils.isEmpty(businessData)) {
                    SdkManager.init(getApplication(), "", "");
                } else {
                    JSONObject json = JSON.parseObject(businessData);
                    SdkManager.init(getApplication(), json.getString("accessUrl").concat("/prod-api/auth/system"),
                            json.getString("serverUrl"));
                }
                JSONObject json = new JSONObject();
                callback.onCallBack(json.toJSONString());
            }
        });

    }

    /**
     * True only outside agreement mode with isCloseStatus false; it gates the transparent status
     * bar and every top margin change.
     */
    private boolean isNotCloseStatus() {
        return !agreement && !isCloseStatus;
    }

    /**
     * Takes a photo for the file chooser. On denial either dialog button answers the callback with
     * null so the page does not wait forever. When granted, the callback is parked in
     * mValueCallback and the fixed temp file is deleted and recreated so an older photo is never
     * returned; onActivityResult then answers with imageUri.
     */
    private void openCameraChooser(ValueCallback<Uri[]> valueCallback) {
        MyLogUtils.log("MainH5Activity_openCameraChooser_打开相机");
        PermissionHelp.permissionGroup("CAMERA").callback(new PermissionHelp.SimpleCallback() {
            @Override
            public void onDenied() {
                showAlertDialog(mContext,
                        "温馨提示", getString(StringIds.capture_permission_denied) + ",去设置?"
                        , getString(StringIds.cancel), getString(StringIds.confirm), new AlertDialogClickAdapter() {
                            @Override
                            public void cancel() {
                                super.cancel();
                                if (valueCallback != null) {
                                    valueCallback.onReceiveValue(null);
                                }
                            }

                            @Override
                            public void ok() {
                                if (valueCallback != null) {
                                    valueCallback.onReceiveValue(null);
                                }
                                PermissionUtils.launchAppDetailsSettings();
                            }
                        });
            }

            @Override
            public void onGranted() {
                mValueCallback = valueCallback;
                File file = new File(getExternalFilesDir(Environment.DIRECTORY_DCIM).getAbsolutePath(), "tempImage.jpg");
                FileUtils.delete(file);
                FileUtils.createOrExistsFile(file);
                imageUri = UriUtils.file2Uri(file);
                Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                com.blankj.utilcode.util.ActivityUtils.startActivityForResult(com.blankj.utilcode.util.ActivityUtils.getTopActivity(), captureIntent, CHOOSE_CAMERA_REQUEST_CODE);
            }
        }).request();

    }

    /**
     * Same flow for video: after the grant the callback is parked and onActivityResult returns the
     * capture result's data Uri. EXTRA_VIDEO_QUALITY 1 asks for high quality.
     */
    private void openCameraRecordVideo(ValueCallback<Uri[]> valueCallback) {
        MyLogUtils.log("MainH5Activity_openCameraChooser_打开相机");
        PermissionHelp.permissionGroup("CAMERA").callback(new PermissionHelp.SimpleCallback() {
            @Override
            public void onDenied() {
                showAlertDialog(mContext,
                        "温馨提示", getString(StringIds.capture_permission_denied) + ",去设置?"
                        , getString(StringIds.cancel), getString(StringIds.confirm), new AlertDialogClickAdapter() {
                            @Override
                            public void cancel() {
                                super.cancel();
                                if (valueCallback != null) {
                                    valueCallback.onReceiveValue(null);
                                }
                            }

                            @Override
                            public void ok() {
                                if (valueCallback != null) {
                                    valueCallback.onReceiveValue(null);
                                }
                                PermissionUtils.launchAppDetailsSettings();
                            }
                        });
            }

            @Override
            public void onGranted() {
                mValueCallback = valueCallback;
                Intent videoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                videoIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                videoIntent.putExtra("android.intent.extras.CAMERA_FACING", 1);
                videoIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                com.blankj.utilcode.util.ActivityUtils.startActivityForResult(com.blankj.utilcode.util.ActivityUtils.getTopActivity(), videoIntent, CHOOSE_CAMERA_VIDEO_REQUEST_CODE);
            }
        }).request();
    }


    /**
     * Opens the system content picker after storage permission, with the MIME type and extra type
     * list built by FileChooseUtils from the page's accept types; the result comes back under
     * CHOOSE_PIC_REQUEST_CODE.
     */
    private void openChooser(ValueCallback<Uri[]> valueCallback, String[] acceptTypes) {
        MyLogUtils.log("MainH5Activity_openChooser_打开系统选择文件");
        PermissionHelp.permissionGroup("STORAGE").callback(new PermissionHelp.SimpleCallback() {
            @Override
            public void onDenied() {
                showAlertDialog(mContext,
                        "温馨提示", getString(StringIds.storage_permission_denied) + ",去设置?"
                        , getString(StringIds.cancel), getString(StringIds.confirm), new AlertDialogClickAdapter() {
                            @Override
                            public void cancel() {
                                super.cancel();
                                if (valueCallback != null) {
                                    valueCallback.onReceiveValue(null);
                                }
                            }

                            @Override
                            public void ok() {
                                if (valueCallback != null) {
                                    valueCallback.onReceiveValue(null);
                                }
                                PermissionUtils.launchAppDetailsSettings();
                            }
                        });
            }

            @Override
            public void onGranted() {
                mValueCallback = valueCallback;

                Intent intent = new Intent();
                intent.setType(FileChooseUtils.getType(acceptTypes));
                intent.putExtra(Intent.EXTRA_MIME_TYPES, FileChooseUtils.getExtra(acceptTypes));
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(intent, CHOOSE_PIC_REQUEST_CODE);
            }
        }).request();

    }

    /**
     * Offers picture or photo: choice 0 opens the picker, 1 the camera, and dismissing without a
     * choice answers null. The show call passes 1 on the signature page and 0 everywhere else.
     */
    private void openChooserDialog(ValueCallback<Uri[]> valueCallback, String[] acceptTypes) {
        String[] items = new String[]{"图片", "拍照"};
        final MyRotationDialog rotationDialog = MyRotationDialog.newInstance(mContext, "请选择方式", items, (dialog, which) -> {
            if (which == 0) {
                openChooser(valueCallback, acceptTypes);
            } else if (which == 1) {
                openCameraChooser(valueCallback);
            }
            dialog.dismiss();
        }, (dialogInterface) -> {
            valueCallback.onReceiveValue(null);
        });

        if (!TextUtils.isEmpty(webView.getUrl()) && webView.getUrl().contains("pagesPerson/signature/signature")) {
            rotationDialog.show(getSupportFragmentManager(), 1);
        } else {
            rotationDialog.show(getSupportFragmentManager(), 0);
        }

    }

    /**
     * Resolves a file handed in by another app on a worker thread: the Intent data Uri first, then
     * the first Uri of a multi-send, then a single EXTRA_STREAM. When it maps to an existing file,
     * interceptUri is set so the next file chooser the page opens is answered with it, and the
     * file name goes to the page through openDocumentWithBase64 on the UI thread. Failures are
     * only logged.
     */
    private void openFile(Intent intent) {
        new Thread(() -> {
            try {
                Uri data = intent.getData();
                if (data == null) {
                    if (Intent.ACTION_SEND_MULTIPLE.equals(intent.getAction()) && intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM) != null) {
                        ArrayList<Uri> list = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
                        if (list != null && list.size() > 0) {
                            data = list.get(0);
                        }
                    } else {
                        data = intent.getParcelableExtra(Intent.EXTRA_STREAM);
                    }
                }

                // 接收到了文件
                File file = MyUriUtils.uri2File(data);
                if (file != null && file.exists()) {
                    interceptUri = UriUtils.file2Uri(file);
                    JSONObject json = new JSONObject();
                    json.put("fileName", file.getName());
                    json.put("base64Str", "");
                    runOnUiThread(() -> webView.callHandler("openDocumentWithBase64", json.toJSONString(), result -> Log.d("TAG", "openDocumentWithBase64---:")));
                }
            } catch (Exception e) {
                MyLogUtils.log("MainH5Activity_openFilePermission_openFile_处理第三方打开文件异常:" + e.getMessage());
            }
        }).start();
    }


    /**
     * Entry point for shared files, called on the first clean page finish and on each new intent.
     * Only application/pdf intents continue; missing all-files access sends the user to settings,
     * and otherwise openFile runs after the storage grant.
     */
    private void openFilePermission(Intent intent) {
        if (intent == null || TextUtils.isEmpty(intent.getType())) {
            return;
        }

        MyLogUtils.log("MainH5Activity_openFilePermission_打开文件类型_type:" + intent.getType());
        if (!"application/pdf".equals(intent.getType())) {
            return;
        }

        if (!getExternalStorageManageStatus()) {
            goSettingFileAllPermission();
            return;
        }

        PermissionHelp.permissionGroup("STORAGE").callback(new PermissionHelp.SimpleCallback() {
            @Override
            public void onDenied() {
                showAlertDialog(mContext,
                        "温馨提示", getString(StringIds.storage_permission_denied) + ",去设置?"
                        , getString(StringIds.cancel), getString(StringIds.confirm), new AlertDialogClickAdapter() {

                            @Override
                            public void ok() {
                                PermissionUtils.launchAppDetailsSettings();
                            }
                        });
            }

            @Override
            public void onGranted() {
                openFile(intent);
            }
        }).request();
    }


    private void permissionRequest(PermissionRequest request) {
        // The page whose URL contains the infomationBind camera route gets camera and microphone,
        // every other page camera only. On grant all requested resources are granted; on denial
        // the request is left unanswered and settings are offered.
        String currentUrl = webView.getUrl();
        (currentUrl.contains("pagesOther/infomationBind/camera") ?
                PermissionHelp.permissionGroup("CAMERA", "MICROPHONE") : PermissionHelp.permissionGroup("CAMERA"))
                .callback(new PermissionHelp.SimpleCallback() {
            @Override
            public void onDenied() {

                showAlertDialog(mContext,
                        "温馨提示", getString(StringIds.camera_permission_denied) + ",去设置?"
                        , getString(StringIds.cancel), getString(StringIds.confirm), new AlertDialogClickAdapter() {
                            @Override
                            public void ok() {
                                PermissionUtils.launchAppDetailsSettings();
                            }
                        });
            }

            @Override
            public void onGranted() {
                request.grant(request.getResources());
                request.getOrigin();
            }
        }).request();
    }

    /**
     * Retry from the error page's button. isLoading blocks repeated taps until
     * onCustomPageFinished clears it; the error view is hidden and the loader shown at once
     * instead of waiting for the first progress event.
     */
    private void reloading() {
        if (isLoading) {
            return;
        }

        isNeedCheckWhiteScreen = true;
        isLoading = true;
        webView.reload();
        isError = false;
        hideErrorPage();
        displayLoadingPage(true);
    }

    /**
     * Starts the scanner after camera permission; the capture type follows the flags: a non-empty
     * scanAction gives 2, a PC login without an action gives 0, and a plain scan gives 1.
     */
    private void scanCode() {
        PermissionHelp.permissionGroup("CAMERA").callback(new PermissionHelp.SimpleCallback() {
            @Override
            public void onDenied() {

                showAlertDialog(mContext,
                        "温馨提示", getString(StringIds.camera_permission_denied) + ",去设置?"
                        , getString(StringIds.cancel), getString(StringIds.confirm), new AlertDialogClickAdapter() {
                            @Override
                            public void ok() {
                                PermissionUtils.launchAppDetailsSettings();
                            }
                        });
            }

            @Override
            public void onGranted() {
                boolean isActionEmpty = TextUtils.isEmpty(scanAction);
                if (isScanPcLoginFn || !TextUtils.isEmpty(scanAction)) {
                    CaptureActivity.startWithType(mContext, isActionEmpty ? 0 : 2);
                } else {
                    CaptureActivity.startWithType(mContext, 1);
                }
            }
        }).request();
    }

    /**
     * Asks for the PIN of a scanned login; cancel closes the dialog and tells the server, confirm
     * shows progress and fetches the public key, leaving the dialog open until confirmLogin
     * succeeds.
     */
    private void scanLoginInputPin(String uuid) {
        PinInputDialog dialog = new PinInputDialog(mContext, true, false);
        dialog.setPinInputListener(new PinInputDialog.PinInputListener() {
            @Override
            public void onClickCancel(Dialog dialog) {
                dialog.dismiss();
                cancelLogin(uuid);
            }

            @Override
            public void onClickSure(Dialog dialog, StringBuilder pin, boolean isSaveKey) {
                //确认登录
                showProgress(MainH5Activity.this);
                //获取公钥
                getRsaPkPem(uuid, pin.toString(), dialog, isSaveKey);
            }
        });
        dialog.show();
    }

    /**
     * Reports the scan to the server, then authenticates: with a stored biometric PIN the
     * biometric prompt comes first, otherwise the PIN dialog opens. A rejected report only shows
     * its message.
     */
    private void scanSuccess(String uuid) {
        showProgress(mContext);
        //扫码成功
        H5ApiClient.scanQrcodeSuccess(mContext, uuid, new RequestH5CallBack<BaseBean<String>>() {
            @Override
            public void onSuccess(BaseBean<String> result) {
                dismiss();
                if (result.isSuccess()) {
                    //扫码成功
                    String biometricsPin = LocalStorageUtils.getLocalInfo().getBiometricsPin();
                    if (TextUtils.isEmpty(biometricsPin)) {
                        scanLoginInputPin(uuid);
                    } else {
                        showBiometric(null, uuid, biometricsPin);
                    }
                } else {
                    ToastUtils.showShort(result.getMessage());
                }
            }

            @Override
            public void onError(int httpCode, okhttp3.Call call, Exception e) {
                dismiss();
                ToastUtils.showShort(e.getMessage());
            }

            @Override
            public void onFail(int failCode, String msg) {
                dismiss();
                ToastUtils.showShort(msg);
            }
        });

    }

    /**
     * Posts the change so the view has its layout params; the cast requires the view to sit in a
     * RelativeLayout. The margin is the status bar height or 0, and nothing changes in agreement
     * mode, where the status bar is not made transparent.
     */
    private void setMarginTop(View tvTitle, boolean isNeedMargin) {
        if (isNotCloseStatus()) {
            tvTitle.post(new Runnable() {
                @Override
                public void run() {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tvTitle.getLayoutParams();
                    layoutParams.topMargin = isNeedMargin ? StatusBarUtil.getStatusBarHeight(MainH5Activity.this) : 0;
                    tvTitle.setLayoutParams(layoutParams);
                }
            });
        }
    }

    /**
     * Performs a page-described request and saves the returned PDF. The header object is copied
     * into a string map with each value cast to String, so a non-string header throws into the
     * caller's catch. Only POST is served, and the progress dialog is tied to the request through
     * onBefore and onAfter.
     */
    private void share(String appRequest, boolean isShare) throws Exception {
        JSONObject obj = JSON.parseObject(appRequest);
        String url = obj.getString("apiURL");
        HashMap<String, String> map = new HashMap<>();
        JSONObject headerJSON = obj.getJSONObject("header");
        for (Map.Entry<String, Object> entry : headerJSON.entrySet()) {
            map.put(entry.getKey(), (String) entry.getValue());
        }
        String data = obj.getString("data");
        if (!("POST".equals(obj.getString("method")))) {
            ToastUtils.showShort("仅支持post请求!");
            return;
        }
        JSONObject params = JSON.parseObject(data);
        OkHttpUtils.getInstance().postH5Request(mContext, map, url, params, new RequestH5CallBack<BaseBean<DownloadFileBean>>() {
            @Override
            public void onSuccess(BaseBean<DownloadFileBean> result) {
                if (result.isSuccess()) {
                    String path = getExternalFilesDir("").getAbsolutePath() + File.separator + "JustSign" + File.separator;
                    String fileName = System.currentTimeMillis() + ".pdf";
                    // The server's name gets .pdf appended, so contract becomes contract.pdf;
                    // without a name a millisecond timestamp is used, and a name that resolves
                    // outside the folder is refused by isInsideFolder.
                    if (result.getData() != null && !TextUtils.isEmpty(result.getData().getFileName())) {
                        fileName = result.getData().getFileName() + ".pdf";
                    }
                    if (!isInsideFolder(path, fileName)) {
                        ToastUtils.showLong("下载失败!");
                        return;
                    }
                    FileIOUtils.writeFileFromBytesByStream(path + fileName, Base64.decode(result.getData().getFileBase64(), Base64.NO_WRAP));
                    if (isShare) {
                        shareFile(path + fileName, true);
                    } else {
                        ToastUtils.showShort("文件保存路径:" + path + fileName);
                    }
                } else if (!TextUtils.isEmpty(result.getMessage())) {
                    ToastUtils.showShort(result.getMessage());
                } else {
                    ToastUtils.showLong("下载失败!");
                }
            }

            @Override
            public void onError(int httpCode, okhttp3.Call call, Exception e) {
                ToastUtils.showShort(e.getMessage());
            }

            @Override
            public void onFail(int failCode, String msg) {
                ToastUtils.showShort(msg);
            }

            @Override
            public void onBefore() {
                super.onBefore();
                ProgressDialogUtils.getInstance().showProgress(mContext);
            }

            @Override
            public void onAfter() {
                super.onAfter();
                ProgressDialogUtils.getInstance().dismiss();

            }
        });
    }

    /**
     * Shares a saved file through the system chooser titled with its file name, granting read
     * access to the receiver; the media scan afterwards only indexes the file and its completion
     * is ignored.
     */
    private void shareFile(String path, boolean isPdf) {
        File file = new File(path);
        if (!file.exists()) {
            ToastUtils.showShort("分享文件不存在!");
            return;
        }
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.addCategory(Intent.CATEGORY_DEFAULT);
        shareIntent.putExtra(Intent.EXTRA_STREAM, UriUtils.file2Uri(file));
        shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (!isPdf) {
            shareIntent.setType("image/*");
        } else {
            shareIntent.setType("application/pdf");
        }
        mContext.startActivity(Intent.createChooser(shareIntent, FileUtils.getFileName(path)));
        MediaScannerConnection.scanFile(mContext, new String[]{file.getAbsolutePath()}, null, (path1, uri) -> {
            // scan completed
        });
    }

    /**
     * Writes a page-supplied base64 image as a timestamp-named PNG and shares it. The name is
     * generated here rather than taken from the page, and the work stays on the calling thread,
     * unlike base64FileSave.
     */
    private void shareImagePermission(String data) {
        PermissionHelp.permissionGroup("STORAGE").callback(new PermissionHelp.SimpleCallback() {
            @Override
            public void onDenied() {
                showAlertDialog(mContext,
                        "温馨提示", getString(StringIds.storage_permission_denied) + ",去设置?"
                        , getString(StringIds.cancel), getString(StringIds.confirm), new AlertDialogClickAdapter() {
                            @Override
                            public void ok() {
                                PermissionUtils.launchAppDetailsSettings();
                            }
                        });
            }

            @Override
            public void onGranted() {
                try {
                    JSONObject obj = (JSONObject) JSON.parse(data);
                    String imageBase64 = obj.getString("data");
                    String path = getExternalFilesDir("").getAbsolutePath() + File.separator + "JustSign" + File.separator;
                    String fileName = System.currentTimeMillis() + ".png";
                    FileIOUtils.writeFileFromBytesByStream(path + fileName, Base64.decode(imageBase64, Base64.NO_WRAP));
                    shareFile(path + fileName, false);
                } catch (Exception e) {
                    MyLogUtils.log("MainH5Activity_sharePermission()_图片下载失败:" + e.getMessage());
                    ToastUtils.showShort("图片下载失败!");
                }
            }
        }).request();
    }

    /**
     * Gates share on storage permission and turns any exception it throws, including malformed
     * JSON, into a download-failed toast.
     */
    private void sharePermission(String appRequest, boolean isShare) {
        PermissionHelp.permissionGroup("STORAGE").callback(new PermissionHelp.SimpleCallback() {
            @Override
            public void onDenied() {
                showAlertDialog(mContext,
                        "温馨提示", getString(StringIds.storage_permission_denied) + ",去设置?"
                        , getString(StringIds.cancel), getString(StringIds.confirm), new AlertDialogClickAdapter() {
                            @Override
                            public void ok() {
                                PermissionUtils.launchAppDetailsSettings();
                            }
                        });
            }

            @Override
            public void onGranted() {
                try {
                    share(appRequest, isShare);
                } catch (Exception e) {
                    MyLogUtils.log("MainH5Activity_sharePermission()_文件下载失败:" + e.getMessage());
                    ToastUtils.showShort("文件下载失败!");
                }
            }
        }).request();
    }


    /**
     * Runs one biometric prompt in two modes. With a page callback, results go back as JSON: code
     * 0 on success, -1 on failure, the error code on error and -2 on cancel. Without one it serves
     * scan login: success continues to getRsaPkPem with the stored PIN, and error or cancel fall
     * back to the PIN dialog. Below Android 6.0 (M) no prompt is built.
     */
    private void showBiometric(CallBackFunction function, String uuid, String pin) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            JSONObject json = new JSONObject();
            BiometricAuth.newBuilder().setApplication(getApplication())
                    .setTitle("面容/指纹认证登录")
                    .setDescription("").setNegativeText("取消").setCallback(new AuthCallback() {
                        @Override
                        public void onSucceed() {
                            if (function != null) {
                                json.put("code", 0);
                                json.put("message", "验证成功");
                                function.onCallBack(json.toJSONString());
                            } else {
                                getRsaPkPem(uuid, pin, null, false);
                            }
                        }

                        @Override
                        public void onFailed() {
                            if (function != null) {
                                json.put("code", -1);
                                json.put("message", "验证失败,已切换其他登录方式");
                                function.onCallBack(json.toJSONString());
                            } else if (Build.BRAND.toUpperCase().contains("HUAWEI") || OsVersionUtil.getSdkVersion() >= 35) {
                                ToastUtils.showShort("验证失败,已切换其他登录方式");
                                scanLoginInputPin(uuid);
                            }
                        }

                        @Override
                        public void onError(int errorCode, String errorMessage) {
                            if (function != null) {
                                json.put("code", errorCode);
                                json.put("message", "验证失败,已切换其他登录方式");
                                function.onCallBack(json.toJSONString());
                            } else {
                                ToastUtils.showShort("验证失败,已切换其他登录方式");
                                scanLoginInputPin(uuid);
                            }
                        }

                        @Override
                        public void onCancel() {
                            if (function != null) {
                                json.put("code", -2);
                                json.put("message", "用户取消验证");
                                function.onCallBack(json.toJSONString());
                            } else {
                                ToastUtils.showShort("验证失败,已切换其他登录方式");
                                scanLoginInputPin(uuid);
                            }
                        }

                        @Override
                        public void onHelp(String helpString) {

                        }
                    }).build().authenticate(this);
        }
    }

    /**
     * Marks the error state, swaps the WebView for the error view and shows the title bar below
     * the status bar. The tip reports a network failure when the stored H5 address equals the
     * fixed base or the URL is public, and an unreachable local business server otherwise.
     */
    private void showErrorPage() {
        isError = true;
        webView.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
        rlTitle.setVisibility(View.VISIBLE);
        setMarginTop(rlTitle, true);
        if ("https://h5.example".equals(LocalStorageUtils.getH5Url()) || isPublicUrl) {
            tvNetworkTip.setText("网络异常，请检查网络设置");
        } else {
            tvNetworkTip.setText("无法访问本地业务，请检查网络设置");
        }
    }

    /**
     * Explains a permission request while the system dialog is up. Already granted sets return
     * early; camera with microphone, camera alone and storage each get their own text, checked in
     * that order. The show is delayed 250 ms so hidePermissionDialog can cancel it when the result
     * arrives first.
     */
    private void showPermissionDialog(List<String> permissions) {
        if (PermissionUtils.isGranted(permissions.toArray(new String[0]))) {
            return;
        }

        String title = "";
        String content = "";

        if (permissions.contains(Manifest.permission.CAMERA) && permissions.contains(Manifest.permission.RECORD_AUDIO)) {
            title = "相机权限使用说明";
            content = "当您在使用我们的产品需要访问相机和麦克风时，该权限仅用于实现录视频、录音等核心功能。不授权该权限不影响App其他功能使用。";
        } else if (permissions.contains(Manifest.permission.CAMERA)) {
            title = "相机权限使用说明";
            content = "当您使用您设备的相机扫码二维码、录像、人脸识别时，需要访问设备的相机相关权限。不授权该权限不影响App其他功能使用。";
        } else if (permissions.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            title = "存储权限使用说明";
            content = "当您在使用我们的产品需要访问文件权限,该权限读取您本地设备图片、媒体内容和文件，用于预览和上传。不授权该权限不影响App其他功能使用。";
        }
        if (dialogByType == null) {
            dialogByType = CommonDialogFactory.createDialogByType(MainH5Activity.this, 207);
        }
        dialogByType.setTitleText(title);
        dialogByType.setContentText(content);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dialogByType.show();
            }
        }, 250);
    }


    /**
     * Calls jpushLogOut only when a relBizNo is stored, notifying the SDK listener on success,
     * then clears CloudBizInfo and the local login data at once without waiting for that response.
     */
    private void signOut() {
        if (!TextUtils.isEmpty(CloudBizInfo.getInstance(mContext).getRelBizNo())) {
            SdkManager.getInstance().jpushLogOut(mContext, CloudBizInfo.getInstance(mContext).getRelBizNo(), CloudBizInfo.getInstance(mContext).getJpushUuid(), new GdcaResponseListener<ResponseContent>() {
                @Override
                public void onResponseError(int errorCode, String msg) {
                    MyLogUtils.log("onResponseError_msg:" + msg);
                }

                @Override
                public void onResponseSuccess(ResponseContent result) {
                    MyLogUtils.log("onResponseSuccess_result.getMessage:" + result.getMessage());
                    if (SdkManager.getInstance().gdcaResultJPushListener != null) {
                        SdkManager.getInstance().gdcaResultJPushListener.onResultLogoutSuccess("退出登录成功!");
                    }
                }
            });
        }
        CloudBizInfo.clean(mContext);
        LocalStorageUtils.writeData("");
        LocalStorageUtils.outLogin();
    }

    /**
     * Copies the stored login into CloudBizInfo, using relBizNo as both business number and uuid,
     * persists it, hands the SDK listener a fresh 32-character value from RandomUtils, and flags
     * H5 login.
     */
    private void loginSuccessful() {
        String relBizNo = LocalStorageUtils.getRelBizNo();
        long userBindId = LocalStorageUtils.getUserBindId();
        CloudBizInfo.getInstance(mContext).setRelBizNo(relBizNo);
        CloudBizInfo.getInstance(mContext).setUuid(relBizNo);
        CloudBizInfo.getInstance(mContext).setPhoneNo(LocalStorageUtils.getPhoneNo());
        String sign = RandomUtils.getNumSmallLetter(32);
        CloudBizInfo.getInstance(mContext).setId(userBindId);
        CloudBizInfo.getInstance(mContext).setName(LocalStorageUtils.getName());
        CloudBizInfo.getInstance(mContext).saveLocation(mContext);
        if (SdkManager.getInstance().gdcaResultJPushListener != null) {
            SdkManager.getInstance().gdcaResultJPushListener.onResultLoginSuccess(sign);
        }
        LocalStorageUtils.writeIsH5(true);
    }

    /**
     * File Uri the photo capture writes to; onActivityResult answers with it and never reads the
     * result Intent for photos.
     */
    private Uri imageUri;
    /**
     * Request codes that onActivityResult uses to tell the picker, photo capture and video capture
     * results apart.
     */
    private final int CHOOSE_PIC_REQUEST_CODE = 1000;
    private final int CHOOSE_CAMERA_REQUEST_CODE = 1001;
    private final int CHOOSE_CAMERA_VIDEO_REQUEST_CODE = 1002;
    /**
     * Chooser callback waiting for a result; set by the openers and cleared in onActivityResult's
     * finally, so a result arriving with no waiting callback is ignored.
     */
    private ValueCallback<Uri[]> mValueCallback;
    // the PNGs made from HEIC picks, kept for the page to read or upload until this screen is destroyed
    private final List<String> heicPngs = new ArrayList<>();

    /**
     * Answers the waiting chooser callback once: every branch passes a Uri array or null, and the
     * finally block clears it. A video result without an Intent throws and lands in the outer
     * catch, which answers null.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        String str = "";
        try {
            if (mValueCallback == null) {
                return;
            }
            Uri[] uris = null;
            switch (requestCode) {
                case CHOOSE_PIC_REQUEST_CODE:
                    if (resultCode == Activity.RESULT_OK && data != null) {
                        Uri uri = data.getData();
                        boolean isHeicImg = false;
                        // Looks at the last path segment: /x/IMG_1.HEIC marks a HEIC pick, while a
                        // segment without a dot, such as /media/42, is remapped through its file
                        // to a file Uri.
                        if (uri != null && !TextUtils.isEmpty(uri.getPath()) && uri.getPath().contains("/")) {
                            String path = uri.getPath();
                            path = path.substring(path.lastIndexOf("/"));
                            if (path.endsWith(".HEIC") || path.endsWith(".heic")) {
                                isHeicImg = true;
                            }
                            if (!path.contains(".")) {
                                File file = MyUriUtils.uri2File(uri);
                                uri = UriUtils.file2Uri(file);
                            }
                        }

                        // HEIC images are converted to a temporary PNG that is removed when this screen is destroyed
                        if (isHeicImg) {
                            // Decodes and re-encodes as PNG in the app's external files directory;
                            // only a successful save swaps the Uri, and str records the PNG path
                            // for heicPngs.
                            try (InputStream heic = getContentResolver().openInputStream(uri)) {
                                Bitmap bitmap = BitmapFactory.decodeStream(heic);
                                String path = getExternalFilesDir("").getAbsolutePath() + File.separator + System.currentTimeMillis() + ".png";
                                str = path;
                                boolean b = BitmapUtils.saveBitmap(bitmap, path, Bitmap.CompressFormat.PNG);
                                if (b) {
                                    uri = UriUtils.file2Uri(new File(path));
                                }

                            } catch (Exception e) {
                                // keep the original uri
                            }
                        }
                        try {
                            MyLogUtils.log("MainH5Activity_onActivityResult_选择文件:" + uri);
                            mValueCallback.onReceiveValue(new Uri[]{uri});
                            // The PNG path is tracked only after the callback returned without an
                            // exception, so onDestroy removes every converted file the page
                            // received.
                            if (!TextUtils.isEmpty(str)) {
                                heicPngs.add(str);
                            }
                        } catch (Exception e) {
                            MyLogUtils.log("MainH5Activity_onActivityResult_Exception:选择文件发送异常:" + e.getMessage());
                            try {
                                mValueCallback.onReceiveValue(null);
                            } catch (Exception ex) {
                            }
                        }

                    } else {
                        mValueCallback.onReceiveValue(null);
                    }
                    break;

                // Photo results answer with imageUri, since the captured image was written to that
                // file.
                case CHOOSE_CAMERA_REQUEST_CODE:
                    if (resultCode == Activity.RESULT_OK) {
                        uris = new Uri[]{imageUri};
                        mValueCallback.onReceiveValue(uris);
                    } else {
                        mValueCallback.onReceiveValue(null);
                    }
                    break;

                case CHOOSE_CAMERA_VIDEO_REQUEST_CODE:
                    if (resultCode == Activity.RESULT_OK) {
                        uris = new Uri[]{data.getData()};
                        mValueCallback.onReceiveValue(uris);
                    } else {
                        mValueCallback.onReceiveValue(null);
                    }
                    break;

                default:
                    break;
            }
        } catch (Exception e) {
            MyLogUtils.log("MainH5Activity_onActivityResult_Exception:选择文件发送异常:" + e.getMessage());
            try {
                mValueCallback.onReceiveValue(null);
            } catch (Exception ex) {
            }
        } finally {
            mValueCallback = null;
        }
    }

    /**
     * Back handling by current URL: the SDK login or home page finishes the screen; the main tab
     * pages send the app to the home screen when logged in and no error is shown, and do nothing
     * otherwise; other pages go back in WebView history, falling back to the default when there is
     * none. Public-URL mode is always left.
     */
    @Override
    public void onBackPressed() {
        isPublicUrl = false;
        String currentUrl = webView.getUrl();
        if (!TextUtils.isEmpty(currentUrl) && (currentUrl.endsWith("/pagesPerson/sdkH5Login/sdkH5Home") || currentUrl.endsWith("pagesPerson/sdkH5Login/sdkH5Login"))) {
            finish();
        } else if (!TextUtils.isEmpty(currentUrl) && (currentUrl.endsWith("#/pages/document/document")
                || currentUrl.endsWith("#/") || currentUrl.endsWith("#/pages/enterprise/companyDetail") || currentUrl.endsWith("#/pages/me/me"))) {
            if (LocalStorageUtils.isH5Login() && !isError) {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.MAIN");
                intent.addCategory("android.intent.category.HOME");
                startActivity(intent);
            }
        } else if (!WebViewPool.getInstance().goBack(webView)) {
            super.onBackPressed();
        }

    }

    /**
     * Kept from initView so onDestroy can remove its layout listener.
     */
    private AndroidBug5497Workaround androidBug5497Workaround;
    /**
     * Navigation bar height read once in onCreate and used by onResume for the WebView's bottom
     * margin.
     */
    private int navigationBarHeightInternal;

    /**
     * setContentView and initView come before initData, which needs the pooled WebView. The
     * keyboard starts hidden in pan mode and after 1000 ms switches to visible with resize.
     * Outside agreement mode a missing url needs a login: without one the login screen opens and
     * this one finishes before any load; with one the stored H5 address is used.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutIds.activity_main_h5);
        com.blankj.utilcode.util.BarUtils.setStatusBarLightMode(this, true);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        isError = false;
        isFirst = true;
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        handler.postDelayed(() -> {
            try {
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            } catch (Exception e) {

            }
        }, 1000);
        Intent intent = getIntent();
        // agreement must be known before isNotCloseStatus decides on the transparent status bar
        // and before initView posts margins.
        if (intent.hasExtra("agreement")) {
            agreement = getIntent().getBooleanExtra("agreement", false);
        }
        navigationBarHeightInternal = BarConfig.getNavigationBarHeightInternal(this);
        if (isNotCloseStatus()) {
            StatusBarUtil.setTransparentForWindow(this);
            StatusBarUtil.setLightMode(this);
        }

        initView();
        url = intent.getStringExtra("url");
        isPublicUrl = intent.getBooleanExtra("isPublicUrl", false);
        if (!agreement) {
            if (TextUtils.isEmpty(url) && !LocalStorageUtils.isLogin()) {
                ToastUtils.showShort("请先登录!");
                Intent intent2 = new Intent();
                intent2.setClassName(getPackageName(), "cn.com.branerio.JustSign.activity.LoginActivity");
                startActivity(intent2);
                finish();
                return;
            }
            if (TextUtils.isEmpty(url)) {
                url = LocalStorageUtils.getH5Url();
            }
        }
        initData(url);
        // Registers the callback that shows or hides the permission explanation around every
        // PermissionHelp request; it is cleared again in onDestroy.
        PermissionHelp.permissionProcessCallback(new PermissionHelp.PermissionProcessCallback() {
            @Override
            public void progress(List<String> permission) {
                showPermissionDialog(permission);
            }

            @Override
            public void result() {
                hidePermissionDialog();
            }
        });

    }

    /**
     * Returns the WebView to the pool and prepares a replacement for the next screen, clears
     * queued runnables, the layout listener and the permission callback, and deletes the HEIC
     * PNGs.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        WebViewPool.getInstance().destroy(webView);
        WebViewPool.getInstance().prepare(getApplicationContext());
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        androidBug5497Workaround.removeOnGlobalLayoutListener();
        PermissionHelp.permissionProcessCallback(null);
        for (String png : heicPngs) {
            FileUtils.delete(png);
        }
    }


    /**
     * Merges the payment error code into the JSON sent to wechatPay and passes it to
     * wechatPayCallback; a parse failure is logged, and the saved data is cleared either way so a
     * later event cannot reuse it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(PayResp payResp) {
        try {
            MyLogUtils.log("MainH5Activity_微信支付回调_wechatPayCode:" + payResp.getErrCode());
            JSONObject json = JSON.parseObject(wechatPayData);
            json.put("wechatPayCode", payResp.getErrCode());
            webView.callHandler("wechatPayCallback", json.toJSONString(), result -> Log.d("TAG", "wechatPayCallback:" + result));
        } catch (Exception e) {
            MyLogUtils.log("MainH5Activity_微信支付回调异常:" + e.getMessage());
        }
        wechatPayData = "";
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMiniProgramPayResult(MiniProgramResp miniProgramResp) {
        // Forwards the mini-program payment result to the page unchanged.
        webView.callHandler("miniProgramPayCallback", miniProgramResp.getRes(), result -> Log.d("TAG", "miniProgramPayCallback:" + result));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFaceResult(AuthResultEvent event) {
    }

    /**
     * Handles results delivered to the running screen. setIntent comes first so openFilePermission
     * reads the new intent. With a url extra, action 1 treats it as a login uuid, action 2 returns
     * a scan to the page, raw for scan-channel and otherwise wrapped with action and h5Data, and
     * other actions except -1 load it. The scan flags are reset afterwards whatever arrived.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        openFilePermission(getIntent());
        if (intent.hasExtra("url")) {
            String data = intent.getStringExtra("url");
            int action = intent.getIntExtra("action", -1);
            if (action == 1) {
                scanSuccess(data);
            } else if (action == 2) {
                if (scanAction.equals("scan-channel")) {
                    webView.callHandler("scanActionCallback", data, null);
                } else {
                    JSONObject json = new JSONObject();
                    json.put("action", scanAction);
                    json.put("result", data);
                    json.put("h5Data", h5Data);
                    webView.callHandler("scanActionCallback", json.toJSONString(), null);
                }

            } else if (action != -1) {
                webView.loadUrl(data);
            }
        }
        scanAction = "";
        isScanPcLoginFn = false;
    }

    /**
     * Stops the WebView and its timers and drops any pending blank check, so a check cannot fire
     * while the screen is in the background.
     */
    @Override
    protected void onPause() {
        super.onPause();
        webView.onPause();
        webView.pauseTimers();
        webView.removeBlankCheck();
    }

    /**
     * Sets the WebView's bottom margin after layout: 10 dp without a navigation bar, its height
     * otherwise. It resumes the WebView, re-arms the blank check for the next completed load, and
     * reloads when an error page was showing.
     */
    @Override
    protected void onResume() {
        super.onResume();
        boolean hasNavBar = BarConfig.hasNavBar(MainH5Activity.this);
        webView.post(new Runnable() {
            @Override
            public void run() {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) webView.getLayoutParams();
                layoutParams.bottomMargin = !hasNavBar ? CodeViewHelper.dp2px(MainH5Activity.this, 10f) : navigationBarHeightInternal;
                webView.setLayoutParams(layoutParams);
            }
        });
        webView.onResume();
        webView.resumeTimers();
        isNeedCheckWhiteScreen = true;
        if (isError) {
            webView.reload();
        }
        MyLogUtils.logCache("MainH5Activity_onResume()_app日志");

    }

    /**
     * Guard against overlapping retries from reloading; cleared when a page finishes.
     */
    private boolean isLoading;

    /**
     * Requests garbage collection on a background thread, only when Build.BRAND matches the
     * checked brand ignoring case.
     */
    private void notifyGc() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (Build.BRAND.equalsIgnoreCase("vivo")) {
                        System.gc();
                    }
                } catch (Exception e) {

                }
            }
        }).start();
    }

    /**
     * Adds no message handling; the handler only runs posted runnables. Being static it keeps no
     * implicit reference to the activity, though the posted runnables capture it until onDestroy
     * removes them.
     */
    public static class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    }

    /**
     * Fetches the server's RSA key as base64-encoded PEM text; the text is decoded, its BEGIN and
     * END markers removed, and the remaining base64 decoded again into key bytes for confirmLogin.
     * Errors and failures close the progress and show the message.
     */
    public void getRsaPkPem(String uuid, String pin, Dialog dialog, boolean isSaveKey) {
        H5ApiClient.getRsaPublicKeyPem(MainH5Activity.this, new RequestH5CallBack<BaseBean<String>>() {
            @Override
            public void onSuccess(BaseBean<String> result) {
                //公钥
                byte[] keyByte = Base64.decode(result.getData(), Base64.NO_WRAP);
                byte[] publicKey = Base64.decode(new String(keyByte).replace("-----BEGIN PUBLIC KEY-----", "").replace("-----END PUBLIC KEY-----", ""), Base64.NO_WRAP);
                confirmLogin(publicKey, uuid, pin, dialog, isSaveKey);
            }

            @Override
            public void onError(int httpCode, okhttp3.Call call, Exception e) {
                dismiss();
                ToastUtils.showLong(e.getMessage());
            }

            @Override
            public void onFail(int failCode, String msg) {
                dismiss();
                ToastUtils.showLong(msg);
            }
        });
    }

    /**
     * Takes a WebView from the pool using the application context and adds it full-size to
     * fl_content. Tapping the error view or refresh reloads directly, while the reload button goes
     * through reloading and its guard.
     */
    @Override
    public void initView() {
        flContent = findViewById(ViewIds.fl_content);
        webView = WebViewPool.getInstance().take(this.getApplicationContext());
        flContent.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        progressBar = findViewById(ViewIds.progress_bar);
        errorView = findViewById(ViewIds.error_view);
        errorView.setOnClickListener(v -> {
            webView.reload();
        });
        ivBack = findViewById(ViewIds.iv_back);
        ivRefresh = findViewById(ViewIds.iv_refresh);
        tvTitle = findViewById(ViewIds.tv_title);
        rlTitle = findViewById(ViewIds.rl_title);
        tvNetworkTip = findViewById(ViewIds.tv_network_tip);
        // Title-bar back finishes on the SDK login pages or when there is no WebView history,
        // otherwise goes back one page.
        ivBack.setOnClickListener(v -> {
            String currentUrl = webView.getUrl();
            if (!TextUtils.isEmpty(currentUrl) && (currentUrl.endsWith("/pagesPerson/sdkH5Login/sdkH5Home") || currentUrl.endsWith("pagesPerson/sdkH5Login/sdkH5Login"))) {
                finish();
            } else if (!WebViewPool.getInstance().goBack(webView)) {
                finish();
            }
        });
        ivRefresh.setOnClickListener(v -> {
            webView.reload();
        });
        findViewById(ViewIds.btn_reload).setOnClickListener(v -> {
            reloading();
        });
        LinearLayout llNetworkError = findViewById(ViewIds.ll_check_network);
        llNetworkError.setOnClickListener(v -> {
            CheckNetworkActivity.open(this, isPublicUrl);
        });
        // hideErrorPage posts a zero margin and the next call posts the status-bar margin; posts
        // to one view run in order, so the progress bar ends with the status-bar margin.
        hideErrorPage();
        setMarginTop(progressBar, true);
        notifyGc();
        androidBug5497Workaround = AndroidBug5497Workaround.assistActivity(this);
    }

    /**
     * Case-insensitive prefix test against a fixed address; a match makes
     * onCustomShouldOverrideUrlLoading close the screen.
     */
    public boolean interceptUrl(String url) {
        String interceptUrl = "https://appH5".toLowerCase();
        MyLogUtils.log("MainH5Activity_interceptUrl_url:" + url + ",KEY_INTERCEPT_URL_SDK:" + interceptUrl);
        if (url.toLowerCase().startsWith(interceptUrl)) {
            return true;
        }
        return false;
    }
}
