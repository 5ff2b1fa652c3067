/*
 * Title, content, ok and cancel, all handled by DialogType4 with layout dialog_type_201.
 */
package com.common.controls.dialog;

import android.content.Context;

/**
 * 带标题、内容、ok和cancel按钮
 */
public class DialogType201 extends DialogType4 {

	public DialogType201(Context context) {
		super(context);
	}

	@Override
	protected int layoutId() {
		return R.layout.dialog_type_201;
	}
}
