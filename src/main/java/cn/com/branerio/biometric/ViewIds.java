/*
 * Copies the biometric module's view ids from R into constants, so other code reaches the dialog's
 * buttons and status views through one class.
 */
package cn.com.branerio.biometric;

public final class ViewIds {
    public static final int cancelButton = R.id.cancelButton;
    public static final int errorView = R.id.errorView;
    public static final int faceStatusView = R.id.faceStatusView;
    public static final int fallbackButton = R.id.fallbackButton;
    public static final int messageView = R.id.messageView;
    public static final int negativeButton = R.id.negativeButton;
    public static final int okButton = R.id.okButton;
    public static final int statusView = R.id.statusView;
}
