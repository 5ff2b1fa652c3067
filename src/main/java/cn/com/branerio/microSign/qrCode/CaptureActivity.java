/*
 * Runs a camera QR scanner built on the HMS scan kit, plus a fallback that decodes a QR code from
 * a gallery image. onCreate places a RemoteView with a centred bounding box and forwards every
 * lifecycle call to it. A decoded result pauses continuous scanning and goes through handleResult
 * to parseQrCode, which uses the "type" extra and marker substrings in the text to build a URL for
 * MainH5Activity and then finishes. Invalid or empty results show an alert whose dismissal
 * restarts scanning. Album picks return through onActivityResult, ask for the storage permission,
 * decode the bitmap and feed the same path.
 */
package cn.com.branerio.microSign.qrCode;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.com.branerio.microSign.ViewIds;
import cn.com.branerio.microSign.base.BaseActivity;
import cn.com.branerio.microSign.LayoutIds;
import cn.com.branerio.microSign.StringIds;
import cn.com.branerio.microSign.constants.LocalStorageUtils;
import cn.com.branerio.microSign.dialog.AlertDialogClickAdapter;
import cn.com.branerio.microSign.h5.MainH5Activity;

import com.blankj.utilcode.util.Utils;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.huawei.hms.hmsscankit.OnResultCallback;
import com.huawei.hms.hmsscankit.RemoteView;
import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;

public final class CaptureActivity extends BaseActivity {

    private static final String logTag = CaptureActivity.class.getSimpleName();

    /**
     * 摄像头控件容器
     */
    private FrameLayout scanContainer;
    private RemoteView remoteView;
    private ImageView lightButton;
    private ImageView albumButton;
    private RelativeLayout titleLayout;

    /**
     * Display size in pixels, read in onCreate and used only to centre the scan rectangle.
     */
    int screenWidth;

    int screenHeight;

    // Width/height size of the scanning viewfinder
    final int scanFrameSize = 240;

    /**
     * 跳转到系统权限设置界面
     */
    public static void openAppSettings(Context context) {
        // NEW_TASK lets this start from a non-activity context. Any failure to launch the settings
        // screen is ignored, so the caller carries on.
        try {
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
            context.startActivity(intent);
        } catch (Exception e) {
            // ignored
        }
    }

