/*
 * Maps an ok-button style code to its background drawable, its text colour, and whether the
 * divider next to the cancel button shows.
 */
package com.common.controls.dialog;

import android.content.Context;
import android.support.v4.content.ContextCompat;

/**
 * The ok button's look per style type. The plain style is text on the dialog's white with a divider
 * from the cancel button; the filled styles need no divider.
 */
public class DialogUtil {
    public static final int STYLE_PLAIN = 0;
    public static final int STYLE_PRIMARY = 1;
    public static final int STYLE_WARNING = 2;

    public static int getOkBtnBgResId(int styleType) {
        switch (styleType) {
            case STYLE_PRIMARY:
                return R.drawable.dialog_btn_primary;
            case STYLE_WARNING:
                return R.drawable.dialog_btn_warning;
            // Any code other than 1 or 2, unknown ones included, falls back to the plain
            // background.
            default:
                return R.drawable.dialog_btn_plain;
        }
    }

    public static int getOkBtnTextColorValue(int styleType, Context context) {
        // Filled styles get white text; every other code gets main_color.
        return styleType == STYLE_PRIMARY || styleType == STYLE_WARNING
                ? ContextCompat.getColor(context, R.color.white)
                : ContextCompat.getColor(context, R.color.main_color);
    }

    public static boolean isBtnMiddleDividerVisible(int styleType) {
        // True for STYLE_PLAIN and for every unknown code, matching the plain background chosen
        // above.
        return styleType != STYLE_PRIMARY && styleType != STYLE_WARNING;
    }
}
