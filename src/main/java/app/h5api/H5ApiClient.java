/*
 * Sends the app's POST requests to its backend, with one static method per request and each result
 * delivered to a RequestH5CallBack. Every public method builds a URL, fills a fastjson JSONObject
 * body and passes both, with a header map, to OkHttpUtils.getInstance().postH5Request. Most URLs
 * start from NetworkUtil.getPath(), and several then swap each "system" in that URL for "sign".
 * Two private-business calls instead use a fixed base and headers signed by buildSignHeaders over
 * the serialized body and the API path. Some bodies take userId from LocalStorageUtils.getUser()
 * rather than from an argument, and the class keeps no fields of its own.
 */
package app.h5api;

import android.content.Context;
import android.util.Log;

import cn.com.branerio.microSign.constants.ErrorConstant;
import cn.com.branerio.microSign.constants.LocalStorageUtils;
import cn.com.branerio.microSign.model.RequestH5CallBack;
import cn.com.branerio.microSign.utils.EncryptUtils;
import cn.com.branerio.microSign.utils.NetworkUtil;
import cn.com.branerio.microSign.utils.OkHttpUtils;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.DeviceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * Every public method uses the same try block. Only fastjson's JSONException is caught; it becomes
 * onError with ErrorConstant.JSON_ERROR's code, a null second argument and a RuntimeException
 * carrying JSON_ERROR's message. Any other exception thrown inside a method leaves it to the
 * caller and never reaches callBack.
 */
public class H5ApiClient {

    /**
     * 分页查询待我签署的合同
     */
    public static void getSignContractPage(Context ctx, int pageNum, RequestH5CallBack callBack) {
        try {
            // Page size is fixed at 10 here. pageNum goes into the body unchanged, with no check
            // for zero or negative values.
            String urlStr = NetworkUtil.getPath() + "/api/v1/signContract/page";
            // String.replace rewrites every occurrence of the literal "system", not only a
            // trailing segment. A base ending in .../auth/system becomes .../auth/sign, and any
            // other "system" in the host or path is rewritten too, since the replace runs after
            // the endpoint is appended.
            urlStr = urlStr.replace("system", "sign");
            JSONObject jsonObject = new JSONObject();
            // Both status fields are always the integer 1, so this method cannot ask for any other
            // status.
            jsonObject.put("waitMeStatus", 1);
            jsonObject.put("status", 1);
            jsonObject.put("pageNum", pageNum);
            jsonObject.put("pageSize", 10);
            // An empty header map is passed, so this method adds no headers of its own. The reply
            // or failure reaches the caller only through callBack.
            OkHttpUtils.getInstance().postH5Request(ctx, new HashMap<>(), urlStr, jsonObject, callBack);
        } catch (JSONException e) {
            callBack.onError(ErrorConstant.JSON_ERROR.getErrorCode(), null, new RuntimeException(ErrorConstant.JSON_ERROR.getMsg()));
        }
    }

    /**
     * Posts a company id together with the current user's id to the statistic endpoint on the
     * rewritten path. comId is a long and is serialized unchanged as a JSON number.
     */
    public static void getSignContractStatistic(Context ctx, long comId, RequestH5CallBack callBack) {
        try {
            String urlStr = NetworkUtil.getPath() + "/api/v1/signContract/statistic";
            // The URL is logged both before and after the system-to-sign rewrite, so logcat shows
            // whether the rewrite changed it.
            Log.i("TAG", "url:" + urlStr);
            urlStr = urlStr.replace("system", "sign");
            Log.i("TAG", "url:" + urlStr);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("comId", comId);
            // userId is not an argument. It is read from the user held by LocalStorageUtils at the
            // moment of the call.
            jsonObject.put("userId", LocalStorageUtils.getUser().getUserId());
            OkHttpUtils.getInstance().postH5Request(ctx, new HashMap<>(), urlStr, jsonObject, callBack);
        } catch (JSONException e) {
            callBack.onError(ErrorConstant.JSON_ERROR.getErrorCode(), null, new RuntimeException(ErrorConstant.JSON_ERROR.getMsg()));
        }
    }