    /**
     * Never returns null: no bitmap or no readable code gives a result with an empty value. The
     * bitmap is recycled here, so the caller must not use it afterwards.
     */
    public static ScanResult decodeBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            HmsScan[] hmsScans = ScanUtil.decodeWithBitmap(
                    Utils.getApp(),
                    bitmap,
                    new HmsScanAnalyzerOptions.Creator().setPhotoMode(true).create());
            bitmap.recycle();
            // Only the first decoded code is used when an image holds several.
            if (hmsScans != null && hmsScans.length > 0 && hmsScans[0] != null && !TextUtils.isEmpty(hmsScans[0].getOriginalValue())) {
                return new ScanResult(hmsScans[0].getOriginalValue());
            }
        }
        return new ScanResult("");
    }

    private void forwardResult(ScanResult result) {
        handleResult(result);
    }

    /**
     * 打开扫描二维码界面
     *
     * @param type 扫码类型，1-扫码登录
     */
    public static void startWithType(Context activity, int type) {
        // The type value is read back in parseQrCode. Starting through open() sends no extra,
        // which reads as type 0.
        Intent intent = new Intent(activity, CaptureActivity.class);
        intent.putExtra("type", type);
        activity.startActivity(intent);
    }

    /**
     * 解析二维码
     */
    private void parseQrCode(ScanResult result) {
        try {
            Log.d(logTag, "requestCaLogin: " + result.getValue());
            String value = result.getValue();
            // Each index is -1 when its marker is absent. The routing below tests these indexes,
            // not the parsed structure of the URL.
            int justSign = value.indexOf("justsignOpenQrcode?");
            int justSignType = value.indexOf("gdca-qrcode");
            int uuidIndex = value.indexOf("uuid=");
            int jumpTarget = value.indexOf("channelInfo=");
            int jumpTarget2 = value.indexOf("PRIVATE_BIS_QR");

            Intent incomingIntent = getIntent();
            int type = 0;
            // Defaults to 0 when no intent or no type extra is present.
            if (!(incomingIntent == null || !incomingIntent.hasExtra("type"))) {
                type = incomingIntent.getIntExtra("type", 0);
            }

            // Type 2 ignores the markers entirely. Adding 12 skips the length of "channelInfo=",
            // so "a?channelInfo=xyz" becomes "xyz". Without that key the whole text is passed on.
            if (type == 2) {
                if (jumpTarget != -1) {
                    value = value.substring(jumpTarget + 12);
                }
                MainH5Activity.open(this, value, 2);
                finish();
                return;
            }

            if (type == 3) {
                if (jumpTarget != -1) {
                    // Unlike type 2, this keeps the "channelInfo=" key itself, so it becomes a
                    // query parameter of the register page.
                    value = value.substring(jumpTarget);
                    MainH5Activity.open(this, LocalStorageUtils.getH5Url() + "/#/pagesOther/register/register?" + value);
                    finish();
                } else if (jumpTarget2 != -1) {
                    // Adding 9 skips the length of "cacheKey=", keeping only its value.
                    value = "https://h5.example/#/pagesOther/channelMenu/localBusChannel?cacheKey=" + value.substring(value.indexOf("cacheKey=") + 9);
                    MainH5Activity.open(this, value);
                    finish();
                } else {
                    showErrorDialog("请扫描正确的二维码");
                }

                // Type 3 always returns here. On failure the activity stays open, and the error
                // dialog's dismissal restarts scanning.
                return;
            }

            // 无效二维码判断
            if (justSign == -1 && justSignType == -1) {
                showScanFailedDialog();
                return;
            }

            int openType = 0;
            // 扫码登录
            if (type == 1) {
                value = String.format("%s/#/pagesXtqm/scanLogin/scanLogin?qrcodeType=scanLogin&%s", LocalStorageUtils.getH5Url(), value);
            } else if (uuidIndex != -1) {
                openType = 1;
                value = value.substring(uuidIndex + 5);
            } else if (jumpTarget != -1) {
                openType = 2;
                value = value.substring(jumpTarget + 12);
            } else if (justSignType != -1) {
                openType = 3;
                value = String.format("%s/#/pagesXtqm/scanLogin/scanLogin?qrcodeType=gdca-qrcode&qrcodeValue=%s", LocalStorageUtils.getH5Url(), value);
            } else {
                openType = 4;
                value = String.format("%s/#/pagesXtqm/scanLogin/scanLogin?%s", LocalStorageUtils.getH5Url(), value);
            }

            MainH5Activity.open(this, value, openType);
            finish();
        } catch (Exception e) {
            // Any exception thrown while parsing or opening the page falls back to the same
            // rejection dialog as an unrecognised code.
            showScanFailedDialog();
        }
    }

    public static void open(Context context) {
        Intent intent = new Intent(context, CaptureActivity.class);
        context.startActivity(intent);
    }

    private void showErrorDialog(String error) {
        // The dismiss callback restarts continuous scanning, which the result callback paused.
        // Without it, the camera would stay idle after the alert.
        showAlertDialog(CaptureActivity.this, getString(StringIds.dialog_title), error, getString(StringIds.dialog_button), new AlertDialogClickAdapter() {
            @Override
            public void ok() {

            }

            @Override
            public void dismiss() {
                resumeScanning(1000);
            }
        });
    }

    private void showScanFailedDialog() {
        showAlertDialog(CaptureActivity.this, getString(StringIds.dialog_title), "请扫描数信签平台的二维码", getString(StringIds.dialog_button), new AlertDialogClickAdapter() {
            @Override
            public void ok() {

            }

            @Override
            public void dismiss() {
                resumeScanning(1000);
            }
        });
    }

    /**
     * Runs on the calling thread. Both the camera callback and the album path reach it, and an
     * empty or null value is rejected before parsing.
     */
    public void handleResult(ScanResult scanResult) {
        if (scanResult == null || TextUtils.isEmpty(scanResult.getValue())) {
            showErrorDialog(getString(StringIds.scan_result_empty));
            return;
        }
        parseQrCode(scanResult);
    }

    /**
     * Non-empty results are moved to the UI thread. The empty-result dialog, however, is shown
     * from whatever thread calls this.
     */
    public void postResult(ScanResult scanResult) {
        if (scanResult == null || TextUtils.isEmpty(scanResult.getValue())) {
            showErrorDialog("请识别正确的二维码或直接扫码！");
            return;
        }
        runOnUiThread(() -> forwardResult(scanResult));
    }

    @Override
    public void initView() {
        titleLayout = (RelativeLayout) findViewById(ViewIds.rl_title);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) titleLayout.getLayoutParams();
        // Pushes the title bar below the status bar, which onCreate makes transparent so the
        // camera preview shows behind it.
        params.topMargin = BarUtils.getStatusBarHeight();
        titleLayout.setLayoutParams(params);

        lightButton = (ImageView) findViewById(ViewIds.iv_light);
        albumButton = (ImageView) findViewById(ViewIds.iv_album);

        // remoteView is read when the button is clicked, not when it is bound. This matters
        // because initView runs before onCreate creates the view.
        lightButton.setOnClickListener(view -> remoteView.switchLight());
        albumButton.setOnClickListener(view -> {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            // 10004 is the request code that onActivityResult matches to recognise the picked
            // image.
            startActivityForResult(intent, 10004);
        });

        ImageView backImg = (ImageView) findViewById(ViewIds.iv_back);
        backImg.setOnClickListener(view -> finish());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 10004:
                // A cancelled pick or missing intent does nothing. An intent without a data URI
                // shows the pick-failed dialog.
                if (resultCode == RESULT_OK && data != null) {
                    if (data.getData() == null) {
                        showErrorDialog(getString(StringIds.image_pick_failed));
                        return;
                    }

                    PermissionUtils.permission("STORAGE").callback(new PermissionUtils.SimpleCallback() {
                        @Override
                        public void onDenied() {
                            showAlertDialog(
                                    mContext,
                                    getString(StringIds.dialog_title),
                                    getString(StringIds.storage_permission_message),
                                    getString(StringIds.go_to_settings),
                                    getString(StringIds.dialog_button),
                                    new AlertDialogClickAdapter() {
                                        @Override
                                        public void ok() {
                                            openAppSettings(mContext);
                                        }

                                        @Override
                                        public void cancel() {

                                        }
                                    });
                        }

                        @Override
                        public void onGranted() {
                            try {
                                // The decode runs only after the storage permission is granted.
                                // Any load or decode exception turns into an empty result, which
                                // postResult reports as an error dialog.
                                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData());
                                ScanResult scanResult = decodeBitmap(bitmap);
                                // A successful decode goes straight to handleResult on the current
                                // thread, while the empty case goes through postResult.
                                if (!TextUtils.isEmpty(scanResult.getValue())) {
                                    handleResult(scanResult);
                                    return;
                                }

                                // 无结果的情况，通知界面
                                postResult(scanResult);
                            } catch (Exception e) {
                                postResult(new ScanResult());
                            }
                        }
                    }).request();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Set content view.
        setContentView(LayoutIds.activity_capture);

        // 初始化透明的状态栏
        BarUtils.setStatusBarColor(this, Color.parseColor("#00000000"));

        // Fixes the activity to the orientation it started in, so later rotation does not switch
        // it.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        initView();

        // Init the camera container view.
        scanContainer = findViewById(ViewIds.fl_scan);

        // Example: at density 3, 240 dp becomes 720 px. On a 1080-px-wide screen, left is 540 −
        // 360 = 180 and right is 900. The height is centred the same way.
        float density = getResources().getDisplayMetrics().density;
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;

        // Set scanning area in the center of the screen.
        Rect rect = new Rect();
        rect.left = screenWidth / 2 - (int) (scanFrameSize * density) / 2;
        rect.right = screenWidth / 2 + (int) (scanFrameSize * density) / 2;
        rect.top = screenHeight / 2 - (int) (scanFrameSize * density) / 2;
        rect.bottom = screenHeight / 2 + (int) (scanFrameSize * density) / 2;

        // Initializes RemoteView with the activity and the scanning rectangle.
        remoteView = new RemoteView.Builder().setContext(this).setBoundingBox(rect).setFormat(0).build();
        // Listen to the scanning result.
        remoteView.setOnResultCallback(new OnResultCallback() {
            @Override
            public void onResult(HmsScan[] results) {
                // Only the first non-empty code counts. Scanning is paused before handling so the
                // same code does not fire again while the dialog or the next screen opens. Only
                // resumeScanning and onResume restart it.
                if (results != null && results.length > 0 && results[0] != null && !TextUtils.isEmpty(results[0].getOriginalValue())) {
                    remoteView.pauseContinuouslyScan();

                    ScanResult scanResult = new ScanResult(results[0].originalValue);
                    CaptureActivity.this.handleResult(scanResult);
                }
            }
        });
        // Lifecycle management of activities.
        remoteView.onCreate(savedInstanceState);

        // Add the view to the corresponding layout.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // Fills the container. The bounding box set above limits where codes are recognised, not
        // the size of the preview.
        scanContainer.addView(remoteView, params);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Lifecycle management of activities.
        remoteView.onDestroy();

        this.dismiss();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Finishes the activity on back, then still passes the key to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.finish();
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Lifecycle management of activities.
        remoteView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Lifecycle management of activities.
        remoteView.onResume();

        // Continue scanning after re-entering the activity.
        remoteView.resumeContinuouslyScan();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Lifecycle management of activities.
        remoteView.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Lifecycle management of activities.
        remoteView.onStop();
    }

    /**
     * Called from the alert dismiss callbacks. It restarts continuous scanning at once; the body
     * does not read delayMillis.
     */
    public void resumeScanning(long delayMillis) {
        remoteView.resumeContinuouslyScan();
    }
}
