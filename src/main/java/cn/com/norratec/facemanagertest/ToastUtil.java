/*
 * Keeps one static Toast and reuses it, so later calls update its text and duration and show it
 * again instead of creating new toasts.
 */
package cn.com.norratec.facemanagertest;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    private static Toast toast;

    public static void showToast(Context context, String text, int duration) {
        // The first call creates the toast with that call's context; later calls only change the
        // text and duration.
        if (toast == null){
            toast = Toast.makeText(context, text, duration);
        }else {
            toast.setText(text);
            toast.setDuration(duration);
        }
        toast.show();
    }
}
