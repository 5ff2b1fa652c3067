/*
 * Shows the signed-in user's certificate. onCreate binds six text views, wires the back and
 * change-PIN buttons, then calls loadCert, which shows a progress dialog, queries the server and
 * passes a successful reply to showCert. showCert fills the views and keeps the bean in cert,
 * which onEditPinClick later reads to open the PIN change screen with the certificate id.
 */
package cn.com.branerio.JustSign.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import app.h5api.H5ApiClient;

import cn.com.branerio.JustSign.R;
import cn.com.branerio.JustSign.bean.CertBean;
import cn.com.branerio.microSign.base.BaseActivity;
import cn.com.branerio.microSign.constants.LocalStorageUtils;
import cn.com.branerio.microSign.model.BaseBean;
import cn.com.branerio.microSign.model.RequestH5CallBack;

import com.blankj.utilcode.util.ToastUtils;

import okhttp3.Call;

/**
 * 我的证书
 */
public class MyCertActivity extends BaseActivity {

    // id, 可用于修改证书签署密码
    CertBean cert;

    TextView nameView;

    TextView issuerView;

    TextView timeView;

    TextView serialView;

    TextView idcardView;

    TextView signAlgorithmView;

    /**
     * Every outcome closes the progress dialog first. An error toasts the exception message, and a
     * failed call or an unsuccessful reply toasts the server's message.
     */
    private void loadCert() {
        showProgress(mContext);
        H5ApiClient.queryPersonCert(mContext, new RequestH5CallBack<BaseBean<CertBean>>() {
            @Override
            public void onError(int i, Call call, Exception e) {
                dismiss();
                ToastUtils.showLong(e.getMessage());
            }

            @Override
            public void onFail(int i, String message) {
                dismiss();
                ToastUtils.showLong(message);
            }

            @Override
            public void onSuccess(BaseBean<CertBean> bean) {
                dismiss();
                Log.i("TAG", bean.toString());
                if (bean.isSuccess()) {
                    showCert(bean.getData());
                } else {
                    ToastUtils.showLong(bean.getMessage());
                }
            }
        });
    }

    private void showCert(CertBean data) {
        cert = data;

        nameView.setText(data.getCertSubjectName());
        // Keeps only the text after the first "CN=" and writes it back into the bean, so "CN=Foo
        // CA, O=Bar" becomes "Foo CA, O=Bar". A name without "CN=" is shown unchanged.
        if (!TextUtils.isEmpty(data.getCertIssuerName()) && data.getCertIssuerName().contains("CN=")) {
            data.setCertIssuerName(data.getCertIssuerName().split("CN=")[1]);
        }
        issuerView.setText(data.getCertIssuerName());
        timeView.setText(data.getStartDate() + " 到 " + data.getEndDate());
        serialView.setText(data.getCertSerial());
        // The ID number comes from the locally stored user, not from the certificate reply.
        idcardView.setText(LocalStorageUtils.getUser().getIdcard());
        signAlgorithmView.setText(data.getCertSigAlgName());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_cert);

        nameView = findViewById(R.id.tv_name);
        issuerView = findViewById(R.id.tv_author);
        timeView = findViewById(R.id.tv_time);
        serialView = findViewById(R.id.tv_serial);
        idcardView = findViewById(R.id.tv_idcard);
        signAlgorithmView = findViewById(R.id.tv_signAlgorithm);


        findViewById(R.id.iv_back).setOnClickListener(this::onBackClick);
        findViewById(R.id.rl_edit_pin).setOnClickListener(this::onEditPinClick);

        loadCert();
    }

    private void onEditPinClick(View view) {
        // An id of 0 counts as no certificate, and so does a tap made before the query returns,
        // while cert is still null.
        if (cert != null && cert.getId() != 0) {
            UpdateSignPwdActivity.launch(this, cert.getId());
        } else {
            ToastUtils.showLong("证书不存在,没有设置签署密码!");
        }
    }

    private void onBackClick(View view) {
        finish();
    }


}
