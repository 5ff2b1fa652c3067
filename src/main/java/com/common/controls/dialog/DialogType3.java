/*
 * Builds a dialog with a title and one close button wired to the cancel path. initDialog stores
 * the title in the inherited mTitleTv and the button locally, then calls createDialog;
 * bindAllListeners sends taps to onCancelClick.
 */
package com.common.controls.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import resource.common.dialog.DialogLayouts;
import resource.common.dialog.DialogViewIds;

/**
 * 标题+关闭按钮 
 * 
 */
public class DialogType3 extends DialogBase{
	
	private TextView mCancelTv;

	public DialogType3(Context context) {
		super(context);
	}

	@Override
	public void initDialog() {
		View contentView = LayoutInflater.from(mContext).inflate(DialogLayouts.dialog_type_3, null);
		mTitleTv = (TextView) contentView.findViewById(DialogViewIds.tv_title);
		mCancelTv = (TextView) contentView.findViewById(DialogViewIds.tv_cancel);
		

		createDialog(contentView);
	}

	@Override
	public void bindAllListeners() {
		mCancelTv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onCancelClick(v);
			}
		});
	}

	@Override
	public void setCancelBtn(int resId, OnClickListener clickListener) {
		// Unlike the other types, no visibility is changed here: the text is set directly and the
		// button's visibility is left as it is.
		mCancelTv.setText(resId);
		setOnCancelClickListener(clickListener);
	}
	
	@Override
	public void setCancelBtn(CharSequence resId, OnClickListener clickListener) {
		mCancelTv.setText(resId);
		setOnCancelClickListener(clickListener);
	}

	
}
