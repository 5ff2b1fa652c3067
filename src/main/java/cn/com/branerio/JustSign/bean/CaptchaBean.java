/*
 * Carries two string identifiers, smsUuid and uuid, reachable both as public fields and through
 * plain getters and setters that store values unchecked.
 */
package cn.com.branerio.JustSign.bean;

public class CaptchaBean {

    /**
     * smsUuid : 短信随机数
     * uuid : 随机数
     */

    public String smsUuid;
    public String uuid;

    public String getSmsUuid() {
        return smsUuid;
    }

    public String getUuid() {
        return uuid;
    }

    public void setSmsUuid(String smsUuid) {
        this.smsUuid = smsUuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
