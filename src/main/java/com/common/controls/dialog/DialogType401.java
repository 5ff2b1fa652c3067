/*
 * Builds an input dialog with a title, an editable text field and cancel and ok buttons.
 * initDialog stores the title in the inherited mTitleTv and the field, typed EditText, in
 * mContentTv before calling createDialog; bindAllListeners routes button taps to onCancelClick and
 * onOkClick. Callers fill the field with setContentText and setContentTextHint and read the typed
 * text back with getEditContent.
 */
package com.common.controls.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;

import resource.common.dialog.DialogLayouts;
import resource.common.dialog.DialogViewIds;

/**
 * 类型4 带标题，带文本输入框EditText，带取消和确定按钮
 * 
 */
public class DialogType401 extends DialogBase{

	/**
	 * Despite the name, this is the editable input; it is found by the same content id the other
	 * layouts use.
	 */
	private EditText mContentTv;
	private TextView mCancelTv, mOkTv;
	
	public DialogType401(Context context) {
		super(context);
	}

	@Override
	public void initDialog() {
		View contentView = LayoutInflater.from(mContext).inflate(DialogLayouts.dialog_type_401, null);
		mTitleTv = (TextView) contentView.findViewById(DialogViewIds.tv_title);
		mContentTv = (EditText) contentView.findViewById(DialogViewIds.tv_content);
		mCancelTv = (TextView) contentView.findViewById(DialogViewIds.tv_cancel);
		mOkTv = (TextView) contentView.findViewById(DialogViewIds.tv_confirm);
		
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
		
		mOkTv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onOkClick(v);
			}
		});
	}

	@Override
	public void setContentText(CharSequence resId) {
		// Unlike the other types, text is set without any visibility change, so a null or empty
		// value leaves the field shown.
		mContentTv.setText(resId);
	}
	
	@Override
	public void setContentTextHint(CharSequence resId) {
		mContentTv.setHint(resId);
	}
	
	@Override
	public void setTitleText(CharSequence resId) {
		mTitleTv.setText(resId);
	}
	
	@Override
	public String getEditContent() {
		// Before initDialog the field is null and the base implementation answers instead;
		// afterwards the current editable text is returned as a String.
		if (mContentTv != null) {
			return mContentTv.getEditableText().toString();
		} else {
			return super.getEditContent();
		}
	}
	
	@Override
	public void setCancelBtn(int resId, OnClickListener clickListener) {
		setOnCancelClickListener(clickListener);
		
		if (resId != 0) {
			mCancelTv.setVisibility(View.VISIBLE);
			mCancelTv.setText(resId);
		} else {
			mCancelTv.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void setCancelBtn(CharSequence resId, OnClickListener clickListener) {
		mCancelTv.setText(resId);
		setOnCancelClickListener(clickListener);
		
		if (resId != null && resId.length() > 0) {
			mCancelTv.setVisibility(View.VISIBLE);
			mCancelTv.setText(resId);
		} else {
			mCancelTv.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void setOkBtn(int resId, OnClickListener clickListener) {
		// The listener is stored even when id 0 hides the button.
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
	
	
}
