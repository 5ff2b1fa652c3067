/*
 * Callback contract through which an authenticator reports errors, hints, failed attempts, success
 * or user cancellation to its caller.
 */
package cn.com.branerio.biometric;

public interface AuthCallback {

    /**
     * 认证异常
     */
    void  onError(int code,String error);

    /**
     * 帮助
     */
    void onHelp(String help);

    /**
     * 验证失败
     */
    void onFailed();

    /**
     * 验证成功
     */
    void onSucceed();

    /**
     * 用户取消 或返回
     */
    void onCancel();
}
