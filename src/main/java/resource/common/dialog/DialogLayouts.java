/*
 * Exposes layout resource ids of the dialog module as constants, so code in other packages can
 * refer to them through this class.
 */
package resource.common.dialog;

import com.common.controls.dialog.R;

public final class DialogLayouts {
    public static final int dialog_type_1 = R.layout.dialog_type_1;
    public static final int dialog_type_204 = R.layout.dialog_type_204;
    public static final int dialog_type_205 = R.layout.dialog_type_205;
    public static final int dialog_type_206 = R.layout.dialog_type_206;
    public static final int dialog_type_207 = R.layout.dialog_type_207;
    public static final int dialog_type_3 = R.layout.dialog_type_3;
    public static final int dialog_type_301 = R.layout.dialog_type_301;
    public static final int dialog_type_401 = R.layout.dialog_type_401;
}
