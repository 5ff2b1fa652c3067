/*
 * Prompt dialog with title, content and two buttons, built by DialogType4 from dialog_type_103.
 */
package com.common.controls.dialog;

import android.content.Context;

/**
 * 提示框: 标题+内容+取消和确定按钮
 */
public class DialogType103 extends DialogType4 {

	public DialogType103(Context context) {
		super(context);
	}

	@Override
	protected int layoutId() {
		return R.layout.dialog_type_103;
	}
}
