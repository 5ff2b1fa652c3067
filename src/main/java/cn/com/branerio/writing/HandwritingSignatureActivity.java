/*
 * Shows a handwriting pad where the user draws a signature, picks a thin, normal or thick pen and
 * a black or blue color, and confirms. onCreate reads the intent extras, initView binds the views,
 * and initData then applies the starting pen state, so the three must run in that order. On
 * confirm, if the permission check passes and strokes exist, SaveBitmapTask writes the drawing as
 * a PNG in the "writing" directory through captureSignature and saveBitmap, unless an earlier save
 * still exists on disk. uploadSignature then sends that file as base64 through H5ApiClient.
 * imageName and imagePath link saving to uploading, and reset clears imageName so the next confirm
 * saves again.
 */
package cn.com.branerio.writing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import app.h5api.H5ApiClient;

import cn.com.branerio.microSign.LayoutIds;
import cn.com.branerio.microSign.StringIds;
import cn.com.branerio.microSign.ViewIds;
import cn.com.branerio.microSign.base.BaseActivity;
import cn.com.branerio.microSign.dialog.AlertDialogClickAdapter;
import cn.com.branerio.microSign.model.BaseBean;
import cn.com.branerio.microSign.model.RequestH5CallBack;
import cn.com.branerio.microSign.utils.ActivityUtils;
import cn.com.branerio.microSign.utils.BitmapUtils;
import cn.com.branerio.microSign.utils.FileManager;
import cn.com.branerio.microSign.utils.PermissionUtils;
import cn.com.branerio.microSign.utils.PreferencesUtil;
import cn.com.branerio.microSign.utils.ViewUtils;
import cn.com.branerio.writing.photo.PhotoSelectActivity;
import cn.com.branerio.writing.view.handwriting.HandWritingView;
import cn.com.branerio.writing.view.handwriting.ShowLineView;

