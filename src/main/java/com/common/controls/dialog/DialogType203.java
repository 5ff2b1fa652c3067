/*
 * Title with ok and cancel buttons; DialogType4 inflates dialog_type_203 and skips absent views.
 */
package com.common.controls.dialog;

import android.content.Context;

/**
 * 带标题、ok和cancel按钮
 */
public class DialogType203 extends DialogType4 {

	public DialogType203(Context context) {
		super(context);
	}

	@Override
	protected int layoutId() {
		return R.layout.dialog_type_203;
	}
}
