/*
 * Wraps one decoded text value. The no-argument constructor leaves it null, which handleResult and
 * postResult treat as empty.
 */
package cn.com.branerio.microSign.qrCode;

public class ScanResult {
    private String value;
    public ScanResult() {
    }
    public String getValue() {
        return value;
    }
    public ScanResult(String value) {
        this.value = value;
    }
}
