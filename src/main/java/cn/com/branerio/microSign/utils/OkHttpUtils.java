/*
 * Builds the SDK's HTTP requests, sends them through OkGo, and turns each reply into calls on a
 * RequestCallBack or RequestH5CallBack. The signed path runs from the public doPostString
 * overloads through formDataBase64 to the doPostString overload that takes a ready body string and
 * a retry flag. formDataBase64 wraps form data with a timestamp, a random bussNo, the app id and a
 * SHA-256 signInfo. The overload that sends adds randomNum and verifyInfo headers, posts the JSON
 * and passes a successful body to sendSuccessResultCallback. That method reads code, content, data
 * and message into a ResponseContent, shows a dialog for two special codes and forwards the rest
 * to onSuccess. getH5Request and postH5Request are not signed; they parse the body with fastjson
 * into the callback's own type argument. The only state is the lazily created shared instance.
 */
package cn.com.branerio.microSign.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import cn.com.branerio.microSign.SdkManager;
import cn.com.branerio.microSign.constants.ErrorConstant;
import cn.com.branerio.microSign.constants.LocalStorageUtils;
import cn.com.branerio.microSign.dialog.AlertDialogClickAdapter;
import cn.com.branerio.microSign.model.RequestCallBack;
import cn.com.branerio.microSign.model.RequestH5CallBack;
import cn.com.branerio.microSign.model.ResponseContent;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.Utils;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.base.Request;

import com.lzy.okgo.callback.StringCallback;

import java.io.File;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownServiceException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络请求管理类(单例)
 */

public class OkHttpUtils {

    /**
     * Written only inside initClient's lock; volatile lets a thread that sees a non-null reference
     * also see a fully constructed object.
     */
    private static volatile OkHttpUtils mInstance;  //单例流程

    /**
     * 获取请求管理类的实例
     */
    public static OkHttpUtils getInstance() {
        // Delegates to initClient, so both entry points hand out the same shared instance.
        return initClient();
    }

    /**
     * Double-checked locking. The unlocked test avoids taking the monitor once the instance
     * exists. The second test inside the lock stops two threads that both saw null from each
     * creating one.
     */
    public static OkHttpUtils initClient() {
        if (mInstance == null) {
            synchronized (OkHttpUtils.class) {
                if (mInstance == null) {
                    mInstance = new OkHttpUtils();
                }
            }
        }
        return mInstance;
    }


