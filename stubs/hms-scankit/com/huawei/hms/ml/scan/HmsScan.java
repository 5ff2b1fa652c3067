/* Stand-in for HMS ScanKit's HmsScan (com.huawei.hms:scan, not served here): one decoded code. */
package com.huawei.hms.ml.scan;

public class HmsScan {
    /**
     * Only the decoded text is kept here; ScanKit's HmsScan also gives the code type and corner
     * points.
     */
    public String originalValue;

    public HmsScan(String originalValue) {
        this.originalValue = originalValue;
    }

    public String getOriginalValue() {
        return originalValue;
    }
}
