/*
 * Keeps process-wide SDK state. init stores the Application, registers lifecycle callbacks that
 * count live and started activities and track going to the background, saves the server URLs, and
 * configures the shared OkGo HTTP client with device headers and timeouts. The singleton from
 * getInstance registers or logs out a push uuid with the server after checking its inputs, and
 * reports each outcome to a GdcaResponseListener. Registration re-sends on some server failures,
 * up to five times. setHttpDebug must be called before init for logging to apply, and init or
 * setApp must run before getAppId or getAppSecret, which pass app to the preferences lookup.
 */
package cn.com.branerio.microSign;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import cn.com.branerio.microSign.api.JPushHelperApi;
import cn.com.branerio.microSign.constants.ErrorConstant;
import cn.com.branerio.microSign.constants.LocalStorageUtils;
import cn.com.branerio.microSign.model.CloudBizInfo;
import cn.com.branerio.microSign.model.RequestCallBack;
import cn.com.branerio.microSign.model.ResponseContent;
import cn.com.branerio.microSign.utils.DeviceInfo;
import cn.com.branerio.microSign.utils.NetworkUtil;
import cn.com.branerio.microSign.utils.PreferencesUtil;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.Utils;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.interceptor.HttpLoggingInterceptor;
import com.lzy.okgo.model.HttpHeaders;
import com.tencent.smtt.sdk.QbSdk;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

import okhttp3.OkHttpClient;

import org.json.JSONException;

public class SdkManager {


    /**
     * Holds the listener set through loginListener; it is public, so callers may also assign it
     * directly.
     */
    public GdcaResultJPushListener gdcaResultJPushListener;
    /**
     * Raised in onActivityCreated and lowered in onActivityDestroyed, so it counts only activities
     * created after init registered the callbacks.
     */
    private static int currentActivityCount;
    /**
     * Started minus stopped activities; when it falls to 0, the app is marked as in the
     * background.
     */
    private static int runningActivityCount;
    //是否处于后台
    private static boolean isRunInBackground;
    /**
     * Null until init or setApp runs; getCurrentActivityCount reports 0 while it is null.
     */
    private static Application app;
    /**
     * 开发者ID
     */
    private static String app_id = "";
    /**
     * 开发者密钥
     */
    private static String app_secret = "";
    /*
       是否开启log日志
     */

    private static boolean isHttpDebug;
    /**
     * Navigation bar colour as a hex string, white by default and replaced by setNavBarColor.
     */
    public static String barColor = "#ffffff";
    /**
     * Title colour as a hex string, black by default and replaced by setNavBarTitleColor.
     */
    public static String titleColor = "#000000";


    /**
     * Keyed by activity.toString(), filled on create and emptied on destroy. Soft references mean
     * the map alone does not keep an activity strongly reachable.
     */
    private static final Map<String, SoftReference<Activity>> activityMap = new HashMap<>();
    /**
     * volatile so that a thread passing the unlocked null check in getInstance sees a fully built
     * instance.
     */
    private static volatile SdkManager mInstance;




    public static Application getApp() {
        return app;
    }

    /**
     * When app_id is empty, returns the first element of the pair stored in preferences, but only
     * if that pair has exactly two entries; otherwise returns app_id as it stands.
     */
    public static String getAppId() {
        if (TextUtils.isEmpty(app_id)) {
            String[] strings = PreferencesUtil.getAppIdSecret(app);
            if (strings.length==2) {
                return strings[0];
            }
        }
        return app_id;
    }

    /**
     * Same lookup as getAppId, but takes the second element of the stored pair.
     */
    public static String getAppSecret() {
        if (TextUtils.isEmpty(app_secret)) {
            String[] strings = PreferencesUtil.getAppIdSecret(app);
            if (strings.length==2) {
                return strings[1];
            }
        }
        return app_secret;
    }

    public static int getCurrentActivityCount() {
        return app == null ? 0 : currentActivityCount;
    }


