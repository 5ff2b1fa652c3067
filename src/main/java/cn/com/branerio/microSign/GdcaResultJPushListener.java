/*
 * Callbacks for login and logout events, each receiving a uuid string.
 */
package cn.com.branerio.microSign;

public interface GdcaResultJPushListener {
    void onResultLoginSuccess(String uuid);
    void onResultLogoutSuccess(String uuid);
}
