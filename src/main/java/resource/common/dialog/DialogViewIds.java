/*
 * Exposes the dialog module's view ids as constants; DialogType4 finds its title, content, buttons
 * and divider through them.
 */
package resource.common.dialog;

import com.common.controls.dialog.R;

public final class DialogViewIds {
    public static final int tv_title = R.id.tv_title;
    public static final int tv_cancel = R.id.tv_cancel;
    public static final int tv_confirm = R.id.tv_confirm;
    public static final int v_middle_divider = R.id.v_middle_divider;
    public static final int tv_content = R.id.tv_content;
    public static final int ll_close = R.id.ll_close;
}