    /**
     * 生成带签名信息的body体
     */
    private String formDataBase64(Context context, String interfaceName, String formData,
                                  boolean needVerify, String... signMiMa) throws JSONException {
        // A new random UUID on every call, so two requests with identical data still differ in
        // bussNo and therefore in signInfo.
        String bussNo = "" + UUID.randomUUID();
        JSONObject jsonObject = new JSONObject();
        // Read once and reused, so the timestamp in the body and the one in the signed text are
        // the same string.
        String timestamp = String.valueOf(System.currentTimeMillis());
        jsonObject.put("timestamp", timestamp);
        jsonObject.put("bussNo", bussNo);
        jsonObject.put("app_id", SdkManager.getAppId());
        // put stores formData as a string value, so JSON text passed here is sent as an escaped
        // string inside the body, not as a nested object.
        jsonObject.put("data", formData);

        //一张照片放入photo，两张照片放入p1、p2
        if (signMiMa != null) {
            // Exactly one non-empty value gives attachment the text {"photo":value}. The
            // doPostString overloads pass a single null, which arrives as a one-element array
            // holding null, so no attachment key is written.
            if (signMiMa.length == 1 && signMiMa[0] != null && signMiMa[0].length() > 0) {
                JSONObject jsonPhoto = new JSONObject();
                jsonPhoto.put("photo", signMiMa[0]);
                jsonObject.put("attachment", jsonPhoto.toString());
            }
            // Two values need both to be non-empty; if either is null or empty, no attachment is
            // added. Arrays of three or more values match neither test and are ignored.
            if (signMiMa.length == 2 && signMiMa[0] != null && signMiMa[0].length() > 0 && signMiMa[1] != null && signMiMa[1].length() > 0) {
                JSONObject jsonPhoto = new JSONObject();
                jsonPhoto.put("p1", signMiMa[0]);
                jsonPhoto.put("p2", signMiMa[1]);
                jsonObject.put("attachment", jsonPhoto.toString());
            }
        }

        // The signed text has a fixed key order: app_id, bussNo, data, timestamp, app_secret. For
        // example "app_id=A&bussNo=<uuid>&timestamp=<millis>&app_secret=S" when verification is
        // off. The secret is hashed but never placed in the body, so the server must rebuild the
        // same string to check signInfo.
        StringBuilder orgin = new StringBuilder();

        // The signed text is built separately from the JSON object, so the order of keys in the
        // body has no effect on signInfo.
        orgin.append("app_id=" + SdkManager.getAppId());
        // bussNo always comes from a UUID, so this pair is always appended.
        if (bussNo != null && bussNo.length() > 0)
            orgin.append("&bussNo=" + bussNo);
        // The only call to formDataBase64 passes needVerify as true, so non-empty data is always
        // signed. For example, formData "{}" appends "&data={}" raw, without escaping.
        if (formData != null && formData.length() > 0 && needVerify)
            orgin.append("&data=" + formData);
        orgin.append("&timestamp=" + timestamp);
        orgin.append("&app_secret=" + SdkManager.getAppSecret());
        //对签名原文做SHA256摘要
        String mdBytes = EncryptUtils.encryptSHA256ToString(orgin.toString().getBytes());
        // signInfo is put after the fields it covers. The attachment is in the body but not in the
        // signed text, so it is not covered by the hash.
        jsonObject.put("signInfo", mdBytes);
        return jsonObject.toString();
    }

    /**
     * A JSON object with the fields of formData and, under "attachment", a JSON array in which
     * each non-null entry of the varargs becomes {"fileBase64Data": value}. A single null argument
     * yields "[]", while empty strings are kept.
     */
    private String formDataGenerate(Context context, String interfaceName, JSONObject formData,
                                    boolean needVerify, String... signMiMa) throws JSONException {

        // Entries keep the varargs order. Null values are skipped, so the list can be shorter than
        // the argument array.
        List<Map<String, Object>> photoListInfos = new ArrayList<Map<String, Object>>();

        if (signMiMa != null && signMiMa.length > 0) {
            for (String filePath : signMiMa) {
                if (filePath != null) {
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("fileBase64Data", filePath);
                    photoListInfos.add(map);
                }
            }
        }
        // Re-parsing the text makes a separate object, so adding attachment never changes the
        // caller's JSONObject. A null formData gives an object holding only attachment.
        JSONObject jsonObject = formData == null ? new JSONObject() : new JSONObject(formData.toString());
        // fastjson serialises the list to text, so attachment is a string holding a JSON array,
        // e.g. "[{\"fileBase64Data\":\"abc\"}]", not a nested array.
        jsonObject.put("attachment", JSON.toJSONString(photoListInfos));
        return jsonObject.toString();

    }


    /**
     * 普通post 支持string 回调
     */
    public void doPostString(final Context context, final boolean needTimeOut, final String interfaceName, String formData, JSONObject params,
                             final RequestCallBack callBack) throws JSONException {
        // Passes a null attachment and keeps the caller's needTimeOut, which later becomes the
        // retry flag.
        doPostString(context, needTimeOut, interfaceName, formData, params, null, callBack);
    }

    /**
     * Builds an unsigned body from params plus one attachment entry per non-null file string. It
     * then posts it through the header-signing doPostString, with needTimeOut passed as its
     * needRetry.
     */
    public void doMultiAttachmentPostString(final Context context, final boolean needTimeOut, final String interfaceName, String formData, JSONObject params,
                                            final String[] files, final RequestCallBack callBack) throws JSONException {

        String bodyInfo = formDataGenerate(context, formData, params, true, files);
        doPostString(context, interfaceName, bodyInfo, needTimeOut, callBack);
    }

