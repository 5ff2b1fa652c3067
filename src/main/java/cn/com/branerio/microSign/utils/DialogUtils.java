/*
 * Shows a custom two-button alert dialog built from an inflated layout, and supplies URL spans
 * that draw links without underlines. showDialog fills the title, content and button labels, then
 * makes the dialog non-cancelable, so it closes only through its buttons. Each button dismisses
 * the dialog and then calls the matching listener method. One span class keeps URLSpan's default
 * click handling; the other sends clicks to MainH5Activity.
 */
package cn.com.branerio.microSign.utils;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatTextView;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import cn.com.branerio.microSign.ViewIds;
import cn.com.branerio.microSign.LayoutIds;
import cn.com.branerio.microSign.h5.MainH5Activity;

public class DialogUtils {

    /**
     * Holds only the most recently shown dialog; each dialog's buttons dismiss that dialog, which
     * its view holds as its tag.
     */
    public static AlertDialog dialog;

    public static void showDialog(Context mContext, CharSequence title, SpannableString content,
                                  CharSequence cancelBtn, CharSequence sureBtn, final OnDialogClickListener listener) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
        View mView = View.inflate(mContext, LayoutIds.dialogLayout, null);
        TextView mTitle = (TextView) mView.findViewById(ViewIds.dialogTitle);
        mTitle.setText(title);
        AppCompatTextView mContentText = (AppCompatTextView) mView.findViewById(ViewIds.dialogContent);
        mContentText.setText(content);
        // The text view itself does not take focus or clicks. LinkMovementMethod still delivers
        // touches to any URLSpan inside the SpannableString, so its links stay clickable.
        mContentText.setFocusable(false);
        mContentText.setClickable(false);
        mContentText.setLongClickable(false);
        mContentText.setMovementMethod(LinkMovementMethod.getInstance());
        TextView mCancelBtn = (TextView) mView.findViewById(ViewIds.dialogCancel);
        mCancelBtn.setText(cancelBtn);
        mCancelBtn.setOnClickListener(view -> {
            ((AlertDialog) mView.getTag()).dismiss();
            listener.cancel();
        });
        TextView mSureBtn = (TextView) mView.findViewById(ViewIds.dialogSure);
        mSureBtn.setText(sureBtn);
        mSureBtn.setOnClickListener(view -> {
            ((AlertDialog) mView.getTag()).dismiss();
            listener.sure();
        });
        alertDialog.setView(mView);
        alertDialog.setCancelable(false);
        dialog = alertDialog.create();
        // The tag must be set before the dialog is shown, or a button click would find no dialog
        // to dismiss.
        mView.setTag(dialog);
        Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {
            // A transparent window background lets only the inflated layout's own background show.
            dialogWindow.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        }
        dialog.show();
    }

    public interface OnDialogClickListener {

        void cancel();

        void sure();
    }

    public static class URLSpanNoUnderline extends URLSpan {

        public URLSpanNoUnderline(String url) {
            super(url);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
        }
    }

    public static class URLSpanNoUnderlineCustomClick extends URLSpan {

        private String url;

        public URLSpanNoUnderlineCustomClick(String url) {
            super(url);
            this.url = url;
        }

        @Override
        public void onClick(View widget) {
            // Does not call super, so URLSpan's default opening of the URL is replaced by opening
            // it in MainH5Activity.
            MainH5Activity.open(widget.getContext(), url, true);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Keeps the inherited link color and only turns off the underline.
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
        }
    }
}
