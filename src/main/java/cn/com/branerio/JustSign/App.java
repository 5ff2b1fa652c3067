/*
 * Starts the app: onCreate readies the utility library and the JSON parser, then starts the SDK
 * only if the agreement was already accepted. initSdk chooses the server and H5 addresses and
 * hands them to SdkManager. It also readies the X5 WebView and registers a login listener that
 * reports this device's push registration id. fetchPublicKey asks the H5 API for the server key
 * and answers through KeyCallback.
 */
package cn.com.branerio.JustSign;

import android.app.Application;
import android.text.TextUtils;
import android.util.Base64;

import app.h5api.H5ApiClient;

import cn.com.branerio.microSign.GdcaResultJPushListener;
import cn.com.branerio.microSign.SdkManager;
import cn.com.branerio.microSign.constants.Constants;
import cn.com.branerio.microSign.constants.LocalStorageUtils;
import cn.com.branerio.microSign.model.BaseBean;
import cn.com.branerio.microSign.model.RequestH5CallBack;
import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.Utils;

import okhttp3.Call;

/**
 * The application. The SDK starts only once the user has accepted the agreement: here on later
 * launches, from WelcomeActivity on the first. The addresses come from the "env" setting that
 * TestActivity writes, else the production ones.
 */
public class App extends Application {
    private static final String H5_URL = "https://h5.example";
    private static final String SERVER_URL = "https://api.example/prod-api/auth/system";

    /**
     * Set in onCreate, so getInstance returns null until the application has been created.
     */
    private static App instance;

    /**
     * Receives the outcome of fetchPublicKey: the decoded key bytes, or a message when the
     * answer's code is not 0, the request fails or it throws.
     */
    public interface KeyCallback {
        void onKeyLoaded(byte[] publicKey);

        void onKeyError(String error);
    }

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Comes first because the agreement check below and initSdk read preferences through
        // SPUtils, which works from the initialised Utils.
        Utils.init(this);
        // Beans such as PageResult have no setters and are filled field by field.
        JSON.DEFAULT_PARSER_FEATURE |= Feature.SupportNonPublicField.getMask();
        // On a first launch nothing is started here, so initSdk must be called once the agreement
        // is accepted.
        if (LocalStorageUtils.isAcceptAgreement()) {
            initSdk();
        }
    }

    public void initSdk() {
        String h5Url = H5_URL;
        String serverUrl = SERVER_URL;
        // A non-empty env value is JSON whose h5 and s keys replace both default addresses.
        String env = SPUtils.getInstance().getString("env", "");
        if (!TextUtils.isEmpty(env)) {
            JSONObject json = JSON.parseObject(env);
            h5Url = json.getString("h5");
            serverUrl = json.getString("s");
        }
        SdkManager.init(this, serverUrl, h5Url);
        SdkManager.initX5WebView(this);
        // Once the H5 page reports a login, this device is registered for the user's pushes.
        SdkManager.getInstance().loginListener(new GdcaResultJPushListener() {
            @Override
            public void onResultLoginSuccess(String uuid) {
                SdkManager.getInstance().postJPushRegisterSuccess(App.this, JPushInterface.getRegistrationID(App.this), Constants.JPUSH_APP_KEY, null);
            }

            @Override
            public void onResultLogoutSuccess(String uuid) {
            }
        });
    }

    /** The server's RSA public key (X.509 bytes), which PINs are encrypted with. */
    public void fetchPublicKey(KeyCallback callback) {
        H5ApiClient.getRsaPublicKeyPem(this, new RequestH5CallBack<BaseBean<String>>() {
            @Override
            public void onSuccess(BaseBean<String> result) {
                if (!result.isSuccess()) {
                    callback.onKeyError(result.getMessage());
                    return;
                }
                // data is Base64 of a whole PEM text, so it is decoded twice: first to the PEM,
                // then, with the BEGIN and END markers cut out, its body to the key bytes.
                String pem = new String(Base64.decode(result.getData(), Base64.NO_WRAP));
                callback.onKeyLoaded(Base64.decode(pem.replace("-----BEGIN PUBLIC KEY-----", "")
                        .replace("-----END PUBLIC KEY-----", ""), Base64.NO_WRAP));
            }

            @Override
            public void onFail(int code, String msg) {
                callback.onKeyError(msg);
            }

            @Override
            public void onError(int code, Call call, Exception e) {
                callback.onKeyError(e.getMessage());
            }
        });
    }
}
