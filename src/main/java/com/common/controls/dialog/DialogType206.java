/*
 * Builds a dialog with a title, a content line and one ok button. initDialog fills the inherited
 * mTitleTv along with the content text, ok button and middle divider before passing the view to
 * createDialog, and bindAllListeners routes ok taps to onOkClick. The cancel setters are empty
 * because no cancel view is looked up; the content and ok setters hide their view when given 0,
 * null or empty text.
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
 * 带标题和ok按钮
 * 
 */
public class DialogType206 extends DialogBase{

	private TextView mContentTv, mOkTv;
	private View mMiddleDivider;
	
	public DialogType206(Context context) {
		super(context);
	}

	@Override
	public void initDialog() {
		View contentView = LayoutInflater.from(mContext).inflate(DialogLayouts.dialog_type_206, null);
		// Stored in the inherited mTitleTv, so any base-class code that reads that field works on
		// this layout's title.
		mTitleTv = (TextView) contentView.findViewById(DialogViewIds.tv_title);
		mContentTv = (TextView) contentView.findViewById(DialogViewIds.tv_content);
		mOkTv = (TextView) contentView.findViewById(DialogViewIds.tv_confirm);
		mMiddleDivider = contentView.findViewById(DialogViewIds.v_middle_divider); 
		
		createDialog(contentView);
	}

	@Override
	public void bindAllListeners() {
		mOkTv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onOkClick(v);
			}
		});
	}

	@Override
	public void setContentText(int resId) {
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
		// The listener is stored even when id 0 hides the button, matching the CharSequence
		// overload.
		setOnOkClickListener(clickListener);
		
		if (resId != 0) {
			mOkTv.setVisibility(View.VISIBLE);
			mOkTv.setText(resId);
		} else {
			mOkTv.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void setOkBtn(CharSequence resId, OnClickListener clickListener) {
		mOkTv.setText(resId);
		setOnOkClickListener(clickListener);
		
		if (resId != null && resId.length() > 0) {
			mOkTv.setVisibility(View.VISIBLE);
			mOkTv.setText(resId);
		} else {
			mOkTv.setVisibility(View.GONE);
		}
	}
	
	
	@Override
	public void setOkBtnStyleType(int styleType) {
		// The color for styleType is resolved with the ok button's own context.
		mOkTv.setBackgroundResource(DialogUtil.getOkBtnBgResId(styleType));
		mOkTv.setTextColor(DialogUtil.getOkBtnTextColorValue(styleType, mOkTv.getContext()));
		
		mMiddleDivider.setVisibility(DialogUtil.isBtnMiddleDividerVisible(styleType) ? View.VISIBLE : View.GONE);
	}
	
}
