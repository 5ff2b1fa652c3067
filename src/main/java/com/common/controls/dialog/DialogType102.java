/*
 * Same DialogType4 behaviour for a title, long left-aligned content and two buttons, from
 * dialog_type_102.
 */
package com.common.controls.dialog;

import android.content.Context;

/**
 * 标题+左对齐的长内容+取消和确定按钮
 */
public class DialogType102 extends DialogType4 {

	public DialogType102(Context context) {
		super(context);
	}

	@Override
	protected int layoutId() {
		return R.layout.dialog_type_102;
	}
}
