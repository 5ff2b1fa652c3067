/*
 * Reads framework resources by name to tell whether a navigation bar is configured and how tall it
 * is. Both methods fall back to false or 0 when the resource does not exist.
 */
package cn.com.branerio.microSign.utils.systemUI;

import android.content.Context;
import android.content.res.Resources;

/**
 * The navigation bar as the system configures it.
 */
public class BarConfig {

    public static boolean hasNavBar(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("config_showNavigationBar", "bool", "android");
        return id > 0 && res.getBoolean(id);
    }

    public static int getNavigationBarHeightInternal(Context context) {
        Resources res = context.getResources();
        // The height is read whether or not a bar is shown, so callers pair it with hasNavBar.
        int id = res.getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
