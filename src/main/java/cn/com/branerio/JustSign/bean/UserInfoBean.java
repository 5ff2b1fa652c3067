/*
 * Profile bean that LocalStorageUtils stores as a JSON object under userInfo and maps back with
 * getObject; any field the answer lacks stays null.
 */
package cn.com.branerio.JustSign.bean;

/**
 * The signed-in user's profile. userId is numeric text; authFlag tells whether the real name is
 * authenticated.
 */
public class UserInfoBean {
    /**
     * Must be non-empty for LocalStorageUtils.isLogin to hold; getRelBizNo returns it as the work
     * number and getUserBindId parses it as a long, giving 0 when it is not numeric.
     */
    private String userId;
    private String account;
    private String accountName;
    private String name;
    private String idcard;
    private String phoneNumber;
    /**
     * Primitive, so an answer without it reads as false.
     */
    private boolean authFlag;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIdcard() {
        return idcard;
    }

    public void setIdcard(String idcard) {
        this.idcard = idcard;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public boolean isAuthFlag() {
        return authFlag;
    }

    public void setAuthFlag(boolean authFlag) {
        this.authFlag = authFlag;
    }
}