import com.blankj.utilcode.util.StringUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HandwritingSignatureActivity extends BaseActivity implements View.OnClickListener, ActivityCompat.OnRequestPermissionsResultCallback {
    /**
     * Drawing surface. It holds the strokes, reports isDrawing, supplies the bitmap that is saved,
     * and takes the size, color and style through setPenStyle.
     */
    private HandWritingView handWriting;
    private View clearView;
    private View hintView;
    private View helpView;
    private View normalPenView;
    private View thinPenView;
    private View thickPenView;
    private View resetView;
    private ShowLineView lineView;
    private RadioGroup styleGroup;
    /**
     * Its progress is set to penSize in initData.
     */
    private SeekBar sizeBar;
    /**
     * 黑色画笔
     */
    private View blackView;
    /**
     * 蓝色画笔
     */
    private View blueView;
    /**
     * 笔画尺寸
     */
    private int penSize = 15;
    /**
     * 笔画颜色
     */
    private int penColor = Color.argb(255, 0, 0, 0);
    /**
     * 笔画样式
     */
    private int penStyle = 2;
    /**
     * 确认签名
     */
    private View confirmView;
    /**
     * 背景色
     */
    private boolean blackBackground = true;
    /**
     * 上传签名原图base64
     */
    private String imageBase64;
    /**
     * 原签名图片
     */
    private int oldSignatureImage = 0;
    /**
     * Read from the "request_code" extra in initData, with -1 when the extra is absent.
     */
    private int requestCode = -1;
    /**
     * 图片名称
     */
    private String imageName;
    /**
     * 图片的真实路径
     */
    private String imagePath = null;
    /**
     * 拍照
     */
    private ImageView cameraView;
    /**
     * 相册
     */
    private ImageView albumView;
    /**
     * 业务编号
     */
    private String bizNo;

    /**
     * 设置画笔颜色
     */
    private void setPenColor(int penColor) {
        // Only the button whose color matches is selected. Both buttons get 2dp padding and the
        // chosen one then goes back to 0. For example, setPenColor(Color.BLUE) leaves blackView
        // padded and unselected and blueView unpadded and selected. A color other than black or
        // blue leaves both padded and unselected.
        this.penColor = penColor;
        blackView.setSelected(penColor == Color.BLACK);
        blueView.setSelected(this.penColor == Color.BLUE);
        // All three values are pushed each time, so changing color keeps the current size and
        // style.
        handWriting.setPenStyle(penSize, this.penColor, penStyle);
        applyColorPadding();
        if (this.penColor == Color.BLACK) {
            blackView.setPadding(0, 0, 0, 0);
        }
        if (this.penColor == Color.BLUE) {
            blueView.setPadding(0, 0, 0, 0);
        }
    }

    /**
     * Uses the view fields bound in initView, so it must run after it. The initial penColor,
     * argb(255, 0, 0, 0), equals Color.BLACK, so the black button starts selected.
     */
    private void initData() {
        Intent intent = getIntent();
        // Defaults to 0 when the extra is absent.
        oldSignatureImage = intent.getIntExtra("old_signature_image", 0);
        requestCode = intent.getIntExtra("request_code", -1);
        sizeBar.setProgress(penSize);
        setPenColor(penColor);
        handWriting.setTipsView(findViewById(ViewIds.tipsView));
        thinPenView.setOnClickListener(this);
        clearView.setOnClickListener(this);
        thickPenView.setOnClickListener(this);
        normalPenView.setOnClickListener(this);
        resetView.setOnClickListener(this);
        blackView.setOnClickListener(this);
        blueView.setOnClickListener(this);
        confirmView.setOnClickListener(this);

        // penStyle starts at 2, so the normal pen starts selected.
        updateStyleState();
    }

    /**
     * 调整工具按钮的显示还是隐藏
     */
    private void setToolsVisible(boolean isShow) {
        // cameraView is set to GONE in both branches. Only album, thin, thick and blue are
        // toggled; the black and normal pen buttons stay as laid out.
        if (isShow) {
            cameraView.setVisibility(View.GONE);
            albumView.setVisibility(View.VISIBLE);
            thinPenView.setVisibility(View.VISIBLE);
            thickPenView.setVisibility(View.VISIBLE);
            blueView.setVisibility(View.VISIBLE);
        } else {
            cameraView.setVisibility(View.GONE);
            albumView.setVisibility(View.GONE);
            thinPenView.setVisibility(View.GONE);
            thickPenView.setVisibility(View.GONE);
            blueView.setVisibility(View.GONE);
        }
    }

    private void applyColorPadding() {
        // 2dp is converted to pixels so the gap scales with screen density.
        int padding = ViewUtils.dip2px(mContext, 2.0F);
        blackView.setPadding(padding, padding, padding, padding);
        blueView.setPadding(padding, padding, padding, padding);
    }

    private void applyStylePadding() {
        int padding = ViewUtils.dip2px(mContext, 2.0F);
        normalPenView.setPadding(padding, padding, padding, padding);
        thinPenView.setPadding(padding, padding, padding, padding);
        thickPenView.setPadding(padding, padding, padding, padding);
    }

    /**
     * Style codes are 1 for thin, 2 for normal and 3 for thick. Padding follows the same scheme as
     * the color buttons: all three get 2dp, then the selected one gets 0.
     */
    private void updateStyleState() {
        thinPenView.setSelected(penStyle == 1);
        thickPenView.setSelected(penStyle == 3);
        normalPenView.setSelected(penStyle == 2);
        applyStylePadding();
        if (penStyle == 1) {
            thinPenView.setPadding(0, 0, 0, 0);
        }
        if (penStyle == 3) {
            thickPenView.setPadding(0, 0, 0, 0);
        }
        if (penStyle == 2) {
            normalPenView.setPadding(0, 0, 0, 0);
        }
        handWriting.setPenStyle(penSize, penColor, penStyle);
    }

    /**
     * context must be an Activity, or the cast throws ClassCastException. The result comes back to
     * that activity under request code 10002, and onCreate reads bizNo back from the "relBizNo"
     * extra.
     */
    public static void open(Context context, String bizNo) {
        Intent intent = new Intent(context, HandwritingSignatureActivity.class)
                .putExtra("relBizNo", bizNo);
        ((Activity) context).startActivityForResult(intent, 10002);
    }

    /**
     * imagePath must already have been set by a successful saveBitmap, because new File(null)
     * throws NullPointerException. The base64 string is kept in imageBase64.
     */
    public void uploadSignature() {
        File file = new File(imagePath);
        imageBase64 = BitmapUtils.fileToBase64(file);
        // Each of the three callbacks calls dismiss first, so the progress indicator closes on
        // error, failure and success alike.
        showProgress(mContext);
        H5ApiClient.uploadSignAppearance(mContext, imageBase64, new RequestH5CallBack<BaseBean<String>>() {

            @Override
            public void onError(int id, Call request, Exception ex) {
                dismiss();
                showAlertDialog(mContext, ex.getMessage(), getString(StringIds.dialogConfirm));
            }

            @Override
            public void onFail(int id, String result) {
                dismiss();
                showAlertDialog(mContext, result, getString(StringIds.dialogConfirm));
            }

            @Override
            public void onSuccess(BaseBean<String> result) {
                dismiss();
                // Finishes without calling setResult. Any other reply shows the server message in
                // an alert and leaves the pad open so the user can try again.
                if (result.isSuccess()) {
                    finish();
                } else {
                    showAlertDialog(mContext, result.getMessage(), getString(StringIds.dialogConfirm));
                }
            }
        });
    }

    @Override
    public void initView() {
        // blackBackground comes from the "isBlack" extra that onCreate reads before calling this
        // method. When it is false the back button is hidden, and onBackPressed also ignores the
        // key.
        if (!blackBackground) {
            findViewById(ViewIds.backButton).setVisibility(View.INVISIBLE);
        } else {
            findViewById(ViewIds.backButton).setOnClickListener(this);
        }
        handWriting = (HandWritingView) findViewById(ViewIds.handWritingView);
        clearView = findViewById(ViewIds.clearButton);
        hintView = findViewById(ViewIds.hintView);
        helpView = findViewById(ViewIds.helpView);
        thinPenView = findViewById(ViewIds.thinPenButton);
        thickPenView = findViewById(ViewIds.thickPenButton);
        normalPenView = findViewById(ViewIds.normalPenButton);
        resetView = findViewById(ViewIds.resetButton);
        lineView = (ShowLineView) findViewById(ViewIds.showLineView);
        styleGroup = (RadioGroup) findViewById(ViewIds.styleGroup);
        sizeBar = (SeekBar) findViewById(ViewIds.sizeBar);
        blackView = findViewById(ViewIds.blackPenButton);
        blueView = findViewById(ViewIds.bluePenButton);
        confirmView = findViewById(ViewIds.confirmButton);
        cameraView = (ImageView) findViewById(ViewIds.cameraButton);
        albumView = (ImageView) findViewById(ViewIds.albumButton);
        cameraView.setOnClickListener(this);
        albumView.setOnClickListener(this);
        // Reads the "is_show" preference, which defaults to true.
        setToolsVisible(PreferencesUtil.getBooleanByKey(mContext, "is_show", true));
        setupTipsView();
    }

    /**
     * 绘制签名image
     */
    public void captureSignature() {
        // Called from SaveBitmapTask.doInBackground. The bitmap taken from handWriting is drawn
        // over itself with a full-alpha paint and then handed to saveBitmap.
        Bitmap bitmap = handWriting.getBitmap();
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        canvas.drawARGB(0, 0, 0, 0);
        canvas.isOpaque();
        paint.setAlpha(255);
        canvas.drawBitmap(bitmap, 0, 0, paint);
        //保存文件
        saveBitmap(bitmap);
    }

    /**
     * The previous file is deleted first and any exception from that is ignored. Each save then
     * gets a fresh name of the form writing_<currentTimeMillis>.png.
     */
    public void saveBitmap(Bitmap bitmap) {
        if (imagePath != null) {
            try {
                new File(imagePath).delete();
            } catch (Exception e) {
            }
        }
        imageName = "writing_" + System.currentTimeMillis() + ".png";
        File file = new File(FileManager.getInstance().getPath(this,
                "writing"), imageName);
        try {
            file.createNewFile();
            FileOutputStream out = new FileOutputStream(file);
            // PNG is lossless, so the quality value 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
            // Set only after the stream is flushed and closed, so imagePath names a fully written
            // file. onClick later checks that file's existence through imageName.
            imagePath = file.getAbsolutePath();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The requestCode parameter hides the field of the same name. RESULT_OK is passed on to
        // this activity's caller.
        if (requestCode == PhotoSelectActivity.REQUEST_CODE && RESULT_OK == resultCode) {
            setResult(RESULT_OK);
            finish();
        }

        // 成功返回上一个activity
        if (requestCode == 10001 && RESULT_OK == resultCode) {
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * When blackBackground is false, the back key does nothing, which matches the hidden back
     * button in initView.
     */
    @Override
    public void onBackPressed() {
        if (!blackBackground) {
            return;
        }
        super.onBackPressed();
    }

    /**
     * Routes every registered button by view id; views without a branch here are ignored.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == ViewIds.backButton) {
            finish();
        } else if (v.getId() == ViewIds.confirmButton) {// 确定按钮
            // Continues only when checkPermissions returns true. HANDSIGN_REQUESTCODE matches the
            // check in onRequestPermissionsResult.
            if (PermissionUtils.checkPermissions(this, PermissionUtils.HANDSIGN_REQUESTCODE,
                    PermissionUtils.handsignPermissions)) {
                // With no strokes, the user gets the signatureEmpty alert instead, and nothing is
                // saved or uploaded.
                if (handWriting.isDrawing()) {
                    // A saved file is reused only when StringUtils.isEmpty(imageName) is false and that file still
                    // exists in the "writing" directory. Otherwise the bitmap is saved off the
                    // main thread before uploading.
                    if (StringUtils.isEmpty(imageName)
                            || !new File(FileManager.getInstance().getPath(HandwritingSignatureActivity.this,
                            "writing") + File.separator + imageName).exists()) {
                        // The task shows progress on the main thread, saves in the background and
                        // then calls uploadSignature.
                        new SaveBitmapTask(this).execute();
                    } else {
                        uploadSignature();
                    }
                } else {
                    showAlertDialog(mContext, getString(StringIds.signatureEmpty), getString(StringIds.dialogConfirm));
                }
            }
        } else if (v.getId() == ViewIds.thinPenButton) {// 细笔
            penStyle = 1;
            updateStyleState();
        } else if (v.getId() == ViewIds.thickPenButton) {// 粗笔
            // penSize is set back to 15 along with the thick style.
            penSize = 15;
            penStyle = 3;
            updateStyleState();
        } else if (v.getId() == ViewIds.normalPenButton) {// 正常
            penStyle = 2;
            updateStyleState();
        } else if (v.getId() == ViewIds.resetButton) {
            handWriting.reset();
            // the saved file holds the strokes just cleared, so the next confirm saves anew
            imageName = null;
        } else if (v.getId() == ViewIds.blackPenButton) {
            setPenColor(Color.BLACK);
        } else if (v.getId() == ViewIds.bluePenButton) {
            setPenColor(Color.BLUE);
        } else if (v.getId() == ViewIds.cameraButton) {
            // This only runs the permission check with code HANDSIGN_REQUESTCODE.
            PermissionUtils.checkPermissions(this, PermissionUtils.HANDSIGN_REQUESTCODE,
                    PermissionUtils.handsignPermissions);
        } else if (v.getId() == ViewIds.albumButton) {
            // A RESULT_OK from this screen comes back through onActivityResult and finishes this
            // activity too.
            PhotoSelectActivity.start(this, bizNo, 1);
        }
    }

    /**
     * setContentView must come before initView so that findViewById can find the views.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.handwritingSignature);
        // The check prevents registering twice, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(mContext)) {
            EventBus.getDefault().register(mContext);
        }

        blackBackground = getIntent().getBooleanExtra("isBlack", true);
        bizNo = getIntent().getStringExtra("relBizNo");
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(mContext))
            EventBus.getDefault().unregister(mContext);
    }

    /**
     * Delivered on the main thread, so finish is called from the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(FinishEvent event) {
        finish();
    }

    /**
     * Acts only on HANDSIGN_REQUESTCODE. The first denied permission shows one dialog that offers
     * the app settings, then returns. When all are granted nothing further happens, so the user
     * taps confirm again to continue.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PermissionUtils.HANDSIGN_REQUESTCODE) {
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    showAlertDialog(this, getString(StringIds.permissionTitle),
                            getString(StringIds.permissionMessage), getString(StringIds.permissionSettings), getString(StringIds.dialogConfirm), new AlertDialogClickAdapter() {
                                @Override
                                public void ok() {
                                    ActivityUtils.getAppDetailSettingIntent(mContext);
                                }

                                @Override
                                public void cancel() {
                                }
                            });
                    return;
                }
            }
        }
    }

    /**
     * A static class holding a WeakReference, so a pending task does not keep a finished activity
     * in memory. Each step does nothing once the activity has been collected. Steps run in this
     * order: onPreExecute on the main thread, doInBackground on a worker thread, then
     * onPostExecute on the main thread.
     */
    private static class SaveBitmapTask extends AsyncTask<String, String, String> {
        private final WeakReference<HandwritingSignatureActivity> activityRef;

        public SaveBitmapTask(HandwritingSignatureActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        protected String doInBackground(String... params) {
            HandwritingSignatureActivity activity = activityRef.get();
            if (activity != null) {
                activity.captureSignature();
            }
            // The result is not used; onPostExecute reads imagePath from the activity instead.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            HandwritingSignatureActivity activity = activityRef.get();
            if (activity != null) {
                activity.uploadSignature();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            HandwritingSignatureActivity activity = activityRef.get();
            if (activity != null) {
                activity.showProgress(activity);
            }
        }
    }

    /**
     * Has an empty body. initView calls it as its last step.
     */
    public void setupTipsView() {
    }
}
