/*
 * Times one global-config request and shows the network as normal, fair or abnormal based on how
 * long it took. onCreate inflates the layout and initView binds the views and reads the
 * isPublicUrl extra that open() puts in the intent. The retry button swaps the ready panel for the
 * check panel and calls check(). check() records a start time, then requests either a fixed public
 * path or NetworkUtil.getPath(). A success goes to showResult, which grades the elapsed time into
 * quick, slow or error, while both failure callbacks go straight to error. Every display method
 * applies its view changes through runOnUiThread.
 */
package cn.com.branerio.microSign.h5;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.h5api.H5ApiClient;

import cn.com.branerio.JustSign.bean.HideFunctionConfig;
import cn.com.branerio.microSign.LayoutIds;
import cn.com.branerio.microSign.MicroSignResIds;
import cn.com.branerio.microSign.ViewIds;
import cn.com.branerio.microSign.base.BaseActivity;
import cn.com.branerio.microSign.model.BaseBean;
import cn.com.branerio.microSign.model.RequestH5CallBack;
import cn.com.branerio.microSign.utils.NetworkUtil;

import com.blankj.utilcode.util.ToastUtils;

import okhttp3.Call;

public class CheckNetworkActivity extends BaseActivity {
    private LinearLayout llReadyCheck;
    private LinearLayout llCheck;
    private LinearLayout llRemind;
    private ImageView ivNetwork;
    private TextView tvConnectionTip;
    private TextView tvConnectionStatus;
    private TextView tvConnectionTime;
    private Button btnRetry;
    /**
     * Chooses the fixed public URL when true, otherwise NetworkUtil.getPath(); set from the intent
     * in initView and false when the extra is absent.
     */
    private boolean isPublicUrl;

    /**
     * 检测网络
     */
    private void check() {
        // Taken before the progress dialog and the request, so the measured time covers the whole
        // round trip; the callbacks below capture it.
        long startTime = System.currentTimeMillis();
        showProgress(this);
        H5ApiClient.getGlobalConfigByPath(this,isPublicUrl? "https://api.example/prod-api/auth/system":NetworkUtil.getPath(), new RequestH5CallBack<BaseBean<HideFunctionConfig>>() {
            @Override
            public void onError(int code, Call call, Exception e) {
                // Qualified with CheckNetworkActivity.this so the call goes to the activity rather
                // than to the anonymous callback.
                CheckNetworkActivity.this.dismiss();
                long endTime = System.currentTimeMillis();
                // A failed request is always shown as abnormal, however fast it failed, and the
                // code and message are also toasted.
                error(endTime - startTime);
                ToastUtils.showShort("请求结果: " + code + "," + e.getMessage());
            }

            @Override
            public void onSuccess(BaseBean<HideFunctionConfig> response) {
                CheckNetworkActivity.this.dismiss();
                // Only the success path passes the raw start time, so showResult measures the end
                // time itself and grades it.
                showResult(startTime);
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                CheckNetworkActivity.this.dismiss();
                long endTime = System.currentTimeMillis();
                error(endTime - startTime);
                ToastUtils.showShort("请求结果: " + errorCode + "," + errorMsg);
            }
        });
    }

    /**
     * 跳转当前页面
     * @param context
     * @param isPublicUrl
     */
    public static void open(Context context, boolean isPublicUrl){
        Intent intent = new Intent(context,CheckNetworkActivity.class);
        // This key must match the one read in initView, or the flag falls back to false.
        intent.putExtra("isPublicUrl",isPublicUrl);
        context.startActivity(intent);
    }

    private void error(long ms) {
        // Runs on the UI thread whichever thread the callback arrives on.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ivNetwork.setImageDrawable(getResources().getDrawable(MicroSignResIds.icon_network_abnormal));
                tvConnectionTip.setText("网络状况异常");
                tvConnectionStatus.setText("异常");
                tvConnectionTime.setText(ms + "ms");
                tvConnectionStatus.setTextColor(Color.parseColor("#FF8F1F"));
                tvConnectionTime.setTextColor(Color.parseColor("#FF8F1F"));
            }
        });

    }

    /***
     * 网络测试结果
     * @param startTime:开始计算的时间点
     */
    private void showResult(long startTime) {
        long endTime = System.currentTimeMillis();
        long ms = endTime - startTime;
        // Boundaries are inclusive on the fast side: 800 ms and exactly 1000 ms are quick, 3200 ms
        // is slow, and 6000 ms is shown as abnormal even though the request succeeded.
        if (ms <= 1000) {
            quick(ms);
        } else if (ms > 1000 && ms <= 5000) {
            slow(ms);
        } else {
            error(ms);
        }
    }

    private void slow(long ms) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only the slow grade makes the reminder panel visible; no other method here
                // changes its visibility.
                llRemind.setVisibility(View.VISIBLE);
                ivNetwork.setImageDrawable(getResources().getDrawable(MicroSignResIds.icon_network_abnormal));
                tvConnectionTip.setText("网络状况一般");
                tvConnectionStatus.setText("正常");
                tvConnectionTime.setText(ms + "ms");
                tvConnectionStatus.setTextColor(Color.parseColor("#FF8F1F"));
                tvConnectionTime.setTextColor(Color.parseColor("#FF8F1F"));
            }
        });
    }

    private void quick(long ms) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The quick grade is the only one with the normal icon and green; slow and error
                // share the abnormal icon and orange.
                ivNetwork.setImageDrawable(getResources().getDrawable(MicroSignResIds.icon_network_normal));
                tvConnectionTip.setText("网络状况正常");
                tvConnectionStatus.setText("正常");
                tvConnectionTime.setText(ms + "ms");
                tvConnectionStatus.setTextColor(Color.parseColor("#52C41A"));
                tvConnectionTime.setTextColor(Color.parseColor("#52C41A"));
            }
        });
    }

    @Override
    public void initView() {
        super.initView();
        llReadyCheck = findViewById(ViewIds.ll_ready_check);
        llCheck = findViewById(ViewIds.ll_check);
        llRemind = findViewById(ViewIds.ll_remind);
        ivNetwork = findViewById(ViewIds.iv_network);
        tvConnectionTip = findViewById(ViewIds.tv_connection_tip);
        tvConnectionStatus = findViewById(ViewIds.tv_connection_status);
        tvConnectionTime = findViewById(ViewIds.tv_connection_time);
        btnRetry = findViewById(ViewIds.btn_retry);
        findViewById(ViewIds.iv_back).setOnClickListener(v -> finish());
        btnRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first press switches the panels and relabels the button, so later presses
                // just run check() again with the panels already switched.
                llReadyCheck.setVisibility(View.GONE);
                llCheck.setVisibility(View.VISIBLE);
                btnRetry.setText("重新检测");
                check();
            }
        });

        // Read here before any request can start, because check() runs only from the button click.
        isPublicUrl = getIntent().getBooleanExtra("isPublicUrl",false);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_check_network);
        // Must follow setContentView, since the findViewById calls in initView need the inflated
        // layout and would otherwise return null.
        initView();
    }
}