    /**
     * Returns a configured POST without sending it; the caller must execute it. With files, it
     * builds a multipart form in which every body key becomes a text field and only the first file
     * is added, under "file". Otherwise the whole body is sent as JSON.
     */
    public PostRequest<String> generateRequest(final Context context, final boolean needTimeOut,
                                               final String interfaceName, String formData, JSONObject params, final String attachmentStr,
                                               List<File> fileList, boolean isMulti) throws JSONException {
        // A single attachmentStr gives one attachment entry when non-null, or "[]" when null.
        String bodyInfo = formDataGenerate(context, formData, params, true, attachmentStr);

        JSONObject jsonObject = new JSONObject(bodyInfo);

        // getString turns non-string values into their text. Nested objects in params therefore
        // travel as JSON text in a form field, and attachment already is a string.
        Iterator<String> iterator = jsonObject.keys();

        PostRequest<String> request = null;

        HttpParams httpParams = new HttpParams();
        while (iterator.hasNext()) {
            String key = iterator.next();
            httpParams.put(key, jsonObject.getString(key));
        }

        // A null or empty list takes the JSON branch, so a request with no files is never
        // multipart.
        if (null != fileList && fileList.size() > 0) {
            request = com.lzy.okgo.OkGo.<String>post(interfaceName).tag(context)
                    .isMultipart(true)
                    .params(httpParams)
                    .params("file", fileList.get(0));

        } else {
            // No headers are added on either branch, unlike the header-signing doPostString, which
            // sets randomNum and verifyInfo.
            request = com.lzy.okgo.OkGo.<String>post(interfaceName).tag(context)
                    .upJson(bodyInfo);
        }
        return request;
    }

    /**
     * 普通post 支持string 回调
     */
    public void doPostString(final Context context, final String interfaceName, String formData, JSONObject params,
                             final RequestCallBack callBack) throws JSONException {
        // Defaults needTimeOut to true and the attachment to null.
        doPostString(context, true, interfaceName, formData, params, null, callBack);
    }

    /**
     * 普通post 支持string 回调
     */
    public void doPostString(final Context context, final boolean needTimeOut, final String interfaceName, String formData, JSONObject params, String attachmentStr,
                             final RequestCallBack callBack) throws JSONException {
        String bodyInfo = formDataBase64(context, interfaceName, formData, true, attachmentStr);
        // The signed envelope goes to the sending overload. needTimeOut is reused there as the
        // needRetry flag that reaches onTimeout.
        doPostString(context, interfaceName, bodyInfo, needTimeOut, callBack);
    }


    /**
     * Recursively turns a JSONArray into a List. Nested arrays become lists and objects become
     * maps. Other values, including JSONObject.NULL entries, are kept as they are.
     */
    private List<Object> toList(JSONArray array) throws JSONException {
        List<Object> list = new ArrayList<Object>();
        for (int i = 0; i < array.length(); i++) {
            Object value = array.get(i);
            if (value instanceof JSONArray) {
                value = toList((JSONArray) value);
            } else if (value instanceof JSONObject) {
                value = toMap((JSONObject) value);
            }
            list.add(value);
        }
        return list;
    }

    /**
     * Entry point that converts a whole JSONObject into nested Java maps and lists through toMap.
     */
    private Map<String, Object> jsonToMap(JSONObject json) throws JSONException {
        Map<String, Object> retMap = new HashMap<String, Object>();
        if (json != JSONObject.NULL) {
            retMap = toMap(json);
        }
        return retMap;
    }


