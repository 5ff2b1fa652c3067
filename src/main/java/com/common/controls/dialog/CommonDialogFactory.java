/*
 * Maps an integer type code to a new dialog and returns it through the ICommonDialog interface.
 * Codes fall into the groups 1 to 4, 101 to 108, 201 to 207, 301 and 401, and each code names one
 * DialogType class. Every branch stores its result as a DialogBase, which the return converts to
 * ICommonDialog.
 */
package com.common.controls.dialog;

import android.content.Context;

/**
 * 弹窗工厂
 */
public class CommonDialogFactory {

    /**
     * 创建指定类型的Dialog
     * @return 指定类型的Dialog
     */
    public static ICommonDialog createDialogByType(Context context, int type) {
        // One DialogBase variable holds whichever class a branch builds, so every branch shares
        // the single return.
        DialogBase dialog;
        switch (type) {
            // Each call builds a fresh dialog with the given context; nothing is cached, so two
            // calls with the same type give two separate objects.
            case 1:
                dialog = new DialogType1(context);
                break;

            case 2:
                dialog = new DialogType2(context);
                break;

            case 3:
                dialog = new DialogType3(context);
                break;

            case 4:
                dialog = new DialogType4(context);
                break;

            case 101:
                dialog = new DialogType101(context);
                break;

            case 102:
                dialog = new DialogType102(context);
                break;

            case 103:
                dialog = new DialogType103(context);
                break;

            case 104:
                dialog = new DialogType104(context);
                break;

            case 105:
                dialog = new DialogType105(context);
                break;

            case 106:
                dialog = new DialogType106(context);
                break;

            case 107:
                dialog = new DialogType107(context);
                break;

            case 108:
                dialog = new DialogType108(context);
                break;

            case 201:
                dialog = new DialogType201(context);
                break;

            case 202:
                dialog = new DialogType202(context);
                break;

            case 203:
                dialog = new DialogType203(context);
                break;

            case 204:
                dialog = new DialogType204(context);
                break;

            case 205:
                dialog = new DialogType205(context);
                break;

            case 206:
                dialog = new DialogType206(context);
                break;

            case 207:
                dialog = new DialogType207(context);
                break;

            case 301:
                dialog = new DialogType301(context);
                break;

            case 401:
                dialog = new DialogType401(context);
                break;

            // Any unmatched code, such as 0 or 5, falls back to DialogType1 rather than returning
            // null or throwing.
            default:
                dialog = new DialogType1(context);
        }
        return dialog;
    }
}