    /**
     * 获取当前用户信息
     *
     * @param callBack
     */
    public static void getUserInfo(Context ctx, RequestH5CallBack callBack) {
        try {
            // This endpoint keeps the unrewritten NetworkUtil.getPath() base. The body is an empty
            // JSON object, so nothing in it names the user.
            String urlStr = NetworkUtil.getPath() + "/api/v1/sysUser/getInfo";
            Log.i("TAG", "url:" + urlStr);
            JSONObject jsonObject = new JSONObject();
            OkHttpUtils.getInstance().postH5Request(ctx, new HashMap<>(), urlStr, jsonObject, callBack);
        } catch (JSONException e) {
            callBack.onError(ErrorConstant.JSON_ERROR.getErrorCode(), null, new RuntimeException(ErrorConstant.JSON_ERROR.getMsg()));
        }
    }

    /**
     * The captcha answer is an int, so a code typed as 0123 arrives in the body as the JSON number
     * 123. captchaUuid is sent as given.
     */
    public static void sendRegisterSms(Context ctx, String phoneNo, String captchaUuid, int captchaCode, RequestH5CallBack callBack) {
        try {
            String urlStr = NetworkUtil.getPath() + "/api/v1/sysSms/regisger";
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("phoneNo", phoneNo);
            jsonObject.put("captchaUuid", captchaUuid);
            jsonObject.put("captchaCode", captchaCode);
            OkHttpUtils.getInstance().postH5Request(ctx, new HashMap<>(), urlStr, jsonObject, callBack);
        } catch (JSONException e) {
            callBack.onError(ErrorConstant.JSON_ERROR.getErrorCode(), null, new RuntimeException(ErrorConstant.JSON_ERROR.getMsg()));
        }
    }

    /**
     * Like getUserInfo, this posts an empty body to the unrewritten base, but to the sysUser/info
     * endpoint.
     */
    public static void getUserProfile(Context ctx, RequestH5CallBack callBack) {
        try {
            String urlStr = NetworkUtil.getPath() + "/api/v1/sysUser/info";
            JSONObject jsonObject = new JSONObject();
            OkHttpUtils.getInstance().postH5Request(ctx, new HashMap<>(), urlStr, jsonObject, callBack);
        } catch (JSONException e) {
            callBack.onError(ErrorConstant.JSON_ERROR.getErrorCode(), null, new RuntimeException(ErrorConstant.JSON_ERROR.getMsg()));
        }
    }

    /**
     * 获取平台全局配置信息（通过指定域名）
     */
    public static void getGlobalConfigByPath(Context ctx, String path, RequestH5CallBack callBack) {
        // The base is the caller's path, not NetworkUtil.getPath(), and no system-to-sign rewrite
        // is applied. The endpoint already starts with a slash, so a path ending in / produces a
        // double slash; a path ending in /system gives
        // .../system/api/v1/sysCommonConfig/global/getInfo.
        try {
            String urlStr = path + "/api/v1/sysCommonConfig/global/getInfo";
            JSONObject jsonObject = new JSONObject();
            OkHttpUtils.getInstance().postH5Request(ctx, new HashMap<>(), urlStr, jsonObject, callBack);
        } catch (JSONException e) {
            e.printStackTrace();
            callBack.onError(ErrorConstant.JSON_ERROR.getErrorCode(), null, new RuntimeException(ErrorConstant.JSON_ERROR.getMsg()));
        }
    }

    /**
     * 修改密码
     *
     * @param oldPass  原密码
     * @param newPass  新密码
     * @param callBack
     */
    public static void updatePassword(Context ctx, String oldPass, String newPass, RequestH5CallBack callBack) {
        try {
            // Both passwords go into the body exactly as given, with no hashing or encryption in
            // this method. userOldPassword is always true. Only the URL is logged, never the body.
            String urlStr = NetworkUtil.getPath() + "/api/v1/sysUser/updatePassword";
            Log.i("TAG", "url:" + urlStr);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("oldPassword", oldPass);
            jsonObject.put("password", newPass);
            jsonObject.put("userOldPassword", true);
            OkHttpUtils.getInstance().postH5Request(ctx, new HashMap<>(), urlStr, jsonObject, callBack);
        } catch (JSONException e) {
            callBack.onError(ErrorConstant.JSON_ERROR.getErrorCode(), null, new RuntimeException(ErrorConstant.JSON_ERROR.getMsg()));
        }
    }

