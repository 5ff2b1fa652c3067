package com.common.controls.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import d.c.a.c_2;
import d.c.a.d_2;

/**
 * 标题+关闭按钮 
 * 
 */
public class DialogType3 extends DialogBase{
	
	/**
	 * Title plus a close button wired as cancel. Unlike the other dialogs, this button is never
	 * hidden.
	 */
	private TextView mCancelTv;

	public DialogType3(Context context) {
		super(context);
	}

	@Override
	public void initDialog() {
		View contentView = LayoutInflater.from(mContext).inflate(d_2.r, null);
		mTitleTv = (TextView) contentView.findViewById(c_2.g);
		mCancelTv = (TextView) contentView.findViewById(c_2.b);
		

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
		// Text is applied as given, without the id 0 or empty check the other dialogs use.
		mCancelTv.setText(resId);
		setOnCancelClickListener(clickListener);
	}
	
	@Override
	public void setCancelBtn(CharSequence resId, OnClickListener clickListener) {
		mCancelTv.setText(resId);
		setOnCancelClickListener(clickListener);
	}

	
}
