package d.c.a;

import com.common.controls.dialog.R;

/**
 * View ids of the dialog layouts, kept under the names the dialog types read.
 */
public final class c_2 {
    public static final int a = R.id.v_middle_divider;
    public static final int b = R.id.tv_cancel;
    public static final int d = R.id.tv_content;
    public static final int e = R.id.tv_confirm;
    public static final int g = R.id.tv_title;
    public static final int h = R.id.ll_close;
}
