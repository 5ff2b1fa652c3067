/*
 * Builds a two-button dialog from the type-1 layout, with a title, cancel and confirm text and a
 * divider between the buttons. initDialog inflates the layout, keeps its views in fields and hands
 * the root to createDialog. bindAllListeners forwards clicks to DialogBase's onCancelClick and
 * onOkClick. The setters change button text or style and pass listeners to the base class setters.
 * The view fields stay null until initDialog runs, so the other methods depend on it having run
 * first.
 */
package com.common.controls.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import resource.common.dialog.DialogLayouts;
import resource.common.dialog.DialogViewIds;

/**
 * 弹窗样式1
 */
public class DialogType1 extends DialogBase {

    private TextView mCancelTv;
    private TextView mOkTv;
    private View mMiddleDivider;

    public DialogType1(Context context) {
        super(context);
    }

    @Override
    public void initDialog() {
        // Inflated with a null parent, so the view is not attached here; createDialog receives the
        // detached root.
        View dialogView = LayoutInflater.from(mContext).inflate(DialogLayouts.dialog_type_1, null);
        // mTitleTv is a field inherited from DialogBase, filled here so the base class can use it.
        mTitleTv = dialogView.findViewById(DialogViewIds.tv_title);
        mCancelTv = dialogView.findViewById(DialogViewIds.tv_cancel);
        mOkTv = dialogView.findViewById(DialogViewIds.tv_confirm);
        mMiddleDivider = dialogView.findViewById(DialogViewIds.v_middle_divider);
        createDialog(dialogView);
    }

    @Override
    public void bindAllListeners() {
        // Each button is bound once to forward to a base method; the setters below replace only
        // the text and the stored listener, not these bindings.
        mCancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCancelClick(v);
            }
        });
        mOkTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOkClick(v);
            }
        });
    }

    /**
     * 设置取消按钮
     */
    @Override
    public void setCancelBtn(int tag, View.OnClickListener listener) {
        // This overload calls setText(int), so tag is a string resource id; passing 5 would look
        // up resource 5 rather than display "5".
        mCancelTv.setText(tag);
        setOnCancelClickListener(listener);
    }

    @Override
    public void setOkBtn(int tag, View.OnClickListener listener) {
        mOkTv.setText(tag);
        setOnOkClickListener(listener);
    }

    @Override
    public void setOkBtnStyleType(int styleType) {
        // One style code sets three things together: the button background, the text colour and
        // whether the middle divider shows. A hidden divider uses GONE, so it takes no space.
        mOkTv.setBackgroundResource(DialogUtil.getOkBtnBgResId(styleType));
        mOkTv.setTextColor(DialogUtil.getOkBtnTextColorValue(styleType, mOkTv.getContext()));
        mMiddleDivider.setVisibility(DialogUtil.isBtnMiddleDividerVisible(styleType) ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setCancelBtn(CharSequence cancelMessage, View.OnClickListener listener) {
        mCancelTv.setText(cancelMessage);
        setOnCancelClickListener(listener);
    }

    @Override
    public void setOkBtn(CharSequence okMessage, View.OnClickListener listener) {
        mOkTv.setText(okMessage);
        setOnOkClickListener(listener);
    }
}
