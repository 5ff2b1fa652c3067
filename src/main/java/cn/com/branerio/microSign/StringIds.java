/*
 * Copies string resource ids from R into constants for the dialogs, permission prompts, PIN title,
 * scan and signature checks and storage messages, so code outside the module names them through
 * one class. Each value is an id, not text.
 */
package cn.com.branerio.microSign;

public final class StringIds {
    /**
     * Holds a resource id, not the directory name; a Context's getString gives the text.
     */
    public static final int APP_DIR_NAME = R.string.APP_DIR_NAME;
    public static final int camera_permission_denied = R.string.camera_permission_denied;
    public static final int cancel = R.string.cancel;
    public static final int capture_permission_denied = R.string.capture_permission_denied;
    public static final int confirm = R.string.confirm;
    public static final int dialogConfirm = R.string.dialogConfirm;
    public static final int dialog_button = R.string.dialog_button;
    public static final int dialog_title = R.string.dialog_title;
    public static final int go_to_settings = R.string.go_to_settings;
    public static final int image_pick_failed = R.string.image_pick_failed;
    public static final int permissionMessage = R.string.permissionMessage;
    public static final int permissionSettings = R.string.permissionSettings;
    public static final int permissionTitle = R.string.permissionTitle;
    public static final int pin_input_title = R.string.pin_input_title;
    public static final int scan_result_empty = R.string.scan_result_empty;
    public static final int signatureEmpty = R.string.signatureEmpty;
    public static final int storage_permission_denied = R.string.storage_permission_denied;
    public static final int storage_permission_message = R.string.storage_permission_message;
}
