/*
 * Builds a dialog with a content line and a single ok button. initDialog inflates the layout,
 * finds the content text, the ok button and the middle divider, and hands the view to
 * createDialog; bindAllListeners sends ok taps to the inherited onOkClick. Both setCancelBtn
 * overloads do nothing, since no cancel view is looked up, and the other setters hide a view whose
 * text is 0, null or empty.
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
 * 带ok按钮 
 * 
 */
public class DialogType205 extends DialogBase{

	/**
	 * Looked up even though there is only one button; setOkBtnStyleType alone decides whether it
	 * is shown.
	 */
	private View mMiddleDivider;
	private TextView mContentTv, mOkTv;
	
	public DialogType205(Context context) {
		super(context);
	}

	@Override
	public void initDialog() {
		View contentView = LayoutInflater.from(mContext).inflate(DialogLayouts.dialog_type_205, null);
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
	
	
	/**
	 * Ignored here: neither the text nor the listener is recorded.
	 */
	@Override
	public void setCancelBtn(int resId, OnClickListener clickListener) {
	}
	
	@Override
	public void setCancelBtn(CharSequence resId, OnClickListener clickListener) {
	}
	
	@Override
	public void setOkBtn(int resId, OnClickListener clickListener) {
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
		// Text is applied first, then the listener is registered; the branch below hides the
		// button for null or empty text, so "" leaves it GONE.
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
		mOkTv.setBackgroundResource(DialogUtil.getOkBtnBgResId(styleType));
		mOkTv.setTextColor(DialogUtil.getOkBtnTextColorValue(styleType, mOkTv.getContext()));
		
		mMiddleDivider.setVisibility(DialogUtil.isBtnMiddleDividerVisible(styleType) ? View.VISIBLE : View.GONE);
	}
}
