/*
 * Builds a title-and-content dialog with no buttons, passing Gravity.TOP to createDialog.
 * initDialog stores the title in the inherited mTitleTv and the content view locally; the
 * listener, style and button setters are empty, so only the content setters change anything here.
 */
package com.common.controls.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import resource.common.dialog.DialogLayouts;
import resource.common.dialog.DialogViewIds;

/**
 * 带标题和内容，无按钮，靠上显示
 */
public class DialogType207 extends DialogBase{

	private TextView mContentTv;
	
	
	public DialogType207(Context context) {
		super(context);
	}

	@Override
	public void initDialog() {
		View contentView = LayoutInflater.from(mContext).inflate(DialogLayouts.dialog_type_207, null);
		mTitleTv = (TextView) contentView.findViewById(DialogViewIds.tv_title);
		mContentTv = (TextView) contentView.findViewById(DialogViewIds.tv_content);
		
		// Unlike the other types, a gravity is passed, asking createDialog to place the dialog at
		// the top.
		createDialog(contentView, Gravity.TOP);
	}

	@Override
	public void bindAllListeners() {
	
	}

	@Override
	public void setOkBtnStyleType(int styleType) {
	}
	
	@Override
	public void setContentText(int resId) {
		// Id 0 hides the content with GONE; any other id is loaded and shown.
		if (resId != 0) {
			mContentTv.setVisibility(View.VISIBLE);
			mContentTv.setText(resId);
		} else {
			mContentTv.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void setContentText(CharSequence resId) {
		if (resId != null && resId.length() > 0) {
			mContentTv.setVisibility(View.VISIBLE);
			mContentTv.setText(resId);
		} else {
			mContentTv.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void setCancelBtn(int resId, OnClickListener clickListener) {
	}
	
	@Override
	public void setCancelBtn(CharSequence resId, OnClickListener clickListener) {
	}
	
	@Override
	public void setOkBtn(int resId, OnClickListener clickListener) {
	}
	
	@Override
	public void setOkBtn(CharSequence resId, OnClickListener clickListener) {
	}
	
	
}
