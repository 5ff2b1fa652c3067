/*
 * Typed result callback: success delivers data, failure delivers a code and message.
 */
package cn.com.branerio.microSign;

public interface GdcaResponseListener<T> {
    void onResponseSuccess(T data);
    void onResponseError(int code, String msg);

}
