/*
 * Builds a dialog with a content line and cancel and ok buttons. initDialog inflates the layout,
 * keeps the content text, both buttons and the middle divider, then passes the view to
 * createDialog; bindAllListeners forwards taps to the inherited onCancelClick and onOkClick. The
 * fields are set only in initDialog, so the other methods rely on it running first.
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
 * 带ok和cancel按钮 
 * 
 */
public class DialogType204 extends DialogBase{

	private View mMiddleDivider;
	private TextView mContentTv, mCancelTv, mOkTv;
	
	public DialogType204(Context context) {
		super(context);
	}

	@Override
	public void initDialog() {
		// A null parent means the inflater applies no layout params from a container; createDialog
		// receives the bare view tree.
		View contentView = LayoutInflater.from(mContext).inflate(DialogLayouts.dialog_type_204, null);
		mContentTv = (TextView) contentView.findViewById(DialogViewIds.tv_content);
		mCancelTv = (TextView) contentView.findViewById(DialogViewIds.tv_cancel);
		mOkTv = (TextView) contentView.findViewById(DialogViewIds.tv_confirm);
		mMiddleDivider = contentView.findViewById(DialogViewIds.v_middle_divider);
		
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
	public void setContentText(int resId) {
		// Id 0 stands for no text, so the view is set GONE and gives up its space instead of
		// showing blank.
		if (resId != 0) {
			mContentTv.setVisibility(View.VISIBLE);
			mContentTv.setText(resId);
		} else {
			mContentTv.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void setContentText(CharSequence resId) {
		// Null or empty text hides the content: "" gives GONE, while any non-empty text is set and
		// shown as VISIBLE.
		if (resId != null && resId.length() > 0) {
			mContentTv.setVisibility(View.VISIBLE);
			mContentTv.setText(resId);
		} else {
			mContentTv.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void setCancelBtn(int resId, OnClickListener clickListener) {
		// The listener is stored before the check, so it is kept even when id 0 hides the button.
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
		// Background, text color and divider visibility all derive from the same styleType via
		// DialogUtil, keeping the three consistent.
		mOkTv.setBackgroundResource(DialogUtil.getOkBtnBgResId(styleType));
		mOkTv.setTextColor(DialogUtil.getOkBtnTextColorValue(styleType, mOkTv.getContext()));
		
		mMiddleDivider.setVisibility(DialogUtil.isBtnMiddleDividerVisible(styleType) ? View.VISIBLE : View.GONE);
	}
	
}
