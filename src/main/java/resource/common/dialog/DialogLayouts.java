package resource.common.dialog;

import com.common.controls.dialog.R;

public final class DialogLayouts {
    public static final int dialog_type_1 = R.layout.dialog_type_1;
}