    /**
     * 取消扫码登录
     *
     * @param callBack
     */
    public static void cancelQrcodeLogin(Context ctx, String uuid, RequestH5CallBack callBack) {
        try {
            // Only the uuid is sent. Unlike confirmQrcodeLogin, no userId and no Channel-Id header
            // are attached.
            String urlStr = NetworkUtil.getPath() + "/api/v1/loginByQrcode/cancelLogin";
            Log.i("TAG", "url:" + urlStr);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uuid", uuid);
            OkHttpUtils.getInstance().postH5Request(ctx, new HashMap<>(), urlStr, jsonObject, callBack);
        } catch (JSONException e) {
            callBack.onError(ErrorConstant.JSON_ERROR.getErrorCode(), null, new RuntimeException(ErrorConstant.JSON_ERROR.getMsg()));
        }
    }

    /**
     * 创建滑动验证码
     *
     * @param callBack
     */
    public static void createSlideCaptcha(Context ctx, RequestH5CallBack callBack) {
        try {
            // The body is always empty, so every call posts the same request to the createSlide
            // endpoint.
            String urlStr = NetworkUtil.getPath() + "/api/v1/captcha/createSlide";
            JSONObject jsonObject = new JSONObject();
            OkHttpUtils.getInstance().postH5Request(ctx, new HashMap<>(), urlStr, jsonObject, callBack);
        } catch (JSONException e) {
            e.printStackTrace();
            callBack.onError(ErrorConstant.JSON_ERROR.getErrorCode(), null, new RuntimeException(ErrorConstant.JSON_ERROR.getMsg()));
        }
    }

    /**
     * 查看个人证书
     *
     * @param callBack
     */
    public static void queryPersonCert(Context ctx, RequestH5CallBack callBack) {
        try {
            // The log line shows the URL before the rewrite on the next line, not the one actually
            // requested.
            String urlStr = NetworkUtil.getPath() + "/api/v1/cert/personQuery";
            Log.i("TAG", "url:" + urlStr);
            urlStr = urlStr.replace("system", "sign");
            JSONObject jsonObject = new JSONObject();
            // The certificate is looked up by the stored user's id, not by any argument.
            jsonObject.put("userId", LocalStorageUtils.getUser().getUserId());
            OkHttpUtils.getInstance().postH5Request(ctx, new HashMap<>(), urlStr, jsonObject, callBack);
        } catch (JSONException e) {
            callBack.onError(ErrorConstant.JSON_ERROR.getErrorCode(), null, new RuntimeException(ErrorConstant.JSON_ERROR.getMsg()));
        }
    }

    /**
     * 获取用户状态
     *
     * @param account
     * @param callBack
     */
    public static void getUserStatus(Context ctx, String account, RequestH5CallBack callBack) {
        try {
            // account is put into the body as given, with no trimming and no empty check in this
            // method.
            String urlStr = NetworkUtil.getPath() + "/api/v1/sysUser/getUserStatus";
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("account", account);
            OkHttpUtils.getInstance().postH5Request(ctx, new HashMap<>(), urlStr, jsonObject, callBack);
        } catch (JSONException e) {
            e.printStackTrace();
            callBack.onError(ErrorConstant.JSON_ERROR.getErrorCode(), null, new RuntimeException(ErrorConstant.JSON_ERROR.getMsg()));
        }
    }

    /**
     * 验证码登录
     *
     * @param code
     * @param loginUuid
     * @param callBack
     */
    public static void loginByCode(Context ctx, String code, String loginUuid, RequestH5CallBack callBack) {
        try {
            // Unlike prepareCodeLogin, the code here is a String, so any leading zeros survive
            // into the JSON body.
            String urlStr = NetworkUtil.getPath() + "/api/v1/auth/codeLogin";
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("code", code);
            jsonObject.put("loginUuid", loginUuid);
            OkHttpUtils.getInstance().postH5Request(ctx, new HashMap<>(), urlStr, jsonObject, callBack);
        } catch (JSONException e) {
            callBack.onError(ErrorConstant.JSON_ERROR.getErrorCode(), null, new RuntimeException(ErrorConstant.JSON_ERROR.getMsg()));
        }
    }

    /**
     * 准备验证码登录
     *
     * @param account
     * @param code
     * @param uuid
     * @param callBack
     */
    public static void prepareCodeLogin(Context ctx, String account, int code, String uuid, RequestH5CallBack callBack) {
        try {
            // The parameter names differ from the body keys: code is sent as captchaCode and uuid
            // as captchaUuid. The int code loses any leading zeros, as in sendRegisterSms.
            String urlStr = NetworkUtil.getPath() + "/api/v1/auth/codeLoginPrepare";
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("account", account);
            jsonObject.put("captchaCode", code);
            jsonObject.put("captchaUuid", uuid);
            OkHttpUtils.getInstance().postH5Request(ctx, new HashMap<>(), urlStr, jsonObject, callBack);
        } catch (JSONException e) {
            callBack.onError(ErrorConstant.JSON_ERROR.getErrorCode(), null, new RuntimeException(ErrorConstant.JSON_ERROR.getMsg()));
        }
    }

