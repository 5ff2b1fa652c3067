/*
 * Reads the text of the last toast, whether it was shown as plain toast text or inside a custom
 * view.
 */
package cn.com.branerio.testing;

import android.view.View;
import android.widget.Toast;

import java.util.List;

import org.robolectric.shadows.ShadowToast;

/** What the last toast said; blankj's ToastUtils shows its text in a view of its own. */
public final class Toasts {
    private Toasts() {
    }

    public static String latest() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        // The shadow's own text comes first; if it is null, the toast's view is searched and the
        // first visible non-empty text is taken, in the order Views.texts uses. No toast, no view
        // or no text gives null.
        String text = ShadowToast.getTextOfLatestToast();
        if (text != null) {
            return text;
        }
        View view = toast.getView();
        List<String> texts = view == null ? null : Views.texts(view);
        return texts == null || texts.isEmpty() ? null : texts.get(0);
    }
}
