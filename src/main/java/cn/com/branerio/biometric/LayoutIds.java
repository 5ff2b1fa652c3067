/*
 * Collects the biometric layout resource ids so code refers to them through one class.
 */
package cn.com.branerio.biometric;

public final class LayoutIds {

    public static final int layoutPrimary = R.layout.biometric_primary;

    public static final int layoutDialog = R.layout.biometric_dialog_prompt;

    public static final int layoutSecondary = R.layout.biometric_secondary;

}
