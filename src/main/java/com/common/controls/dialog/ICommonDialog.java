/*
 * Declares the calls callers make on any dialog type: setting text by resource id or by text,
 * buttons with their click listeners, the ok button's style, custom content views, and showing,
 * dismissing and listening to the dialog.
 */
package com.common.controls.dialog;

import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;

/**
 * What every dialog type offers. A type without a given view ignores the calls for it.
 */
public interface ICommonDialog {

    /**
     * In DialogType4 a resource id of 0 becomes null text and hides the view.
     */
    void setTitleText(int resId);

    void setTitleText(CharSequence text);

    void setContentText(int resId);

    void setContentText(CharSequence text);

    /** Sets the text of the view with this id inside a custom content view. */
    void setContentText(int id, CharSequence text);

    void setContentTextHint(CharSequence hint);

    /** What the user typed into an input dialog. */
    String getEditContent();

    void setContentView(int layout);

    void setContentView(View view);

    void setContentView(View view, ViewGroup.LayoutParams layoutParams);

    /**
     * The listener runs when the cancel view is clicked; DialogType4 keeps it even when the text
     * hides the button.
     */
    void setCancelBtn(int resId, View.OnClickListener listener);

    void setCancelBtn(CharSequence text, View.OnClickListener listener);

    void setOkBtn(int resId, View.OnClickListener listener);

    void setOkBtn(CharSequence text, View.OnClickListener listener);

    /** One of DialogUtil's STYLE_ codes for the ok button. */
    void setOkBtnStyleType(int styleType);

    void setOnDismissListener(DialogInterface.OnDismissListener listener);

    void setOnKeyListener(DialogInterface.OnKeyListener listener);

    void show();

    void dismiss();

    /**
     * Reports whether the dialog is currently showing.
     */
    boolean isShow();
}
