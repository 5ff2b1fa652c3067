package d.c.a;

import com.common.controls.dialog.R;

/**
 * Layouts of the dialog types, kept under the names the dialog types read.
 */
public final class d_2 {
    public static final int n = R.layout.dialog_type_204;
    public static final int o = R.layout.dialog_type_205;
    public static final int p = R.layout.dialog_type_206;
    public static final int q = R.layout.dialog_type_207;
    public static final int r = R.layout.dialog_type_3;
    public static final int s = R.layout.dialog_type_301;
    public static final int u = R.layout.dialog_type_401;
}
