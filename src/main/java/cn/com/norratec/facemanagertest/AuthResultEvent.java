/*
 * Carries one face authentication outcome to EventBus subscribers, pairing the launching intent's
 * login flag with a result code.
 */
package cn.com.norratec.facemanagertest;

public class AuthResultEvent {

    private boolean isLogin;
    private int resultCode;

    public AuthResultEvent(boolean isLogin, int resultCode) {
        this.isLogin = isLogin;
        this.resultCode = resultCode;
    }

    public boolean isLogin() {
        return isLogin;
    }

    public int getResultCode() {
        return resultCode;
    }
}
