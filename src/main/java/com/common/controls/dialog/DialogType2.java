/*
 * Builds a dialog from dialog_type_2 with a title and a single cancel button, whose clicks go to
 * the base onCancelClick. initDialog must run before bindAllListeners or the setters, which use
 * the views it finds.
 */
package com.common.controls.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

/**
 * 
 * 弹框类型2
 * 
 *
 */
public class DialogType2 extends DialogBase {
	/**
	 * 取消按钮
	 */
	private TextView mCancelTv;

	public DialogType2(Context context) {
		super(context);

	}

	@Override
	public void initDialog() {
		View dialogView = LayoutInflater.from(mContext).inflate(
				R.layout.dialog_type_2, null);
		mTitleTv = (TextView) dialogView
				.findViewById(R.id.tv_dialog_title);
		mCancelTv = (TextView) dialogView.findViewById(R.id.tv_dialog_cancel);
		createDialog(dialogView);
	}

	@Override
	public void bindAllListeners() {
		mCancelTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onCancelClick(v);
			}
		});

	}

	@Override
	public void setCancelBtn(int stringRes, View.OnClickListener listener) {
		// The button stays visible for any text, including empty text. Only the label and the
		// stored listener change.
		mCancelTv.setText(stringRes);
		setOnCancelClickListener(listener);
	}

	@Override
	public void setCancelBtn(CharSequence text, View.OnClickListener listener) {
		mCancelTv.setText(text);
		setOnCancelClickListener(listener);
	}

}
