/*
 * Title, content and a single ok button; DialogType4 inflates dialog_type_105 and hides unset
 * views.
 */
package com.common.controls.dialog;

import android.content.Context;

/**
 * 标题+内容+确定按钮
 */
public class DialogType105 extends DialogType4 {

	public DialogType105(Context context) {
		super(context);
	}

	@Override
	protected int layoutId() {
		return R.layout.dialog_type_105;
	}
}