    /**
     * Double-checked locking: the lock is taken only while no instance exists, and the second
     * check stops two racing threads from each creating one.
     */
    public static SdkManager getInstance() {
        if (mInstance == null) {
            synchronized (SdkManager.class) {
                if (mInstance == null) {
                    mInstance = new SdkManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * 初始化全局服务地址（必须）
     */

    public static void init(Application application, String apiServerUrl, String h5ServerUrl) {
        // app is stored first because NetworkUtil.setPath on the following lines reads the static
        // field.
        setApp(application);
        // Each call registers another callback, so calling init more than once makes every
        // lifecycle event count more than once.
        SdkManager.registerActivityStateCallBack(application);
        Utils.init(application);
        // Both URLs are saved before setPath, which reads the server URL back from
        // LocalStorageUtils.
        LocalStorageUtils.setH5Url(h5ServerUrl);
        LocalStorageUtils.setServerUrl(apiServerUrl);
        NetworkUtil.setPath(app, LocalStorageUtils.getServerUrl());
        //初始化okGo
        try {
            HttpHeaders headers = new HttpHeaders();
            // Added as common headers, so every OkGo request carries the medium type, device id,
            // OS version, device model and app version.
            headers.put("mediumType", "1");
            headers.put("medium",     DeviceInfo.getDeviceId(application));
            headers.put("sysVersion", DeviceInfo.getAndroidRelease());
            headers.put("phoneModel", DeviceInfo.getManufacturer() + " " + DeviceInfo.getModel());
            headers.put("appVersion", AppUtils.getAppVersionName());
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            // Reads and writes may take up to 30 seconds each; connecting may take up to 10
            // seconds.
            builder.readTimeout(30000L, TimeUnit.MILLISECONDS);
            builder.writeTimeout(30000L, TimeUnit.MILLISECONDS);
            builder.connectTimeout(10000L, TimeUnit.MILLISECONDS);
            // isHttpDebug is read only here, so a setHttpDebug call made after init has no effect
            // on logging.
            if (isHttpDebug) {
                //log日志拦截器
                HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor("sdk");
                //log日志拦截器输出bug级别
                httpLoggingInterceptor.setPrintLevel(HttpLoggingInterceptor.Level.BODY);
                httpLoggingInterceptor.setColorLevel(Level.INFO);
                builder.addInterceptor(httpLoggingInterceptor);
            }
            // Caching is off and OkGo's own retry count is 0, so the only retries are the ones
            // postJPushRegister issues itself.
            com.lzy.okgo.OkGo.getInstance().init(application).setOkHttpClient(builder.build()).setCacheMode(CacheMode.NO_CACHE).setCacheTime(-1L).setRetryCount(0).addCommonHeaders(headers);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Sets up the Tencent X5 web core: downloads are allowed without Wi-Fi and the loader settings
     * are applied. forceSysWebView runs right after initialisation starts, and again in the
     * callback when the X5 core loaded, so the system WebView is requested either way.
     */
    public static void initX5WebView(Context context) {

        //腾讯X5内核
        QbSdk.setDownloadWithoutWifi(true);
        Map<String, Object> map = new HashMap<>();
        map.put("use_speedy_classloader", true);
        map.put("use_dexloader_service", true);
        map.put("use_private_classloader", true);
        QbSdk.initTbsSettings(map);
        LogUtils.i("initX5WebView：" + "---");
        QbSdk.initX5Environment(context, new QbSdk.PreInitCallback() {
            @Override
            public void onCoreInitFinished() {
            }

            @Override
            public void onViewInitFinished(boolean isX5) {
                LogUtils.i("x5内核使用：" + isX5);
                if (isX5) {
                    QbSdk.forceSysWebView();
                }
            }
        });
        QbSdk.forceSysWebView();
    }

    /**
     * Only one listener is held; each call replaces the previous one.
     */
    public void loginListener(GdcaResultJPushListener gdcaResultJPushListener) {
        this.gdcaResultJPushListener = gdcaResultJPushListener;
    }
    public static void setNavBarColor(String color) {
        barColor = color;
    }

    public static void setNavBarTitleColor(String color) {
        titleColor = color;
    }


    /**
     * Takes the work number from CloudBizInfo's relBizNo, so an empty stored value ends in the
     * validation error of the overload below.
     */
    public void postJPushRegisterSuccess(Context context, String jpushUuid, String jpushAppKey, final GdcaResponseListener<ResponseContent> listener) {
        CloudBizInfo cloudBizInfo = CloudBizInfo.getInstance(context);
        String workNo = cloudBizInfo.getRelBizNo();
        postJPushRegisterSuccess(context, workNo, jpushUuid, jpushAppKey, listener);
    }

    /**
     * Checks workNo, then jpushUuid, then jpushAppKey. The first empty one is reported as
     * OTHER_ERROR and no request is sent. For example, with workNo and jpushUuid both empty, only
     * the work-number error is reported. A null listener is tolerated.
     */
    public void postJPushRegisterSuccess(Context context, String workNo, String jpushUuid, String jpushAppKey, final GdcaResponseListener<ResponseContent> listener) {
        if (TextUtils.isEmpty(workNo)) {
            if (listener != null) {
                listener.onResponseError(ErrorConstant.OTHER_ERROR.getErrorCode(), "工号不能为空");
            }
            return;
        }
        if (TextUtils.isEmpty(jpushUuid)) {
            if (listener != null) {
                listener.onResponseError(ErrorConstant.OTHER_ERROR.getErrorCode(), "jpushUuid不能为空");
            }
            return;
        }
        if (TextUtils.isEmpty(jpushAppKey)) {
            if (listener != null) {
                listener.onResponseError(ErrorConstant.OTHER_ERROR.getErrorCode(), "jpushAppKey不能为空");
            }
            return;
        }
        postJPushRegister(context, workNo, jpushUuid, jpushAppKey, listener);
    }

    /**
     * Shared by every registration made through this instance, and reset to 0 once a registration
     * succeeds or the retries run out.
     */
    private int count = 0;

    /**
     * Sends the registration and reacts to the reply. On success, it stores the uuid in
     * CloudBizInfo and notifies the listener. Code 610001 is reported at once. Any other server
     * failure re-sends through this same method while count is below 5.
     */
    private void postJPushRegister(final Context context, final String workNo, final String jpushUuid, final String jpushAppKey, final GdcaResponseListener<ResponseContent> listener) {
        try {
            JPushHelperApi.postJPushRegisterSuccess(context, workNo, jpushUuid, jpushAppKey, new RequestCallBack() {
                @Override
                public void onSuccess(ResponseContent responseContent) {
                    if (responseContent.isSuccess()) {
                        // count is reset first, so a later registration starts with a full set of
                        // retries.
                        count = 0;
                        CloudBizInfo.getInstance(context).setJpushUuid(jpushUuid);
                        // Called after setJpushUuid so that saveLocation runs with the new uuid
                        // already set.
                        CloudBizInfo.getInstance(context).saveLocation(context);
                        if (listener != null) {
                            listener.onResponseSuccess(responseContent);
                        }
                    } else {
                        if (610001 == responseContent.getCode()) {
                            if (listener != null) {
                                listener.onResponseError(responseContent.getCode(), "" + responseContent.getMessage());
                            }
                        } else {
                            // count is checked before it is raised. Starting from 0, failures seen
                            // at counts 0 through 4 each trigger a re-send, and a failure seen at
                            // count 5 is reported and resets count to 0.
                            if (count < 5) {
                                postJPushRegister(context, workNo, jpushUuid, jpushAppKey, listener);
                                count++;
                            } else {
                                if (listener != null) {
                                    listener.onResponseError(responseContent.getCode(), "" + responseContent.getMessage());
                                }
                                count = 0;

                            }

                        }

                    }
                }

                @Override
                public void onError(int code, okhttp3.Call call, Exception e) {
                    if (listener != null) {
                        listener.onResponseError(code, "" + e.getMessage());
                    }
                }

                @Override
                public void onFail(int code, String msg) {
                    if (listener != null) {
                        listener.onResponseError(code, "" + msg);
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Checks workNo and then jpushUuid, with the same early error returns as registration, then
     * sends the logout once with no retry. Any parsed reply goes to onResponseSuccess without
     * checking isSuccess, so the listener must check it. Local CloudBizInfo state is left as it
     * is.
     */
    public void jpushLogOut(final Context context, String workNo, final String jpushUuid, final GdcaResponseListener<ResponseContent> listener) {
        if (TextUtils.isEmpty(workNo)) {
            if (listener != null) {
                listener.onResponseError(ErrorConstant.OTHER_ERROR.getErrorCode(), "工号不能为空");
            }
            return;
        }
        if (TextUtils.isEmpty(jpushUuid)) {
            if (listener != null) {
                listener.onResponseError(ErrorConstant.OTHER_ERROR.getErrorCode(), "jpushUuid不能为空");
            }
            return;
        }
        try {
            JPushHelperApi.jpushLogOut(context, workNo, jpushUuid, new RequestCallBack() {
                @Override
                public void onSuccess(ResponseContent responseContent) {
                    if (listener != null) {
                        listener.onResponseSuccess(responseContent);
                    }
                }

                @Override
                public void onError(int code, okhttp3.Call call, Exception e) {
                    if (listener != null) {
                        listener.onResponseError(code, "" + e.getMessage());
                    }

                }

                @Override
                public void onFail(int code, String msg) {
                    if (listener != null) {
                        listener.onResponseError(code, "" + msg);
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    /**
     * The callbacks update the static counters, the background flag and activityMap; Android
     * invokes them on the main thread.
     */
    private static void registerActivityStateCallBack(Application application) {


        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                ++currentActivityCount;
                // The default toString includes the class name and identity hash, which keeps keys
                // distinct for the instances that are live at the same time.
                activityMap.put(activity.toString(), new SoftReference<>(activity));
            }

            @Override
            public void onActivityStarted(Activity activity) {
                ++runningActivityCount;
                // The flag is cleared on the first start after going to the background. The
                // relBizNo and push uuid read here are not used further.
                if (isRunInBackground) {
                    isRunInBackground = false;
                    CloudBizInfo cloudBizInfo = CloudBizInfo.getInstance(activity);
                    String uuid = cloudBizInfo.getRelBizNo();
                    if (!TextUtils.isEmpty(uuid)) {
                        // 回到前台时暂不处理
                        TextUtils.isEmpty(cloudBizInfo.getJpushUuid());
                    }

                }
            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {
                // When one activity opens another, Android starts the new activity before stopping
                // the old one, so the count stays above 0. It reaches 0 only when the last visible
                // activity stops.
                --runningActivityCount;
                if (runningActivityCount == 0) {
                    isRunInBackground = true;

                }

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Mirrors onActivityCreated, so both the count and the map drop this activity.
                --currentActivityCount;
                activityMap.remove(activity.toString());
            }
        });
    }


    /**
     * init also calls this; calling it alone sets app without registering callbacks or configuring
     * the network.
     */
    public static void setApp(Application app) {
        SdkManager.app = app;
    }


    /**
     * Takes effect only if called before init, which is the only place the flag is read.
     */
    public static void setHttpDebug(boolean httpDebug) {
        isHttpDebug = httpDebug;
    }


}
