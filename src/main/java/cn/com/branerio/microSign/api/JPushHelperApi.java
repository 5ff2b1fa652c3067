/*
 * Builds the JSON bodies for push registration and push logout and posts them through OkHttpUtils
 * to paths under NetworkUtil.getPath(). Results reach the given RequestCallBack.
 */
package cn.com.branerio.microSign.api;

import android.content.Context;

import cn.com.branerio.microSign.model.RequestCallBack;
import cn.com.branerio.microSign.utils.NetworkUtil;
import cn.com.branerio.microSign.utils.OkHttpUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Push registration and push logout on the SDK gateway, sent as OkHttpUtils' signed body.
 */
public class JPushHelperApi {

    /**
     * The same JSONObject goes to doPostString both as body text and as the object itself;
     * JSONException from put reaches the caller.
     */
    public static void postJPushRegisterSuccess(Context context, String workNo, String jpushUuid, String jpushAppKey, RequestCallBack callBack) throws JSONException {
        JSONObject params = new JSONObject();
        params.put("workNo", workNo);
        params.put("jpushUuid", jpushUuid);
        params.put("jpushAppKey", jpushAppKey);
        OkHttpUtils.getInstance().doPostString(context, true, NetworkUtil.getPath() + "/api/v1/jpush/register", params.toString(), params, callBack);
    }

    /**
     * Sends the same work number and push id as registration, without the app key.
     */
    public static void jpushLogOut(Context context, String workNo, String jpushUuid, RequestCallBack callBack) throws JSONException {
        JSONObject params = new JSONObject();
        params.put("workNo", workNo);
        params.put("jpushUuid", jpushUuid);
        OkHttpUtils.getInstance().doPostString(context, true, NetworkUtil.getPath() + "/api/v1/jpush/logout", params.toString(), params, callBack);
    }
}