    /**
     * Each value is converted by its type: arrays through toList, objects through this method
     * again. The recursion goes one level deeper per nesting level, so the result holds only Java
     * collections and leaf values.
     */
    private Map<String, Object> toMap(JSONObject object) throws JSONException {
        Map<String, Object> map = new HashMap<String, Object>();
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = object.get(key);
            if (value instanceof JSONArray) {
                value = toList((JSONArray) value);
            } else if (value instanceof JSONObject) {
                value = toMap((JSONObject) value);
            }
            map.put(key, value);
        }
        return map;
    }

    /**
     * 请求GET
     */
    public void getH5Request(final Context context, HashMap<String, String> headers, final String interfaceName, final RequestH5CallBack callBack) {
        // Copies the caller's headers one by one; a null map sends none. Unlike postH5Request, no
        // Authorization token is added here.
        HttpHeaders httpHeaders = new HttpHeaders();
        if (null != headers) {
            for (String headerKey : headers.keySet()) {
                httpHeaders.put(headerKey, headers.get(headerKey));
            }
        }
        // Asynchronous. The request is tagged with the context, and every outcome arrives through
        // the StringCallback below.
        com.lzy.okgo.OkGo.<String>get(interfaceName).tag(context)
                .headers(httpHeaders)
                .execute(new StringCallback() {
                    // OkGo calls onStart before sending and onFinish after onSuccess or onError,
                    // so onBefore and onAfter bracket each result callback.
                    @Override
                    public void onStart(Request<String, ? extends Request> request) {
                        if (null != callBack) {
                            callBack.onBefore();
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (null != callBack) {
                            callBack.onAfter();
                        }
                    }

                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            if (response.isSuccessful()) {
                                // Parse failures, and exceptions thrown by the callback's own
                                // onSuccess, land in the inner catch and are reported as
                                // JSON_ERROR through onFail.
                                try {
                                    // The target type is the first type argument of the callback's
                                    // superclass. For new RequestH5CallBack<Foo>(){} it is Foo. A
                                    // callback class with no parameterized superclass makes this
                                    // cast throw, which is reported as JSON_ERROR.
                                    Type type = ((ParameterizedType) callBack.getClass().getGenericSuperclass()).getActualTypeArguments()[0];
                                    final String strReponse = response.body();
                                    if (null != callBack)
                                        callBack.onSuccess(com.alibaba.fastjson.JSON.parseObject(strReponse, type));
                                } catch (Exception e) {
                                    if (null != callBack)
                                        callBack.onFail(ErrorConstant.JSON_ERROR.getErrorCode(), ErrorConstant.JSON_ERROR.getMsg());
                                }
                            } else if (null != callBack) {
                                // Runs only for codes outside 2xx. Codes 400, 404 and 500 get a
                                // fixed message; any other code, e.g. 403, reports its number with
                                // an empty message.
                                String msg = "";
                                switch (response.code()) {
                                    case 200:
                                        break;
                                    case 400:
                                        msg = "请求中有语法问题，或不能满足请求";
                                        break;
                                    case 404:
                                        msg = "服务器找不到给定的资源";
                                        break;
                                    case 500:
                                        msg = "服务器不能完成请求";
                                        break;
                                    default:
                                        break;
                                }
                                callBack.onFail(response.code(), msg);
                            }
                        } catch (Exception e) {
                            // Anything thrown outside the inner try, such as from onFail, becomes
                            // onError with OTHER_ERROR and no Call.
                            e.printStackTrace();
                            if (null != callBack)
                                callBack.onError(ErrorConstant.OTHER_ERROR.getErrorCode(), null, e);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        if (null != callBack) {
                            Exception exception = null;
                            // The connectivity check runs first, so an offline device is reported
                            // as offline whatever exception the response carries. A null context
                            // falls back to ActivityUtils.getTopActivity().
                            if (!NetworkUtil.networkConnected(context == null ? ActivityUtils.getTopActivity() : context)) {
                                exception = new Exception("您的手机没有联网");
                                callBack.onError(ErrorConstant.NETWORK_TIMEOUT_ERROR.getErrorCode(), null, exception);
                            } else if (response.getException() instanceof SocketException) {
                                // Socket failures and timeouts both report NETWORK_TIMEOUT_ERROR
                                // and differ only in message. SocketTimeoutException is not a
                                // SocketException subtype, so the first test does not catch
                                // timeouts.
                                exception = new Exception("网络异常");
                                callBack.onError(ErrorConstant.NETWORK_TIMEOUT_ERROR.getErrorCode(), null, exception);
                            } else if (response.getException() instanceof SocketTimeoutException) {
                                exception = new Exception("服务器超时");
                                callBack.onError(ErrorConstant.NETWORK_TIMEOUT_ERROR.getErrorCode(), null, exception);
                            } else {
                                TextUtils.isEmpty(response.getException().getMessage());
                                // Other failures use the HTTP status code itself as the error code
                                // and response.message() as the text. If reading the message
                                // throws, a fixed text is used instead.
                                try {
                                    exception = new Exception(response.message());
                                } catch (Exception e) {
                                    exception = new Exception("服务器异常");
                                }
                                callBack.onError(response.code(), null, exception);
                            }
                            if (null != response) {
                                response.getException();
                            }
                        }
                    }
                });
    }


    /**
     * 请求POST
     */
    public void postH5Request(final Context context, HashMap<String, String> headers, final String interfaceName, final com.alibaba.fastjson.JSONObject paramsMap, final RequestH5CallBack callBack) {
        HttpHeaders httpHeaders = new HttpHeaders();
        if (null != headers) {
            // The stored token is added only when a headers map is given, so a null map sends
            // neither the token nor any other header.
            String token = LocalStorageUtils.getUserToken();
            if (!TextUtils.isEmpty(token)) {
                httpHeaders.put("Authorization", token);
            }
            // Caller headers are applied after the token, so an "Authorization" entry in headers
            // takes precedence for that key.
            for (String headerKey : headers.keySet()) {
                httpHeaders.put(headerKey, headers.get(headerKey));
            }
        }
        // paramsMap must be non-null, because toJSONString runs while the request is being built,
        // before anything is sent.
        com.lzy.okgo.OkGo.<String>post(interfaceName)
                .tag(context)
                .headers(httpHeaders)
                .upJson(paramsMap.toJSONString())
                .execute(new StringCallback() {
                    @Override
                    public void onStart(Request<String, ? extends Request> request) {
                        if (null != callBack) {
                            callBack.onBefore();
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (null != callBack) {
                            callBack.onAfter();
                        }
                    }

                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            if (response.isSuccessful()) {
                                try {
                                    Type type = ((ParameterizedType) callBack.getClass().getGenericSuperclass()).getActualTypeArguments()[0];
                                    final String strReponse = response.body();
                                    if (null != callBack)
                                        callBack.onSuccess(com.alibaba.fastjson.JSON.parseObject(strReponse, type));
                                } catch (Exception e) {
                                    if (null != callBack)
                                        callBack.onFail(ErrorConstant.JSON_ERROR.getErrorCode(), ErrorConstant.JSON_ERROR.getMsg());
                                }
                            } else if (null != callBack) {
                                String msg = "";
                                switch (response.code()) {
                                    case 200:
                                        break;
                                    case 400:
                                        msg = "请求中有语法问题，或不能满足请求";
                                        break;
                                    case 404:
                                        msg = "服务器找不到给定的资源";
                                        break;
                                    case 500:
                                        msg = "服务器不能完成请求";
                                        break;
                                    default:
                                        break;
                                }
                                callBack.onFail(response.code(), msg);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (null != callBack)
                                callBack.onError(ErrorConstant.OTHER_ERROR.getErrorCode(), null, e);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        if (null != callBack) {
                            Exception exception = null;
                            if (!NetworkUtil.networkConnected(context == null ? ActivityUtils.getTopActivity() : context)) {
                                exception = new Exception("您的手机没有联网");
                                callBack.onError(ErrorConstant.NETWORK_TIMEOUT_ERROR.getErrorCode(), null, exception);
                            } else if (response.getException() instanceof SocketException) {
                                exception = new Exception("网络异常");
                                callBack.onError(ErrorConstant.NETWORK_TIMEOUT_ERROR.getErrorCode(), null, exception);
                            } else if (response.getException() instanceof SocketTimeoutException) {
                                exception = new Exception("服务器超时");
                                callBack.onError(ErrorConstant.NETWORK_TIMEOUT_ERROR.getErrorCode(), null, exception);
                            } else {
                                TextUtils.isEmpty(response.getException().getMessage());
                                try {
                                    exception = new Exception(response.message());
                                } catch (Exception e) {
                                    exception = new Exception("服务器异常");
                                }
                                // Unlike getH5Request, an empty message is replaced by text that
                                // carries the status code. For example, code 502 with no reason
                                // gives "服务器异常,错误码:502".
                                if (TextUtils.isEmpty(exception.getMessage()))
                                    exception = new Exception("服务器异常,错误码:" + response.code());
                                callBack.onError(response.code(), null, exception);
                            }
                            if (null != response) {
                                response.getException();
                            }
                        }
                    }
                });
    }


    /**
     * 请求POST
     */
    public void doPostString(final Context context, final String interfaceName, String params, final boolean needRetry, final RequestCallBack callBack) {
        // Reads the stored "sp_tokenUuid" value, which is hashed below but never sent itself.
        String androidId = (String) PreferencesUtil.getInstance(Utils.getApp().getApplicationContext()).getParam("sp_tokenUuid", "");
        // verifyInfo is the SHA-256 of randomNum followed by the token. For example, "42" and
        // "abc" hash "42abc". randomNum travels as its own header.
        String randomNum = RandomUtils.getNum(100000) + "";
        StringBuilder signOriginSB = new StringBuilder();
        signOriginSB.append(randomNum);
        signOriginSB.append(androidId);
        String mdBytesVerity = EncryptUtils.encryptSHA256ToString(signOriginSB.toString().getBytes());
        // This request is not tagged with a context. params is sent as the JSON body unchanged.
        com.lzy.okgo.OkGo.<String>post(interfaceName)
                .headers("randomNum", randomNum)
                .headers("verifyInfo", mdBytesVerity)
                .upJson(params)
                .execute(new StringCallback() {
                    @Override
                    public void onStart(Request<String, ? extends Request> request) {
                        if (null != callBack) {
                            callBack.onBefore();
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (null != callBack) {
                            callBack.onAfter();
                        }
                    }

                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            // A 2xx body goes to sendSuccessResultCallback for parsing. Non-2xx
                            // codes use the same message mapping as the H5 requests.
                            if (response.isSuccessful()) {
                                final String strReponse = response.body();
                                sendSuccessResultCallback(context, interfaceName, null, strReponse, callBack);
                            } else if (null != callBack) {
                                String msg = "";
                                switch (response.code()) {
                                    case 200:
                                        break;
                                    case 400:
                                        msg = "请求中有语法问题，或不能满足请求";
                                        break;
                                    case 404:
                                        msg = "服务器找不到给定的资源";
                                        break;
                                    case 500:
                                        msg = "服务器不能完成请求";
                                        break;
                                    default:
                                        break;
                                }
                                callBack.onFail(response.code(), msg);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (null != callBack)
                                callBack.onError(ErrorConstant.OTHER_ERROR.getErrorCode(), null, e);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        if (null != callBack) {
                            Exception exception = null;
                            if (!NetworkUtil.networkConnected(context == null ? ActivityUtils.getTopActivity() : context)) {
                                exception = new Exception("您的手机没有联网");
                                callBack.onError(ErrorConstant.NETWORK_TIMEOUT_ERROR.getErrorCode(), null, exception);
                            } else if (response.getException() instanceof SocketException) {
                                exception = new Exception("网络异常");
                                callBack.onError(ErrorConstant.NETWORK_TIMEOUT_ERROR.getErrorCode(), null, exception);
                            } else if (response.getException() instanceof SocketTimeoutException) {
                                // Timeouts here call onTimeout with needRetry passed through,
                                // instead of onError.
                                callBack.onTimeout(needRetry, "服务器超时");
                            } else if (response.getException() instanceof UnknownServiceException) {
                                // OkHttp raises UnknownServiceException when cleartext HTTP is not
                                // permitted, which this message points to.
                                exception = new Exception("UnknownServiceException异常,请检查api地址或配置允许访问http请求!");
                                callBack.onError(ErrorConstant.NETWORK_TIMEOUT_ERROR.getErrorCode(), null, exception);
                            } else {
                                TextUtils.isEmpty(response.getException().getMessage());
                                try {
                                    exception = new Exception(response.message());
                                } catch (Exception e) {
                                    exception = new Exception("服务器异常");
                                }
                                callBack.onError(response.code(), null, exception);
                            }
                            if (null != response) {
                                response.getException();
                            }
                        }
                    }
                });
    }

    /**
     * 返回成功的结果
     */
    private void sendSuccessResultCallback(Context context, final String interfaceName, final Call call, final String strReponse, final RequestCallBack callBack) {
        // A null context is replaced by the top activity. The only caller passes a null call, so
        // onError below reports no Call.
        try {
            if (context == null)
                context = ActivityUtils.getTopActivity();
            // A body that is not a JSON object throws JSONException here and ends in onError with
            // OTHER_ERROR.
            final JSONObject jsonObject = new JSONObject(strReponse);
            final ResponseContent responseContent = new ResponseContent();
            // A missing or non-numeric code defaults to 1. For example, {"message":"x"} yields
            // code 1.
            final int messageCode = jsonObject.optInt("code", 1);
            responseContent.setCode(messageCode);
            responseContent.setContent("");
            // JSONObject.NULL prints as "null", so a JSON null, and also the string "null", counts
            // as absent.
            if (jsonObject.opt("content") != null && !jsonObject.opt("content").toString().equals("null")) {
                responseContent.setContent(jsonObject.opt("content").toString());
            }
            // data wins over content when both are present. {"content":"a","data":{"k":1}} stores
            // {"k":1} as text.
            if (jsonObject.has("data") && !jsonObject.opt("data").toString().equals("null")) {
                responseContent.setContent(jsonObject.opt("data").toString());
            }
            responseContent.setMessage(jsonObject.optString("message", ""));
            responseContent.isSuccess();
            // This dialog uses the passed context, or the fallback when it was null; the 990003
            // dialog below always uses ActivityUtils.getTopActivity().
            if (responseContent.getCode() == 750001) {
                // For code 750001 only the dialog is shown, and its OK button does nothing. The
                // callback gets neither onSuccess nor onFail, though onAfter still fires.
                AlertDialogUtils.getInstance().showSmartDialog(context,
                        null,
                        responseContent.getMessage(),
                        "",
                        "确定",
                        new AlertDialogClickAdapter() {
                            @Override
                            public void ok() {

                            }
                        });
            } else {
                // With a null callback, every other code is dropped, including the 990003 dialog.
                if (null != callBack) {
                    // For code 990003 the message is shown and the callback is not called.
                    // Pressing OK opens the top-level "data" value as a URL.
                    if (responseContent.getCode() == 990003) {
                        AlertDialogUtils.getInstance().showSmartDialog(ActivityUtils.getTopActivity(),
                                null,
                                responseContent.getMessage(),
                                "",
                                "确定",
                                new AlertDialogClickAdapter() {
                                    @Override
                                    public void ok() {
                                        // Reads the original reply rather than responseContent. An
                                        // empty or missing data value closes the dialog without
                                        // opening anything.
                                        String url = jsonObject.optString("data", "");
                                        if (TextUtils.isEmpty(url))
                                            return;
                                        Intent intent = new Intent();
                                        // This action string equals Intent.ACTION_VIEW, so the
                                        // system picks a handler, such as a browser for an http
                                        // URL.
                                        intent.setAction("android.intent.action.VIEW");
                                        Uri content_url = Uri.parse(url);
                                        intent.setData(content_url);
                                        ActivityUtils.startActivity(intent);
                                    }
                                });
                    } else {
                        // Every other code, success or not, reaches the caller as onSuccess. The
                        // caller then has to inspect the ResponseContent code.
                        callBack.onSuccess(responseContent);
                    }
                }
            }
        } catch (JSONException e) {
            // Only JSONException is caught here. Other exceptions reach the catch in the caller's
            // onSuccess, which also reports OTHER_ERROR.
            e.printStackTrace();
            if (null != callBack)
                callBack.onError(ErrorConstant.OTHER_ERROR.getErrorCode(), call, e);
        }
    }
}
