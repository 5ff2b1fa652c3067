/*
 * Keeps one JSON object under localStorage: storage parses it afresh on each call, and every
 * writer changes a copy and puts the whole text back. readData and writeData serve the page, while
 * the token, user, local info, configuration and certificate accessors serve native code over the
 * same object. Agreement, addresses, isH5, h5Version, selectCompany and businessInfo are separate
 * preference keys outside that object, so clearing it leaves them alone.
 */
package cn.com.branerio.microSign.constants;

import android.text.TextUtils;

import cn.com.branerio.JustSign.bean.CompanyListBean;
import cn.com.branerio.JustSign.bean.UserInfoBean;
import cn.com.branerio.microSign.bean.LocalInfo;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.SPUtils;

/**
 * Everything the app keeps, in its own preferences. The H5 page's local storage (readData and
 * writeData) and what the native screens save (token, user, local info, configuration and
 * certificate info) are one JSON object under "localStorage", so either side sees what the other
 * wrote.
 */
public class LocalStorageUtils {
    private static final String KEY_STORAGE = "localStorage";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_USER = "userInfo";
    private static final String KEY_LOCAL_INFO = "localInfo";

    private static SPUtils sp() {
        return SPUtils.getInstance();
    }

    /**
     * Missing or empty text yields a new empty object. Changes to what it returns persist only
     * once the text is put back.
     */
    private static JSONObject storage() {
        String text = sp().getString(KEY_STORAGE, "");
        JSONObject storage = TextUtils.isEmpty(text) ? null : JSON.parseObject(text);
        return storage == null ? new JSONObject() : storage;
    }

    /**
     * A read-modify-write of the whole object: a null value removes the key, so
     * saveUserToken(null) logs the token out.
     */
    private static void store(String key, Object value) {
        JSONObject storage = storage();
        if (value == null) {
            storage.remove(key);
        } else {
            storage.put(key, value);
        }
        sp().put(KEY_STORAGE, storage.toJSONString());
    }

    /** A JSON text is kept as JSON, anything else as text. */
    private static void storeJson(String key, String json) {
        // '{"a":1}' is stored as an object the page reads as JSON, "abc" as a plain string, and
        // null removes the key.
        store(key, json != null && JSON.isValid(json) ? JSON.parse(json) : json);
    }

    public static String readData() {
        return storage().toJSONString();
    }

    /**
     * Merges what the page writes into the store. An empty value ends the session: only the login
     * screen's remembered account stays.
     */
    public static void writeData(String data) {
        // Empty data clears everything but localInfo: {token, userInfo, localInfo} becomes
        // {localInfo}.
        JSONObject storage = storage();
        if (TextUtils.isEmpty(data)) {
            Object localInfo = storage.get(KEY_LOCAL_INFO);
            storage.clear();
            if (localInfo != null) {
                storage.put(KEY_LOCAL_INFO, localInfo);
            }
        } else {
            // putAll is shallow, so a key the page sends replaces the whole stored value: with
            // {"token":"u"}, token becomes u and localInfo is untouched.
            storage.putAll(JSON.parseObject(data));
        }
        sp().put(KEY_STORAGE, storage.toJSONString());
    }

    public static boolean isAcceptAgreement() {
        return sp().getBoolean("acceptAgreement", false);
    }

    public static void acceptAgreement() {
        sp().put("acceptAgreement", true);
    }

    public static String getH5Url() {
        return sp().getString("h5Url", "");
    }

    public static void setH5Url(String url) {
        sp().put("h5Url", url);
    }

    public static String getServerUrl() {
        return sp().getString("serverUrl", "");
    }

    public static void setServerUrl(String url) {
        sp().put("serverUrl", url);
    }

    public static void writeH5Version(String version) {
        sp().put("h5Version", version);
    }

    public static String getUserToken() {
        // A missing token reads as an empty string, never null.
        String token = storage().getString(KEY_TOKEN);
        return token == null ? "" : token;
    }

    public static void saveUserToken(String token) {
        store(KEY_TOKEN, token);
    }

    public static UserInfoBean getUser() {
        // An absent user gives an empty bean with null fields, so callers never get null back.
        UserInfoBean user = storage().getObject(KEY_USER, UserInfoBean.class);
        return user == null ? new UserInfoBean() : user;
    }

    public static void saveUser(UserInfoBean user) {
        // Stored as a JSON object rather than text, so the page sees the same shape getObject maps
        // back.
        store(KEY_USER, user == null ? null : JSON.toJSON(user));
    }

    /** Logged in means a token and the profile it belongs to are both stored. */
    public static boolean isLogin() {
        return !TextUtils.isEmpty(getUserToken()) && !TextUtils.isEmpty(getUser().getUserId());
    }

    /**
     * Drops only the token and user, plus the isH5 flag; localInfo, localConfigJSON, certInfoJSON
     * and the page's own keys remain.
     */
    public static void outLogin() {
        JSONObject storage = storage();
        storage.remove(KEY_TOKEN);
        storage.remove(KEY_USER);
        sp().put(KEY_STORAGE, storage.toJSONString());
        sp().remove("isH5");
    }

    public static void writeIsH5(boolean isH5) {
        sp().put("isH5", isH5);
    }

    public static boolean isH5Login() {
        return sp().getBoolean("isH5", false);
    }

    public static LocalInfo getLocalInfo() {
        LocalInfo info = storage().getObject(KEY_LOCAL_INFO, LocalInfo.class);
        return info == null ? new LocalInfo() : info;
    }

    public static void writeLocalInfo(String json) {
        storeJson(KEY_LOCAL_INFO, json);
    }

    /** The PIN remembered at a scan login, used with biometrics the next time. */
    public static void savePin(String pin) {
        // Reads the stored info, changes one field and writes it all back, keeping account, pass
        // and smBiometricsPin.
        LocalInfo info = getLocalInfo();
        info.setBiometricsPin(pin);
        writeLocalInfo(JSON.toJSONString(info));
    }

    public static void saveLocalConfigJSON(String json) {
        storeJson("localConfigJSON", json);
    }

    public static void saveCertInfoJSON(String json) {
        storeJson("certInfoJSON", json);
    }

    /** The work number is the user's id. */
    public static String getRelBizNo() {
        String userId = getUser().getUserId();
        return userId == null ? "" : userId;
    }

    public static long getUserBindId() {
        try {
            // "1024" gives 1024, while an empty or non-numeric id such as "abc" gives 0.
            return Long.parseLong(getRelBizNo());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static String getPhoneNo() {
        return getUser().getPhoneNumber();
    }

    public static String getName() {
        return getUser().getName();
    }

    public static CompanyListBean.Roles getSelectCompany() {
        String json = sp().getString("selectCompany", "");
        // Stored as plain text under its own key; empty text or a null parse gives an empty Roles.
        CompanyListBean.Roles company = TextUtils.isEmpty(json) ? null : JSON.parseObject(json, CompanyListBean.Roles.class);
        return company == null ? new CompanyListBean.Roles() : company;
    }

    public static void saveSelectCompany(String json) {
        sp().put("selectCompany", json);
    }

    public static String getBusinessInfo() {
        return sp().getString("businessInfo", "");
    }

    public static void setBusinessInfo(String json) {
        sp().put("businessInfo", json);
    }
}
