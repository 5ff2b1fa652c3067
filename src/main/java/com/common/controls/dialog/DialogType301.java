/*
 * Builds a dialog with content, cancel and ok buttons, and an optional close control. initDialog
 * finds the views, starts the close control INVISIBLE, wires it to dismiss, then calls
 * createDialog; bindAllListeners forwards cancel and ok taps to the inherited handlers.
 * isShowClose toggles the close control later, and the content and button setters hide a view
 * whose text is 0, null or empty. All view fields are set only in initDialog, so every other
 * method relies on it having run.
 */
package com.common.controls.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import resource.common.dialog.DialogLayouts;
import resource.common.dialog.DialogViewIds;

/**
 * 带内容、ok和cancel按钮，可显示x关闭按钮
 * 
 */
public class DialogType301 extends DialogBase{

	/**
	 * As in DialogType204, cancel and ok clicks go through the inherited onCancelClick and
	 * onOkClick.
	 */
	private View mMiddleDivider;
	private TextView mContentTv, mCancelTv, mOkTv;
	/**
	 * Container of the close control; it is toggled between VISIBLE and INVISIBLE, never GONE.
	 */
	private LinearLayout llClose;
	
	public DialogType301(Context context) {
		super(context);
	}

	@Override
	public void initDialog() {
		View contentView = LayoutInflater.from(mContext).inflate(DialogLayouts.dialog_type_301, null);
		mContentTv = (TextView) contentView.findViewById(DialogViewIds.tv_content);
		mCancelTv = (TextView) contentView.findViewById(DialogViewIds.tv_cancel);
		mOkTv = (TextView) contentView.findViewById(DialogViewIds.tv_confirm);
		mMiddleDivider = contentView.findViewById(DialogViewIds.v_middle_divider);
		llClose = (LinearLayout) contentView.findViewById(DialogViewIds.ll_close);
		// INVISIBLE keeps its layout space, so showing it later through isShowClose does not shift
		// the other views.
		llClose.setVisibility(View.INVISIBLE);
		// The close listener is attached once llClose has been assigned; calling it before the
		// lookup would fail on a null field.
		setCloseOnClickListener();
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

	/**
	 *  设置是否显示x关闭按钮
	 *
	 */
	public void isShowClose(boolean show){

		// Passing false uses INVISIBLE rather than GONE, so the space reserved for the close
		// control stays in both states.
		if(show)
			llClose.setVisibility(View.VISIBLE);
		else
			llClose.setVisibility(View.INVISIBLE);

	}
	/**
	 *  设置关闭按钮
	 *
	 */
	public void setCloseOnClickListener(){
		llClose.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Closes the dialog directly, without going through onCancelClick.
				dismiss();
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
		// This replaces any earlier cancel listener. A null listener leaves the shared handling.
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
		// Null or empty text hides the button; the listener is still registered either way.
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
		// Resource id 0 still registers the listener while hiding the button.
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
		// All three lookups use the same styleType, so the ok button's look and the divider change
		// together.
		mOkTv.setBackgroundResource(DialogUtil.getOkBtnBgResId(styleType));
		mOkTv.setTextColor(DialogUtil.getOkBtnTextColorValue(styleType, mOkTv.getContext()));
		
		mMiddleDivider.setVisibility(DialogUtil.isBtnMiddleDividerVisible(styleType) ? View.VISIBLE : View.GONE);
	}
	
}
