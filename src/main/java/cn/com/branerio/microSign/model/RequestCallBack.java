/*
 * Callers override onSuccess, onError and onFail; onBefore and onAfter are empty unless
 * overridden.
 */
package cn.com.branerio.microSign.model;

import cn.com.branerio.microSign.constants.ErrorConstant;

import okhttp3.Call;

/**
 * Callback of the SDK gateway requests. onBefore and onAfter bracket the request; a timeout is
 * reported as a failure unless overridden.
 */
public abstract class RequestCallBack {

    public void onBefore() {
    }

    public void onAfter() {
    }

    public abstract void onSuccess(ResponseContent responseContent);

    public abstract void onError(int code, Call call, Exception e);

    public abstract void onFail(int code, String msg);

    /**
     * needRetry is not read here; the message goes to onFail under code 10002, so a timeout looks
     * like any other failure.
     */
    public void onTimeout(boolean needRetry, String msg) {
        onFail(ErrorConstant.NETWORK_TIMEOUT_ERROR.getErrorCode(), msg);
    }
}
