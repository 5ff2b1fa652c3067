/*
 * Content with a cancel button; DialogType4 inflates dialog_type_202 and skips any view it lacks.
 */
package com.common.controls.dialog;

import android.content.Context;

/**
 * 带内容和cancel按钮
 */
public class DialogType202 extends DialogType4 {

	public DialogType202(Context context) {
		super(context);
	}

	@Override
	protected int layoutId() {
		return R.layout.dialog_type_202;
	}
}
