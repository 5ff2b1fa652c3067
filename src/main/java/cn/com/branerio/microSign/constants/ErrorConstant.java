/*
 * Each constant pairs a numeric code with a message in Chinese. RequestCallBack.onTimeout, for
 * one, reports NETWORK_TIMEOUT_ERROR's code 10002 through onFail.
 */
package cn.com.branerio.microSign.constants;

/**
 * Codes the request layer reports for failures that happen on this side of the network.
 */
public enum ErrorConstant {
    JSON_ERROR(10001, "数据解析异常"),
    NETWORK_TIMEOUT_ERROR(10002, "网络异常"),
    OTHER_ERROR(10003, "其他异常");

    private final int errorCode;
    private final String msg;

    ErrorConstant(int errorCode, String msg) {
        this.errorCode = errorCode;
        this.msg = msg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMsg() {
        return msg;
    }
}
