/*
 * Opens the system picker at once, then reads the chosen picture, shrinks it to the width limit
 * and encodes it as one-line Base64 PNG for uploadSignAppearance. The upload callback sets the
 * result and finishes. The screen shows nothing of its own, and every path through
 * onActivityResult ends in finish.
 */
package cn.com.branerio.writing.photo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;

import app.h5api.H5ApiClient;

import cn.com.branerio.microSign.base.BaseActivity;
import cn.com.branerio.microSign.model.BaseBean;
import cn.com.branerio.microSign.model.RequestH5CallBack;

import com.blankj.utilcode.util.ToastUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import okhttp3.Call;

/**
 * A signature from a photo: the user picks a picture, which is uploaded as a signature appearance
 * (PNG, at most 800 pixels wide). The screen ends with RESULT_OK under request code 10004 once the
 * server has it, so the handwriting screen closes too; a cancelled pick or a failure ends it
 * without.
 */
public class PhotoSelectActivity extends BaseActivity {
    public static final int REQUEST_CODE = 10004;
    private static final int PICK_IMAGE = 1;
    private static final int MAX_WIDTH = 800;

    /**
     * The calling activity receives the outcome in its onActivityResult under REQUEST_CODE.
     */
    public static void start(Activity activity, String bizNo, int maxCount) {
        Intent intent = new Intent(activity, PhotoSelectActivity.class)
                .putExtra("relBizNo", bizNo)
                .putExtra("maxCount", maxCount);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs only on a fresh start. After recreation the picker is already open and its result
        // still arrives, so launching it again would open a second picker.
        if (savedInstanceState == null) {
            Intent pick = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            pick.setType("image/*");
            startActivityForResult(pick, PICK_IMAGE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes have already gone to the super call; only the picker's result is
        // handled here.
        if (requestCode != PICK_IMAGE) {
            return;
        }
        // A cancelled or empty pick ends the screen without setResult, so the caller sees
        // RESULT_CANCELED.
        if (resultCode != RESULT_OK || data == null || data.getData() == null) {
            finish();
            return;
        }
        String base64;
        // Try-with-resources closes the stream. Any exception while opening, decoding or
        // compressing, including a picture that does not decode, ends in the toast and finish.
        try (InputStream in = getContentResolver().openInputStream(data.getData())) {
            Bitmap picture = BitmapFactory.decodeStream(in);
            if (picture.getWidth() > MAX_WIDTH) {
                // The height keeps the aspect ratio and is multiplied before dividing so integer
                // division loses less: 1600 x 1200 becomes 800 x 600. Narrower pictures keep their
                // size.
                picture = Bitmap.createScaledBitmap(picture, MAX_WIDTH, picture.getHeight() * MAX_WIDTH / picture.getWidth(), true);
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            // PNG is lossless, so the quality of 100 has no effect on it.
            picture.compress(Bitmap.CompressFormat.PNG, 100, png);
            base64 = Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP);
        } catch (Exception e) {
            ToastUtils.showShort("图片读取失败");
            finish();
            return;
        }
        // The progress shown here is dismissed in every callback before finish.
        showProgress(mContext);
        H5ApiClient.uploadSignAppearance(mContext, base64, new RequestH5CallBack<BaseBean<String>>() {
            @Override
            public void onSuccess(BaseBean<String> result) {
                dismiss();
                if (result.isSuccess()) {
                    // RESULT_OK is set only for a successful answer. A refusal shows the server's
                    // message and finishes with no result.
                    setResult(RESULT_OK);
                } else {
                    ToastUtils.showShort(result.getMessage());
                }
                finish();
            }

            @Override
            public void onFail(int code, String msg) {
                dismiss();
                ToastUtils.showShort(msg);
                finish();
            }

            @Override
            public void onError(int code, Call call, Exception e) {
                dismiss();
                ToastUtils.showShort(e.getMessage());
                finish();
            }
        });
    }
}
