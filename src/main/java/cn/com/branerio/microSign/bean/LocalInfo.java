/*
 * Kept by LocalStorageUtils as a JSON object under localInfo, which survives both outLogin and
 * writeData with empty text. Absent fields stay null.
 */
package cn.com.branerio.microSign.bean;

/**
 * What the login screen remembers: the account, the password when "remember" was ticked, and the
 * PINs stored for biometric login and for scan login.
 */
public class LocalInfo {
    private String account;
    private String pass;
    /**
     * savePin sets this and rewrites the whole object, so the other fields carry over.
     */
    private String biometricsPin;
    private String smBiometricsPin;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPass() {
        return pass;
    }

    public void setPass(String pass) {
        this.pass = pass;
    }

    public String getBiometricsPin() {
        return biometricsPin;
    }

    public void setBiometricsPin(String biometricsPin) {
        this.biometricsPin = biometricsPin;
    }

    public String getSmBiometricsPin() {
        return smBiometricsPin;
    }

    public void setSmBiometricsPin(String smBiometricsPin) {
        this.smBiometricsPin = smBiometricsPin;
    }
}