    /**
     * 确认扫码登录
     *
     * @param uuid
     * @param pin        证书pin码
     * @param deviceInfo 请求头 Channel-Id 的值
     * @param callBack
     */
    public static void confirmQrcodeLogin(Context ctx, String uuid, String pin, String deviceInfo, RequestH5CallBack callBack) {
        try {
            String urlStr = NetworkUtil.getPath() + "/api/v1/loginByQrcode/confirmLogin";
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uuid", uuid);
            // pin is put into the body exactly as given; this method neither encodes nor checks
            // it.
            jsonObject.put("pin", pin);
            // deviceMessage comes from DeviceUtils.getModel() and is independent of the deviceInfo argument.
            // deviceInfo only ever goes into the Channel-Id header, never into the body.
            jsonObject.put("deviceMessage", DeviceUtils.getModel());
            // userId is read from the stored user at call time, not passed in.
            jsonObject.put("userId", LocalStorageUtils.getUser().getUserId());
            // A new map holding only Channel-Id. This is one of three methods that pass a
            // non-empty header map; the other two are the signed private-business calls.
            HashMap<String, String> headers = new HashMap<>();
            headers.put("Channel-Id", deviceInfo);
            OkHttpUtils.getInstance().postH5Request(ctx, headers, urlStr, jsonObject, callBack);
        } catch (JSONException e) {
            callBack.onError(ErrorConstant.JSON_ERROR.getErrorCode(), null, new RuntimeException(ErrorConstant.JSON_ERROR.getMsg()));
        }
    }

    /**
     * 拒绝合同
     *
     * @param contractId
     * @param text
     * @param callBack
     */
    public static void refuseContract(Context ctx, String contractId, String text, RequestH5CallBack callBack) {
        try {
            String urlStr = NetworkUtil.getPath() + "/api/v1/contract/sign/exe/common/refuse";
            // Goes to the rewritten path. The text argument is sent as terminateReason next to
            // contractId, and no userId is attached.
            urlStr = urlStr.replace("system", "sign");
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("contractId", contractId);
            jsonObject.put("terminateReason", text);
            OkHttpUtils.getInstance().postH5Request(ctx, new HashMap<>(), urlStr, jsonObject, callBack);
        } catch (JSONException e) {
            callBack.onError(ErrorConstant.JSON_ERROR.getErrorCode(), null, new RuntimeException(ErrorConstant.JSON_ERROR.getMsg()));
        }
    }

    /**
     * 校验短信验证码
     *
     * @param captchaCode
     * @param phoneNumber
     * @param callBack
     */
    public static void verifyPhoneCode(Context ctx, String captchaCode, String phoneNumber, RequestH5CallBack callBack) {
        try {
            String urlStr = NetworkUtil.getPath() + "/api/v1/sysUser/verifyPhoneCode";
            JSONObject jsonObject = new JSONObject();
            // captchaCode is sent under the key code, and both values stay strings, so leading
            // zeros are kept.
            jsonObject.put("code", captchaCode);
            jsonObject.put("phoneNumber", phoneNumber);
            OkHttpUtils.getInstance().postH5Request(ctx, new HashMap<>(), urlStr, jsonObject, callBack);
        } catch (JSONException e) {
            callBack.onError(ErrorConstant.JSON_ERROR.getErrorCode(), null, new RuntimeException(ErrorConstant.JSON_ERROR.getMsg()));
        }
    }

