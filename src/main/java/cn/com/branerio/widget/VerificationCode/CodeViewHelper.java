/*
 * Converts dp to whole pixels by adding 0.5 and truncating: 1.5 dp at density 3 gives 5.
 */
package cn.com.branerio.widget.VerificationCode;

import android.content.Context;

public class CodeViewHelper {

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
