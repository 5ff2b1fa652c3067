/*
 * Wraps a payment's result code, set once in the constructor and read by EventBus subscribers.
 */
package cn.com.branerio.microSign.bean;

/**
 * Result of a WeChat payment, posted on the EventBus for the H5 page.
 */
public class PayResp {
    private final int errCode;

    public PayResp(int errCode) {
        this.errCode = errCode;
    }

    public int getErrCode() {
        return errCode;
    }
}