    /** 生成签名所需请求头，路径写 API 路径 */
    private static HashMap<String, String> buildSignHeaders(String requestBody, String url) {
        HashMap<String, String> headMap = new HashMap<>();
        // The MD5 is taken over the exact requestBody string passed in. A caller must finish
        // filling its JSONObject before serializing it for this method; a field put afterwards is
        // sent but is covered by neither Content-MD5 nor the signature.
        String reqMd5 = EncryptUtils.encryptMD5ToString(requestBody);
        // A random UUID minus its four hyphens gives a 32-character hex nonce, new on each call.
        String nonce = UUID.randomUUID().toString().replace("-", "");
        // Milliseconds since the epoch as a decimal string of 13 digits. The same string is signed
        // and sent as the timestamp header, so the two always match.
        String timestamp = System.currentTimeMillis() + "";
        String appSecret = "YOUR_APP_SECRET";
        // Five fields, each followed by a newline, in a fixed order: timestamp, nonce, the method
        // POST, the body MD5, and the API path rather than the full URL. For path /api/v1/x the
        // string ends in POST, newline, the MD5, newline, /api/v1/x, newline. Reordering the
        // fields or dropping the final newline gives a different HMAC.
        String s = timestamp + "\n" + nonce + "\n" + "POST" + "\n" + reqMd5 +
                "\n" + url + "\n";
        // HMAC-SHA256 over that string, keyed with appSecret.
        String oriSign = EncryptUtils.encryptHmacSHA256ToString(s, appSecret);
        headMap.put("X-Tsign-Open-Ca-Nonce", nonce);
        headMap.put("X-Tsign-Open-Ca-Timestamp", timestamp);
        headMap.put("Content-MD5", reqMd5);
        // Only the signature is lowercased. Content-MD5 keeps whatever case encryptMD5ToString
        // returns, which is also the case that was signed.
        headMap.put("X-Tsign-Open-Ca-Signature", oriSign.toLowerCase());
        return headMap;
    }

    /**
     * 获取平台全局配置信息
     *
     * @param callBack
     */
    public static void getGlobalConfig(Context ctx, RequestH5CallBack callBack) {
        try {
            // Same endpoint as getGlobalConfigByPath, but the base comes from
            // NetworkUtil.getPath(). As there, it is not rewritten to the sign path.
            String urlStr = NetworkUtil.getPath() + "/api/v1/sysCommonConfig/global/getInfo";
            JSONObject jsonObject = new JSONObject();
            OkHttpUtils.getInstance().postH5Request(ctx, new HashMap<>(), urlStr, jsonObject, callBack);
        } catch (JSONException e) {
            e.printStackTrace();
            callBack.onError(ErrorConstant.JSON_ERROR.getErrorCode(), null, new RuntimeException(ErrorConstant.JSON_ERROR.getMsg()));
        }
    }


    /**
     * 获取私有业务详情（正式环境，带签名请求头）
     */
    public static void getPrivateBusinessDetail(Context ctx, String bizCode, RequestH5CallBack callBack) {
        try {

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("bizCode", bizCode);

            // The API path is kept apart from the base because the signature covers only this
            // path; the full URL is assembled after signing.
            String url = "/api/v1/sysPrivateBusiness/H5/getPrivateDetailByBizCode";
            // Headers are built after bizCode is put, so the signed MD5 covers the complete body.
            HashMap<String, String> headers = buildSignHeaders(jsonObject.toJSONString(), url);

            // The base is fixed rather than taken from NetworkUtil.getPath(), so the host stays
            // the same whatever base the other methods use. The fixed base already ends in
            // /system, and no sign rewrite is applied.
            String urlStr = "https://sign-service.example/prod-api/auth/system" + url;
            OkHttpUtils.getInstance().postH5Request(ctx, headers, urlStr, jsonObject, callBack);
        } catch (JSONException e) {
            callBack.onError(ErrorConstant.JSON_ERROR.getErrorCode(), null, new RuntimeException(ErrorConstant.JSON_ERROR.getMsg()));
        }
    }

    /**
     * 登录
     *
     * @param username 用户名
     * @param password 密码
     * @param callBack
     */
    public static void login(Context ctx, String username, String password, RequestH5CallBack callBack) {
        try {
            String urlStr = NetworkUtil.getPath() + "/api/v1/auth/login";
            // Only the URL is logged, at warning level; the account and password are not in the
            // log line.
            Log.w("TAG", "login: " + urlStr);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("account", username);
            jsonObject.put("password", password);
            OkHttpUtils.getInstance().postH5Request(ctx, new HashMap<>(), urlStr, jsonObject, callBack);
        } catch (JSONException e) {
            callBack.onError(ErrorConstant.JSON_ERROR.getErrorCode(), null, new RuntimeException(ErrorConstant.JSON_ERROR.getMsg()));
        }
    }

    /**
     * 重置密码
     *
     * @param account  新密码
     * @param phone
     * @param uuid
     * @param callBack
     */

