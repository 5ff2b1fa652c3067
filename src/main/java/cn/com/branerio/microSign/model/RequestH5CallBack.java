/*
 * Receives the outcome of one H5 API request: onSuccess gets the parsed answer, onFail a server
 * code and message, and onError a failed call with its exception.
 */
package cn.com.branerio.microSign.model;

import okhttp3.Call;

/**
 * Callback of the H5 API requests. T is read from the subclass's type argument, and the answer is
 * parsed into it.
 */
public abstract class RequestH5CallBack<T> {

    /**
     * The two hooks have empty bodies, so a subclass overrides only the ones it needs.
     */
    public void onBefore() {
    }

    public void onAfter() {
    }

    public abstract void onSuccess(T t);

    public abstract void onFail(int code, String msg);

    public abstract void onError(int code, Call call, Exception e);
}
