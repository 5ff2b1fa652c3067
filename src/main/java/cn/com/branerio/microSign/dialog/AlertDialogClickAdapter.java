/*
 * Gives every dialog click callback an empty body, so a listener subclass overrides only the
 * callbacks it needs.
 */
package cn.com.branerio.microSign.dialog;

import cn.com.branerio.microSign.utils.AlertDialogUtils;

import com.common.controls.dialog.DialogBase;

public abstract class AlertDialogClickAdapter implements AlertDialogUtils.AlertDialogClickListener {
    public void ok(DialogBase dialogBase, String inputStr) {}
    @Override
    public void ok() {}
    public void cancel() {}
    public void dismiss() {}
}