    public static void resetForgetPassword(Context ctx, String account, String phone, String uuid, RequestH5CallBack callBack) {
        try {
            String urlStr = NetworkUtil.getPath() + "/api/v1/sysUser/modifyForgetPassword";
            JSONObject jsonObject = new JSONObject();
            // The argument named account is put under the key password. phone goes under
            // phoneNumber and uuid under verifyUuid, so no separate account field is sent.
            jsonObject.put("password", account);
            jsonObject.put("phoneNumber", phone);
            jsonObject.put("verifyUuid", uuid);
            OkHttpUtils.getInstance().postH5Request(ctx, new HashMap<>(), urlStr, jsonObject, callBack);
        } catch (JSONException e) {
            callBack.onError(ErrorConstant.JSON_ERROR.getErrorCode(), null, new RuntimeException(ErrorConstant.JSON_ERROR.getMsg()));
        }
    }

    /**
     * 修改证书pin码
     *
     * @param certId
     * @param oldPin
     * @param newPin
     * @param callBack
     */
    public static void modifyPersonPin(Context ctx, long certId, String oldPin, String newPin, RequestH5CallBack callBack) {
        try {
            String urlStr = NetworkUtil.getPath() + "/api/v1/cert/personModifyPin";
            Log.i("TAG", "url:" + urlStr);
            // Rewritten to the sign path after logging, so the log shows the unrewritten URL.
            urlStr = urlStr.replace("system", "sign");
            JSONObject jsonObject = new JSONObject();
            // certId is a long and goes out as the JSON number id.
            jsonObject.put("id", certId);
            // The keys carry an Enc suffix, but both pins are put exactly as given; this method
            // does not encrypt them.
            jsonObject.put("newPinEnc", newPin);
            jsonObject.put("oldPinEnc", oldPin);
            jsonObject.put("userId", LocalStorageUtils.getUser().getUserId());
            OkHttpUtils.getInstance().postH5Request(ctx, new HashMap<>(), urlStr, jsonObject, callBack);
        } catch (JSONException e) {
            callBack.onError(ErrorConstant.JSON_ERROR.getErrorCode(), null, new RuntimeException(ErrorConstant.JSON_ERROR.getMsg()));
        }
    }

    /**
     * 添加用户协议记录
     *
     * @param account
     * @param busType
     * @param callBack
     */
    public static void addAgreementRecord(Context ctx, String account, String busType, RequestH5CallBack callBack) {
        try {
            String urlStr = NetworkUtil.getPath() + "/api/v1/sysAgreementRecord/add";
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("account", account);
            jsonObject.put("busType", busType);
            // clientSource is always Android.
            jsonObject.put("clientSource", "Android");
            List<String> agreementNames = new ArrayList<>();
            agreementNames.add("服务协议");
            agreementNames.add("隐私政策");
            // The list always holds the same two agreement names in the same order, so every
            // record names both documents.
            jsonObject.put("agreementNames", agreementNames);
            OkHttpUtils.getInstance().postH5Request(ctx, new HashMap<>(), urlStr, jsonObject, callBack);
        } catch (JSONException e) {
            e.printStackTrace();
            callBack.onError(ErrorConstant.JSON_ERROR.getErrorCode(), null, new RuntimeException(ErrorConstant.JSON_ERROR.getMsg()));
        }
    }

    /**
     * 私有业务版本检查接口
     *
     * @param ctx
     * @param bizCode
     * @param bizVersion
     * @param callBack
     */
    public static void checkPrivateBizVersion(Context ctx, String bizCode, String bizVersion, RequestH5CallBack callBack) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("bizCode", bizCode);
            jsonObject.put("bizVersion", bizVersion);

            String url = "/api/v1/sysPrivateBusiness/H5/pirvateBizCheck";
            // Built like getPrivateBusinessDetail: the body is filled first, then signed over the
            // path only, then sent. bizCode and bizVersion are both put before buildSignHeaders,
            // so the MD5 covers both.
            HashMap<String, String> headers = buildSignHeaders(jsonObject.toJSONString(), url);

