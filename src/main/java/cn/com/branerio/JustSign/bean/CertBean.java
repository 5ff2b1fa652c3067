/*
 * Holds one certificate record as flat fields: identifiers, certificate text, serials, names, key
 * details, validity dates and timestamps. Most fields are strings, while certStatus, id and userId
 * are ints. Every setter stores its argument as given, null included, with no parsing or
 * validation, and every getter returns the stored value. No field depends on another, so keeping
 * related values consistent is up to whoever fills the bean.
 */
package cn.com.branerio.JustSign.bean;

public class CertBean {

    /**
     * Kept as a string, separate from the int userId, and setting one never changes the other.
     */
    private String authUserId;
    /**
     * Certificate text held exactly as received; nothing here decodes or checks the Base64.
     */
    private String certBase64;
    private String certIssuerName;
    private String certName;
    private String certSerial;
    private String certSigAlgName;
    /**
     * An int, so it reads 0 until set, and an unset status cannot be told apart from an explicit
     * 0.
     */
    private int certStatus;
    private String certSubjectName;
    private String certType;
    /**
     * cipherR1, cipherR2 and cipherText are three independent strings; nothing here ties them
     * together or checks that they are all present.
     */
    private String cipherR1;
    private String cipherR2;
    private String cipherText;
    private String circle;
    private String comId;
    /**
     * Timestamps are plain strings with no format enforced, so their layout is whatever the setter
     * last received.
     */
    private String createTime;
    private String creditNumber;
    /**
     * Stored and returned like any other string field, with no masking in the getter.
     */
    private String cryptPrivKey;
    /**
     * The encryption certificate and its serial are set separately, so nothing keeps them in step;
     * the same holds for signCert and signCertSerial.
     */
    private String encryptCert;
    private String encryptCertSerial;
    /**
     * endDate and startDate are unvalidated strings, and nothing in the bean ensures that
     * startDate comes before endDate.
     */
    private String endDate;
    /**
     * The int id reads 0 until set, like the other int fields.
     */
    private int id;
    private String issueCertUuid;
    private String keyAppId;
    private String keyCipherType;
    private String keyId;
    private String keyType;
    private String medium;
    /**
     * publicKey and publicKeySeg are independent strings; setting one leaves the other unchanged.
     */
    private String publicKey;
    private String publicKeySeg;
    private String signCert;
    private String signCertSerial;
    private String startDate;
    private String updateTime;
    /**
     * The int userId defaults to 0 when never set; compare the string authUserId.
     */
    private int userId;
    private String uuid;

    public String getAuthUserId() {
        return authUserId;
    }

    public String getCertBase64() {
        return certBase64;
    }

    public String getCertIssuerName() {
        return certIssuerName;
    }

    public String getCertName() {
        return certName;
    }

    public String getCertSerial() {
        return certSerial;
    }

    public String getCertSigAlgName() {
        return certSigAlgName;
    }

    public int getCertStatus() {
        return certStatus;
    }

    public String getCertSubjectName() {
        return certSubjectName;
    }

    public String getCertType() {
        return certType;
    }

    public String getCipherR1() {
        return cipherR1;
    }

    public String getCipherR2() {
        return cipherR2;
    }

    public String getCipherText() {
        return cipherText;
    }

    public String getCircle() {
        return circle;
    }

    public String getComId() {
        return comId;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getCreditNumber() {
        return creditNumber;
    }

    public String getCryptPrivKey() {
        return cryptPrivKey;
    }

    public String getEncryptCert() {
        return encryptCert;
    }

    public String getEncryptCertSerial() {
        return encryptCertSerial;
    }

    public String getEndDate() {
        return endDate;
    }

    public int getId() {
        return id;
    }

    public String getIssueCertUuid() {
        return issueCertUuid;
    }

    public String getKeyAppId() {
        return keyAppId;
    }

    public String getKeyCipherType() {
        return keyCipherType;
    }

    public String getKeyId() {
        return keyId;
    }

    public String getKeyType() {
        return keyType;
    }

    public String getMedium() {
        return medium;
    }

    public String getPublicKey() {
        return publicKey;
    }

    public String getPublicKeySeg() {
        return publicKeySeg;
    }

    public String getSignCert() {
        return signCert;
    }

    public String getSignCertSerial() {
        return signCertSerial;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public int getUserId() {
        return userId;
    }

    public String getUuid() {
        return uuid;
    }

    public void setAuthUserId(String authUserId) {
        this.authUserId = authUserId;
    }

    public void setCertBase64(String certBase64) {
        this.certBase64 = certBase64;
    }

    public void setCertIssuerName(String certIssuerName) {
        this.certIssuerName = certIssuerName;
    }

    public void setCertName(String certName) {
        this.certName = certName;
    }

    public void setCertSerial(String certSerial) {
        this.certSerial = certSerial;
    }

    public void setCertSigAlgName(String certSigAlgName) {
        this.certSigAlgName = certSigAlgName;
    }

    public void setCertStatus(int certStatus) {
        this.certStatus = certStatus;
    }

    public void setCertSubjectName(String certSubjectName) {
        this.certSubjectName = certSubjectName;
    }

    public void setCertType(String certType) {
        this.certType = certType;
    }

    public void setCipherR1(String cipherR1) {
        this.cipherR1 = cipherR1;
    }

    public void setCipherR2(String cipherR2) {
        this.cipherR2 = cipherR2;
    }

    public void setCipherText(String cipherText) {
        this.cipherText = cipherText;
    }

    public void setCircle(String circle) {
        this.circle = circle;
    }

    public void setComId(String comId) {
        this.comId = comId;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setCreditNumber(String creditNumber) {
        this.creditNumber = creditNumber;
    }

    public void setCryptPrivKey(String cryptPrivKey) {
        this.cryptPrivKey = cryptPrivKey;
    }

    public void setEncryptCert(String encryptCert) {
        this.encryptCert = encryptCert;
    }

    public void setEncryptCertSerial(String encryptCertSerial) {
        this.encryptCertSerial = encryptCertSerial;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIssueCertUuid(String issueCertUuid) {
        this.issueCertUuid = issueCertUuid;
    }

    public void setKeyAppId(String keyAppId) {
        this.keyAppId = keyAppId;
    }

    public void setKeyCipherType(String keyCipherType) {
        this.keyCipherType = keyCipherType;
    }

    public void setKeyId(String keyId) {
        this.keyId = keyId;
    }

    public void setKeyType(String keyType) {
        this.keyType = keyType;
    }

    public void setMedium(String medium) {
        this.medium = medium;
    }

    public void setPublicKey(String publicKey) {
        this.publicKey = publicKey;
    }

    public void setPublicKeySeg(String publicKeySeg) {
        this.publicKeySeg = publicKeySeg;
    }

    public void setSignCert(String signCert) {
        this.signCert = signCert;
    }

    public void setSignCertSerial(String signCertSerial) {
        this.signCertSerial = signCertSerial;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
