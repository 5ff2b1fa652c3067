/*
 * Runs a slide captcha. onCreate binds the views and loads the first captcha through resetCaptcha.
 * The slider stays disabled until a captcha has loaded, its progress counts in picture pixels, and
 * the piece is moved in view pixels. Releasing the slider sends uuid and progress to the listener;
 * the caller then decides between verifySuccess and resetCaptcha.
 */
package cn.com.branerio.widget.VerificationCode;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import app.h5api.H5ApiClient;

import cn.com.branerio.JustSign.R;
import cn.com.branerio.JustSign.bean.CaptchaSlide;
import cn.com.branerio.microSign.model.BaseBean;
import cn.com.branerio.microSign.model.RequestH5CallBack;
import cn.com.branerio.microSign.utils.BitmapUtils;

import okhttp3.Call;

/**
 * Slide captcha: the picture from createSlideCaptcha with a gap, and its piece, which the user drags
 * into the gap. On release the listener gets the captcha's uuid and how far, in picture pixels,
 * the piece was moved; the caller checks that with the server and answers with verifySuccess or
 * resetCaptcha.
 */
public class CaptchaDialog extends Dialog {
    private OnCaptchaResultListener listener;
    private ImageView pictureView;
    private ImageView pieceView;
    private SeekBar slider;
    private TextView statusView;
    /**
     * Null while no captcha is loaded; a release is reported only while it is set.
     */
    private String uuid;
    /**
     * Width of the decoded picture in its own pixels. While it is 0 the piece does not move.
     */
    private int pictureWidth;

    public interface OnCaptchaResultListener {
        void onResult(String userRecognize, int sessionExist);
    }

    public CaptchaDialog(Context context) {
        super(context);
    }

    public void setOnCaptchaResultListener(OnCaptchaResultListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because the window feature cannot be requested once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_captcha);
        if (getWindow() != null) {
            // Transparent, so only the layout's own background shows.
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        pictureView = findViewById(R.id.iv_captcha);
        pieceView = findViewById(R.id.iv_captcha_piece);
        slider = findViewById(R.id.sb_captcha);
        statusView = findViewById(R.id.tv_captcha_status);
        findViewById(R.id.tv_captcha_refresh).setOnClickListener(v -> resetCaptcha());
        findViewById(R.id.tv_captcha_close).setOnClickListener(v -> dismiss());
        slider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (pictureWidth > 0) {
                    // Scales picture pixels to the view's shown width. For a 300 px picture shown
                    // 600 px wide, progress 100 moves the piece 200 px.
                    pieceView.setTranslationX(progress * (float) pictureView.getWidth() / pictureWidth);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (listener != null && uuid != null) {
                    statusView.setText("验证中...");
                    // Progress is passed on unchanged, in picture pixels, as the second argument.
                    listener.onResult(uuid, seekBar.getProgress());
                }
            }
        });
        // resetCaptcha uses the bound views, so it can only run once onCreate has found them.
        resetCaptcha();
    }

    /** Loads a new picture; the slide starts again from the left. */
    public void resetCaptcha() {
        // uuid is cleared first so that a release during loading is not reported with the old
        // captcha.
        uuid = null;
        // Setting progress to 0 runs onProgressChanged, which puts the piece back at the left when
        // a picture was loaded before.
        slider.setProgress(0);
        slider.setEnabled(false);
        statusView.setText("加载中...");
        H5ApiClient.createSlideCaptcha(getContext(), new RequestH5CallBack<BaseBean<CaptchaSlide>>() {
            @Override
            public void onSuccess(BaseBean<CaptchaSlide> response) {
                // A failed answer leaves the slider disabled and uuid null, so nothing can be sent
                // until the next reset.
                if (!response.isSuccess() || response.getData() == null) {
                    statusView.setText(response.getMessage());
                    return;
                }
                Bitmap picture = BitmapUtils.base64ToBitmap(response.getData().getImg());
                Bitmap piece = BitmapUtils.base64ToBitmap(response.getData().getSlideImage());
                pictureView.setImageBitmap(picture);
                pieceView.setImageBitmap(piece);
                pictureWidth = picture == null ? 0 : picture.getWidth();
                // Max is the travel that keeps the piece inside the picture: a 300 px picture and
                // a 50 px piece give 0 to 250. If either image does not decode, max is 0 and the
                // only value that can be sent is 0.
                slider.setMax(picture == null || piece == null ? 0 : picture.getWidth() - piece.getWidth());
                // uuid is set only after the pictures and range are in place, just before the
                // slider is enabled.
                uuid = response.getData().getUuid();
                slider.setEnabled(true);
                statusView.setText("拖动滑块，使图块对准缺口");
            }

            @Override
            public void onFail(int code, String msg) {
                statusView.setText(msg);
            }

            @Override
            public void onError(int code, Call call, Exception e) {
                statusView.setText(e.getMessage());
            }
        });
    }

    public void verifySuccess() {
        statusView.setText("验证成功");
        // The slider is disabled before dismiss, so no further release is sent while the dialog
        // closes.
        slider.setEnabled(false);
        dismiss();
    }
}
