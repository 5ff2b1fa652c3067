/*
 * Builds a dialog from an inflated layout whose title, content, cancel and ok views are looked up
 * by id and may each be absent. initDialog inflates layoutId(), which subclasses override to swap
 * layouts, hides both buttons and passes the view to createDialog. The setters then fill a view
 * and show it only for non-empty text. Listeners from setCancelBtn and setOkBtn go to DialogBase's
 * setters, and bindAllListeners wires the two views to the click handlers.
 */
package com.common.controls.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import resource.common.dialog.DialogViewIds;

/**
 * 标题+确定按钮. Also the shape of the plain dialog types that only swap the layout (101–105,
 * 201–203): each view is optional, and title, content, cancel or ok given as 0 or empty is hidden;
 * a button never given is hidden too.
 */
public class DialogType4 extends DialogBase {
	/**
	 * Any of these stays null when the layout lacks the id; every use checks for null first.
	 */
	private TextView mContentTv, mCancelTv, mOkTv;
	private View mMiddleDivider;

	public DialogType4(Context context) {
		super(context);
	}

	protected int layoutId() {
		return R.layout.dialog_type_4;
	}

	@Override
	public void initDialog() {
		// Inflated with a null parent, so the root's layout params are not applied here; calling
		// layoutId() lets a subclass's layout take effect.
		View contentView = LayoutInflater.from(mContext).inflate(layoutId(), null);
		mTitleTv = (TextView) contentView.findViewById(DialogViewIds.tv_title);
		mContentTv = (TextView) contentView.findViewById(DialogViewIds.tv_content);
		mCancelTv = (TextView) contentView.findViewById(DialogViewIds.tv_cancel);
		mOkTv = (TextView) contentView.findViewById(DialogViewIds.tv_confirm);
		mMiddleDivider = contentView.findViewById(DialogViewIds.v_middle_divider);
		// Both buttons start hidden and become visible only once setCancelBtn or setOkBtn supplies
		// non-empty text.
		show(mCancelTv, null);
		show(mOkTv, null);
		createDialog(contentView);
	}

	@Override
	public void bindAllListeners() {
		if (mCancelTv != null) {
			mCancelTv.setOnClickListener(this::onCancelClick);
		}
		if (mOkTv != null) {
			mOkTv.setOnClickListener(this::onOkClick);
		}
	}

	/**
	 * Null or zero-length text sets GONE, so the view takes no space; a missing view is skipped.
	 */
	private static void show(TextView view, CharSequence text) {
		if (view != null) {
			view.setText(text);
			view.setVisibility(text != null && text.length() > 0 ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * A resource id of 0 maps to null, which show treats as hide, so setContentText(0) hides the
	 * content.
	 */
	private CharSequence text(int resId) {
		return resId == 0 ? null : mContext.getText(resId);
	}

	@Override
	public void setContentText(int resId) {
		show(mContentTv, text(resId));
	}

	@Override
	public void setContentText(CharSequence text) {
		show(mContentTv, text);
	}

	@Override
	public void setCancelBtn(int resId, View.OnClickListener listener) {
		setCancelBtn(text(resId), listener);
	}

	@Override
	public void setCancelBtn(CharSequence text, View.OnClickListener listener) {
		// The listener is stored even when the text leaves the button hidden.
		setOnCancelClickListener(listener);
		show(mCancelTv, text);
	}

	@Override
	public void setOkBtn(int resId, View.OnClickListener listener) {
		setOkBtn(text(resId), listener);
	}

	@Override
	public void setOkBtn(CharSequence text, View.OnClickListener listener) {
		setOnOkClickListener(listener);
		show(mOkTv, text);
	}

	@Override
	public void setOkBtnStyleType(int styleType) {
		if (mOkTv != null) {
			// Background, text colour and divider all follow DialogUtil; for example STYLE_PRIMARY
			// gives the primary background, white text and no divider.
			mOkTv.setBackgroundResource(DialogUtil.getOkBtnBgResId(styleType));
			mOkTv.setTextColor(DialogUtil.getOkBtnTextColorValue(styleType, mContext));
		}
		if (mMiddleDivider != null) {
			mMiddleDivider.setVisibility(DialogUtil.isBtnMiddleDividerVisible(styleType) ? View.VISIBLE : View.GONE);
		}
	}
}
