/*
 * Holds the token from a login answer; the field and accessor names keep the JSON key access_token
 * as written.
 */
package cn.com.branerio.JustSign.bean;

/**
 * Answer of a login: the token the later requests carry.
 */
public class LoginBean {
    private String access_token;

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }
}
