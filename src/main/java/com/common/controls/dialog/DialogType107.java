/*
 * Shows caller-supplied content inside a FrameLayout from dialog_type_107, above a single cancel
 * button. initDialog must run first. setContentView then adds the caller's view or layout to the
 * container and keeps it in mView, so setContentText can find child TextViews by id.
 */
package com.common.controls.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 
 * 定制弹框
 * 
 *
 */
public class DialogType107 extends DialogBase {

	/**
	 * 取消按钮
	 */
	private TextView mCancelTv;

	/**
	 * 内容的容器
	 */
	private FrameLayout mContentContainer;

	/**
	 * 传进来的显示的布局
	 */
	private View mView;

	public DialogType107(Context context) {
		super(context);

	}

	@Override
	public void initDialog() {
		View dialogView = LayoutInflater.from(mContext).inflate(
				R.layout.dialog_type_107, null);

		mContentContainer = (FrameLayout) dialogView
				.findViewById(R.id.fl_dialog_content_container);
		mCancelTv = (TextView) dialogView
				.findViewById(R.id.tv_dialog_cancel);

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

	/**
	 * The cancel button is never hidden here. Only its label and stored listener change.
	 */
	@Override
	public void setCancelBtn(int stringRes, View.OnClickListener listener) {
		mCancelTv.setText(stringRes);
		setOnCancelClickListener(listener);
	}

	@Override
	public void setContentText(int id, CharSequence text) {
		// Nothing happens until a content view has been set.
		if (mView != null) {
			TextView textView = (TextView) mView.findViewById(id);
			textView.setText(text);
		}
	}

	@Override
	public void setCancelBtn(CharSequence text, View.OnClickListener listener) {
		mCancelTv.setText(text);
		setOnCancelClickListener(listener);
	}

	@Override
	public void setContentView(int layout) {
		// With attachToRoot set to true, inflate returns the container itself. So mView becomes
		// the container, and later id lookups search all of its children.
		mView = LayoutInflater.from(mContext).inflate(layout,
				mContentContainer, true);
	}

	@Override
	public void setContentView(View view) {
		// Each call adds another child to the container, while mView tracks only the most recent
		// view.
		mContentContainer.addView(view);
		mView = view;
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams layoutParams) {
		mContentContainer.addView(view, layoutParams);
		mView = view;
	}
}
