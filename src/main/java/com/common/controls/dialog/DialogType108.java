/*
 * Builds an edit dialog from the dialog_type_108 layout, with a title, an EditText for input, and
 * cancel and OK buttons. initDialog looks up these views and passes the inflated view to
 * createDialog; bindAllListeners and the setters rely on those fields being set first. Clicks go
 * to the base onCancelClick and onOkClick, which use the listeners stored by the setters.
 * getEditContent returns the field's current text.
 */
package com.common.controls.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

/**
 * 
 * 用于编辑内容
 * 
 *
 */
public class DialogType108 extends DialogBase {

	/**
	 * 内容
	 */
	private EditText mContentTv;

	/**
	 * 取消按钮
	 */
	private TextView mCancelTv;

	/**
	 * 确定按钮
	 */
	private TextView mOkTv;

	public DialogType108(Context context) {
		super(context);
	}

	@Override
	public void initDialog() {
		// The layout is inflated without a parent, and createDialog receives the detached root
		// view.
		View dialogView = LayoutInflater.from(mContext).inflate(
				com.common.controls.dialog.R.layout.dialog_type_108, null);
		mTitleTv = (TextView) dialogView
				.findViewById(com.common.controls.dialog.R.id.tv_dialog_title);
		mContentTv = (EditText) dialogView
				.findViewById(com.common.controls.dialog.R.id.et_dialog_content);
		mCancelTv = (TextView) dialogView
				.findViewById(com.common.controls.dialog.R.id.tv_dialog_cancel);
		mOkTv = (TextView) dialogView
				.findViewById(com.common.controls.dialog.R.id.tv_dialog_ok);
		createDialog(dialogView);
	}

	@Override
	public void bindAllListeners() {
		// The buttons call the base handlers rather than stored listeners directly, so replacing a
		// listener later needs no rebinding.
		mCancelTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onCancelClick(v);
			}
		});

		mOkTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onOkClick(v);
			}
		});
	}

	@Override
	public void setCancelBtn(int stringRes, View.OnClickListener listener) {
		// A resource id of 0 hides the cancel button. Any non-zero id makes it visible with that
		// string, and the listener is stored in either case.
		setOnCancelClickListener(listener);
		if (stringRes != 0) {
			mCancelTv.setVisibility(View.VISIBLE);
			mCancelTv.setText(stringRes);
		} else {
			mCancelTv.setVisibility(View.GONE);
		}
	}

	@Override
	public void setOkBtn(int stringRes, View.OnClickListener listener) {
		// The OK button follows the same rule: 0 means GONE, and anything else means VISIBLE with
		// the resource text.
		setOnOkClickListener(listener);
		if (stringRes != 0) {
			mOkTv.setVisibility(View.VISIBLE);
			mOkTv.setText(stringRes);
		} else {
			mOkTv.setVisibility(View.GONE);
		}
	}

	@Override
	public void setCancelBtn(CharSequence text, View.OnClickListener listener) {
		mCancelTv.setText(text);
		setOnCancelClickListener(listener);
		// For example, null or "" hides the button, while "No" keeps it visible with that label.
		if (text != null && text.length() > 0) {
			mCancelTv.setVisibility(View.VISIBLE);
			mCancelTv.setText(text);
		} else {
			mCancelTv.setVisibility(View.GONE);
		}
	}

	@Override
	public void setOkBtn(CharSequence text, View.OnClickListener listener) {
		mOkTv.setText(text);
		setOnOkClickListener(listener);
		if (text != null && text.length() > 0) {
			mOkTv.setVisibility(View.VISIBLE);
			mOkTv.setText(text);
		} else {
			mOkTv.setVisibility(View.GONE);
		}
	}

	@Override
	public void setContentText(int stringRes) {
		mContentTv.setText(stringRes);
	}

	@Override
	public void setContentText(CharSequence text) {
		mContentTv.setText(text);
	}

	@Override
	public String getEditContent() {
		// If initDialog has not run yet, the field is null and the base implementation supplies
		// the result.
		if (mContentTv != null) {
			return mContentTv.getEditableText().toString();
		} else {
			return super.getEditContent();
		}

	}
}