            // Same fixed base as getPrivateBusinessDetail, with no NetworkUtil.getPath() and no
            // rewrite.
            String urlStr = "https://sign-service.example/prod-api/auth/system" + url;
            OkHttpUtils.getInstance().postH5Request(ctx, headers, urlStr, jsonObject, callBack);
        } catch (JSONException e) {
            callBack.onError(ErrorConstant.JSON_ERROR.getErrorCode(), null, new RuntimeException(ErrorConstant.JSON_ERROR.getMsg()));
        }
    }

    /**
     * 注册
     *
     * @param account  帐号
     * @param password 密码
     * @param smsCode  短信验证码
     * @param smsUuid  短信UUID
     * @param callBack
     */
    public static void register(Context ctx, String account, String password, String smsCode, String smsUuid, RequestH5CallBack callBack) {
        try {
            String urlStr = NetworkUtil.getPath() + "/api/v1/auth/register";
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("account", account);
            // password and smsCode are sent exactly as given, with no hashing in this method.
            jsonObject.put("password", password);
            jsonObject.put("smsCode", smsCode);
            jsonObject.put("smsUuid", smsUuid);
            OkHttpUtils.getInstance().postH5Request(ctx, new HashMap<>(), urlStr, jsonObject, callBack);
        } catch (JSONException e) {
            callBack.onError(ErrorConstant.JSON_ERROR.getErrorCode(), null, new RuntimeException(ErrorConstant.JSON_ERROR.getMsg()));
        }
    }

    /**
     * 获取RSA公钥（PEM格式）
     *
     * @param callBack
     */
    public static void getRsaPublicKeyPem(Context ctx, RequestH5CallBack callBack) {
        try {
            String urlStr = NetworkUtil.getPath() + "/api/v1/crypto/rsaPkPem";
            Log.i("TAG", "url:" + urlStr);
            // Goes to the rewritten path with an empty body. The response is handed to callBack
            // without being read here.
            urlStr = urlStr.replace("system", "sign");
            JSONObject jsonObject = new JSONObject();
            OkHttpUtils.getInstance().postH5Request(ctx, new HashMap<>(), urlStr, jsonObject, callBack);
        } catch (JSONException e) {
            callBack.onError(ErrorConstant.JSON_ERROR.getErrorCode(), null, new RuntimeException(ErrorConstant.JSON_ERROR.getMsg()));
        }
    }

    /**
     * 扫码成功
     *
     * @param uuid
     * @param callBack
     */
    public static void scanQrcodeSuccess(Context ctx, String uuid, RequestH5CallBack callBack) {
        try {
            String urlStr = NetworkUtil.getPath() + "/api/v1/loginByQrcode/scanSuccess";
            JSONObject jsonObject = new JSONObject();
            // Only the uuid is sent; no userId or extra header is attached at this step.
            jsonObject.put("uuid", uuid);
            OkHttpUtils.getInstance().postH5Request(ctx, new HashMap<>(), urlStr, jsonObject, callBack);
        } catch (JSONException e) {
            callBack.onError(ErrorConstant.JSON_ERROR.getErrorCode(), null, new RuntimeException(ErrorConstant.JSON_ERROR.getMsg()));
        }
    }

    /**
     * 发送忘记密码的短信验证码
     */
    public static void sendForgetPasswordCode(Context ctx, String captchaUuid, int captchaCode, String phoneNumber, RequestH5CallBack callBack) {
        try {
            String urlStr = NetworkUtil.getPath() + "/api/v1/sysUser/sendForgetPasswordCode";
            JSONObject jsonObject = new JSONObject();
            // captchaCode is an int, so a code entered as 0042 arrives as 42. captchaUuid and
            // phoneNumber are sent as given.
            jsonObject.put("captchaCode", captchaCode);
            jsonObject.put("captchaUuid", captchaUuid);
            jsonObject.put("phoneNumber", phoneNumber);
            OkHttpUtils.getInstance().postH5Request(ctx, new HashMap<>(), urlStr, jsonObject, callBack);
        } catch (JSONException e) {
            callBack.onError(ErrorConstant.JSON_ERROR.getErrorCode(), null, new RuntimeException(ErrorConstant.JSON_ERROR.getMsg()));
        }
    }

    /**
     * 查询合同的二维码，外链
     */
    public static void getSignQrcodeOrLink(Context ctx, String contractId, RequestH5CallBack callBack) {
        try {
            String urlStr = NetworkUtil.getPath() + "/api/v1/signContract/qrcodeOrLink";
            urlStr = urlStr.replace("system", "sign");
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("contractId", contractId);
            // link is always the JSON boolean true; this method has no way to send false.
            jsonObject.put("link", true);
            OkHttpUtils.getInstance().postH5Request(ctx, new HashMap<>(), urlStr, jsonObject, callBack);
        } catch (JSONException e) {
            callBack.onError(ErrorConstant.JSON_ERROR.getErrorCode(), null, new RuntimeException(ErrorConstant.JSON_ERROR.getMsg()));
        }
    }

    /**
     * 设置默认签章样式
     *
     * @param id       签章id
     * @param newFlag  是否设置默认签章 True / false
     * @param callBack
     */
    public static void setDefaultSignAppearance(Context ctx, int id, boolean newFlag, RequestH5CallBack callBack) {
        try {
            String urlStr = NetworkUtil.getPath() + "/api/v1/signAppearance/default";
            Log.i("TAG", "url:" + urlStr);
            urlStr = urlStr.replace("system", "sign");
            JSONObject jsonObject = new JSONObject();
            // id is an int here, while modifyPersonPin takes a long certId, so ids above
            // Integer.MAX_VALUE cannot be passed.
            jsonObject.put("id", id);
            // defaultFlag goes out as the string "true" or "false", not as a JSON boolean like
            // link in getSignQrcodeOrLink. newFlag true yields "defaultFlag":"true".
            jsonObject.put("defaultFlag", newFlag ? "true" : "false");
            jsonObject.put("userId", LocalStorageUtils.getUser().getUserId());
            OkHttpUtils.getInstance().postH5Request(ctx, new HashMap<>(), urlStr, jsonObject, callBack);
        } catch (JSONException e) {
            callBack.onError(ErrorConstant.JSON_ERROR.getErrorCode(), null, new RuntimeException(ErrorConstant.JSON_ERROR.getMsg()));
        }
    }

    /**
     * 删除签章
     *
     * @param id
     * @param callBack
     */
    public static void deleteSignAppearance(Context ctx, int id, RequestH5CallBack callBack) {
        try {
            String urlStr = NetworkUtil.getPath() + "/api/v1/signAppearance/delete";
            Log.i("TAG", "url:" + urlStr);
            urlStr = urlStr.replace("system", "sign");
            JSONObject jsonObject = new JSONObject();
            // Both the appearance id and the stored userId are sent, and the URL has already been
            // rewritten to the sign path.
            jsonObject.put("id", id);
            jsonObject.put("userId", LocalStorageUtils.getUser().getUserId());
            OkHttpUtils.getInstance().postH5Request(ctx, new HashMap<>(), urlStr, jsonObject, callBack);
        } catch (JSONException e) {
            callBack.onError(ErrorConstant.JSON_ERROR.getErrorCode(), null, new RuntimeException(ErrorConstant.JSON_ERROR.getMsg()));
        }
    }

    /**
     * 查询签章
     *
     * @param callBack
     */
    public static void getSignAppearance(Context ctx, RequestH5CallBack callBack) {
        try {
            String urlStr = NetworkUtil.getPath() + "/api/v1/signAppearance/get";
            Log.i("TAG", "url:" + urlStr);
            urlStr = urlStr.replace("system", "sign");
            JSONObject jsonObject = new JSONObject();
            // No id is taken; the body holds only the stored userId, read at call time.
            jsonObject.put("userId", LocalStorageUtils.getUser().getUserId());
            OkHttpUtils.getInstance().postH5Request(ctx, new HashMap<>(), urlStr, jsonObject, callBack);
        } catch (JSONException e) {
            callBack.onError(ErrorConstant.JSON_ERROR.getErrorCode(), null, new RuntimeException(ErrorConstant.JSON_ERROR.getMsg()));
        }
    }

    /**
     * 上传签章
     *
     * @param singContent
     * @param callBack
     */
    public static void uploadSignAppearance(Context ctx, String singContent, RequestH5CallBack callBack) {
        try {
            String urlStr = NetworkUtil.getPath() + "/api/v1/signAppearance/upload";
            Log.i("TAG", "url:" + urlStr);
            urlStr = urlStr.replace("system", "sign");
            JSONObject jsonObject = new JSONObject();
            // singContent is put under signAppearanceBase64 exactly as given. This method neither
            // encodes it nor checks that it is Base64.
            jsonObject.put("signAppearanceBase64", singContent);
            jsonObject.put("userId", LocalStorageUtils.getUser().getUserId());
            OkHttpUtils.getInstance().postH5Request(ctx, new HashMap<>(), urlStr, jsonObject, callBack);
        } catch (JSONException e) {
            callBack.onError(ErrorConstant.JSON_ERROR.getErrorCode(), null, new RuntimeException(ErrorConstant.JSON_ERROR.getMsg()));
        }
    }

}
