/*
 * Provides the shared dialog behaviour. Subclasses inflate a view in initDialog and pass it to
 * createDialog, which builds the platform Dialog at 85% of screen width, then wire their buttons
 * to onCancelClick and onOkClick in bindAllListeners. show, dismiss and the listener setters act
 * on that Dialog. The content and button-style methods do nothing here unless a subclass overrides
 * them.
 */
package com.common.controls.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * Base of the dialog types. The constructor runs initDialog, which inflates the type's layout and
 * hands it to createDialog, then bindAllListeners. The buttons call onCancelClick and onOkClick,
 * which run the listeners the setters stored; cancel without a listener dismisses the dialog. An
 * empty title hides the title view.
 */
public abstract class DialogBase implements ICommonDialog {
    protected Context mContext;
    protected TextView mTitleTv;
    /**
     * Set by createDialog. show, dismiss, isShow and the two listener setters dereference it, so
     * initDialog must call createDialog.
     */
    protected Dialog mDialog;
    private View.OnClickListener mOnCancelClickListener;
    private View.OnClickListener mOnOkClickListener;

    public DialogBase(Context context) {
        mContext = context;
        // Both run from the base constructor, before the subclass's own field initializers, so
        // they cannot rely on fields initialized in the subclass's declarations.
        initDialog();
        bindAllListeners();
    }

    public abstract void initDialog();

    public abstract void bindAllListeners();

    protected void createDialog(View contentView) {
        createDialog(contentView, Gravity.CENTER);
    }

    protected void createDialog(View contentView, int gravity) {
        mDialog = new Dialog(mContext);
        // The title feature has to be dropped before setContentView. Title text goes to mTitleTv
        // instead.
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(contentView);
        Window window = mDialog.getWindow();
        if (window != null) {
            // Transparent, so the content view's own background and corners show.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(gravity);
            // Width is 85% of the screen, so a screen 1080 pixels wide gives 918; the height
            // follows the content.
            window.setLayout((int) (mContext.getResources().getDisplayMetrics().widthPixels * 0.85f),
                    WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    public void setOnCancelClickListener(View.OnClickListener listener) {
        mOnCancelClickListener = listener;
    }

    public void setOnOkClickListener(View.OnClickListener listener) {
        mOnOkClickListener = listener;
    }

    protected void onCancelClick(View v) {
        if (mOnCancelClickListener != null) {
            mOnCancelClickListener.onClick(v);
        } else {
            // Without a cancel listener the button simply closes the dialog. A listener that wants
            // the dialog closed must call dismiss itself.
            dismiss();
        }
    }

    protected void onOkClick(View v) {
        // Without an OK listener the click does nothing and the dialog stays open.
        if (mOnOkClickListener != null) {
            mOnOkClickListener.onClick(v);
        }
    }

    @Override
    public void setTitleText(int resId) {
        // A resId of 0 maps to null, which hides the title view.
        setTitleText(resId == 0 ? null : mContext.getText(resId));
    }

    @Override
    public void setTitleText(CharSequence text) {
        // The call is ignored until a subclass sets mTitleTv.
        if (mTitleTv != null) {
            mTitleTv.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
            mTitleTv.setText(text);
        }
    }

    /**
     * The content setters are empty here; a subclass with a content view overrides them.
     */
    @Override
    public void setContentText(int resId) {
    }

    @Override
    public void setContentText(CharSequence text) {
    }

    @Override
    public void setContentText(int id, CharSequence text) {
    }

    @Override
    public void setContentTextHint(CharSequence hint) {
    }

    @Override
    public String getEditContent() {
        return "";
    }

    @Override
    public void setContentView(int layout) {
    }

    @Override
    public void setContentView(View view) {
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams layoutParams) {
    }

    @Override
    public void setCancelBtn(int resId, View.OnClickListener listener) {
        // Only the listener is stored; resId and text are not applied here.
        setOnCancelClickListener(listener);
    }

    @Override
    public void setCancelBtn(CharSequence text, View.OnClickListener listener) {
        setOnCancelClickListener(listener);
    }

    @Override
    public void setOkBtn(int resId, View.OnClickListener listener) {
        // As with the cancel button, only the listener is kept.
        setOnOkClickListener(listener);
    }

    @Override
    public void setOkBtn(CharSequence text, View.OnClickListener listener) {
        setOnOkClickListener(listener);
    }

    @Override
    public void setOkBtnStyleType(int styleType) {
    }

    @Override
    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        mDialog.setOnDismissListener(listener);
    }

    @Override
    public void setOnKeyListener(DialogInterface.OnKeyListener listener) {
        mDialog.setOnKeyListener(listener);
    }

    @Override
    public void show() {
        mDialog.show();
    }

    @Override
    public void dismiss() {
        // Only a showing dialog is dismissed, so a second call does nothing.
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    @Override
    public boolean isShow() {
        return mDialog.isShowing();
    }
}
