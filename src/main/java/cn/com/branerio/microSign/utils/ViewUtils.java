/*
 * Converts between dp and pixels at the current density, rounding to the nearest whole value, and
 * reports the display size from the resources' metrics.
 */
package cn.com.branerio.microSign.utils;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;

public class ViewUtils {

    public static int dip2px(Context context, float dp) {
        // Example: 10 dp at density 2.75 is 27.5, which rounds to 28.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int px2dip(Context context, float px) {
        // The inverse: 28 px at density 2.75 is 10.18, which rounds to 10.
        return Math.round(px / context.getResources().getDisplayMetrics().density);
    }

    /** Screen width and height in pixels. */
    public static Point getScreenMetrics(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }
}
