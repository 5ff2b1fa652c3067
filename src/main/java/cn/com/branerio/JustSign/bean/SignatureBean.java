/*
 * Holds one stored signature: its own id and uuid, the owning user, a file uuid, the signature
 * image as a Base64 string, and a flag marking it as the default.
 */
package cn.com.branerio.JustSign.bean;

public class SignatureBean {
    private String fileUuid;

    private int id;

    /**
     * The appearance is kept as Base64 text; nothing in this bean decodes or checks it.
     */
    private String signAppearanceBase64;

    private int userId;

    private String uuid;

    /**
     * Reads false until set. Nothing here stops more than one signature for a user from carrying
     * the flag.
     */
    private boolean defaultFlag;

    public String getFileUuid() {
        return fileUuid;
    }

    public int getId() {
        return id;
    }

    public String getSignAppearanceBase64() {
        return signAppearanceBase64;
    }

    public int getUserId() {
        return userId;
    }

    public String getUuid() {
        return uuid;
    }

    public boolean isDefaultFlag() {
        return defaultFlag;
    }

    public void setDefaultFlag(boolean defaultFlag) {
        this.defaultFlag = defaultFlag;
    }

    public void setFileUuid(String fileUuid) {
        this.fileUuid = fileUuid;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setSignAppearanceBase64(String signAppearanceBase64) {
        this.signAppearanceBase64 = signAppearanceBase64;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }


}
