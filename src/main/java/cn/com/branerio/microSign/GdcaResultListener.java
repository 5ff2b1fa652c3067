/*
 * Result callback: success delivers a signInfo string, failure a code and message.
 */
package cn.com.branerio.microSign;

public interface GdcaResultListener {
    void onResultSuccess(String signInfo);
    void onResultError(int code, String msg);

}
