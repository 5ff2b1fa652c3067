/*
 * Resizes an Activity's content view when the soft keyboard appears by listening to global layouts
 * on the first child of android.R.id.content. When the keyboard seems open, that child's height is
 * set to the visible window height plus 35dp. Otherwise it is set back to the root view's full
 * height. The listener stays registered until removeOnGlobalLayoutListener is called.
 */
package cn.com.branerio.microSign.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import cn.com.branerio.widget.VerificationCode.CodeViewHelper;

public class AndroidBug5497Workaround {

    private Activity activity;

    public static AndroidBug5497Workaround assistActivity(Activity activity) {
        return new AndroidBug5497Workaround(activity);
    }

    private View mChildOfContent;
    private int usableHeightPrevious;
    private FrameLayout.LayoutParams frameLayoutParams;

    private AndroidBug5497Workaround(Activity activity) {
        this.activity = activity;
        FrameLayout content = (FrameLayout) this.activity.findViewById(android.R.id.content);
        mChildOfContent = content.getChildAt(0);
        // myOnGlobalLayoutListener is a field initializer, so it is already set when the
        // constructor body registers it here; the cast below requires the child's parent to be a
        // FrameLayout.
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(myOnGlobalLayoutListener);
        frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
    }

    private ViewTreeObserver.OnGlobalLayoutListener myOnGlobalLayoutListener =
            new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            possiblyResizeChildOfContent();
        }
    };

    /**
     * 获取可用高度
     *
     */
    private  int computeUsableHeight() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        // The 35dp is added to the visible frame height, so the resized child reaches that far
        // past the visible area.
        return (r.bottom - r.top) + CodeViewHelper.dp2px(activity, 35.0F);
    }

    /**
     * 可能需要设置content size
     */
    private void possiblyResizeChildOfContent() {
        int usableHeightNow = computeUsableHeight();
        // usableHeightPrevious starts at 0, so the first layout always applies a height; later
        // layouts change it only when the computed height moves.
        if (usableHeightNow != usableHeightPrevious) {
            int usableHeightSansKeyboard = mChildOfContent.getRootView().getHeight();

            int keyboardHeight = usableHeightSansKeyboard - usableHeightNow;
            // A drop larger than a quarter of the root height counts as a keyboard: with root 1920
            // and usable 1105, 815 > 480, so the child height becomes 1105; a smaller drop
            // restores 1920.
            if (keyboardHeight > (usableHeightSansKeyboard / 4)) {
                frameLayoutParams.height = usableHeightSansKeyboard - keyboardHeight;
            } else {
                frameLayoutParams.height = usableHeightSansKeyboard;
            }
            mChildOfContent.requestLayout();
            usableHeightPrevious = usableHeightNow;
        }
    }

    public void removeOnGlobalLayoutListener() {
        if (mChildOfContent != null) {
            mChildOfContent.getViewTreeObserver().removeOnGlobalLayoutListener(myOnGlobalLayoutListener);
        }
    }
}
