/*
 * Untitled content-and-two-button dialog; DialogType4's setters drive it after inflating
 * dialog_type_104.
 */
package com.common.controls.dialog;

import android.content.Context;

/**
 * 无标题: 内容+取消和确定按钮
 */
public class DialogType104 extends DialogType4 {

	public DialogType104(Context context) {
		super(context);
	}

	@Override
	protected int layoutId() {
		return R.layout.dialog_type_104;
	}
}
