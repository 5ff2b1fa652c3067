/*
 * Copies the HandWritingView styleable: the attribute array to pass to obtainStyledAttributes, and
 * the indexes of maxWidth, minWidth and widthSmoothing within it.
 */
package cn.com.branerio.microSign;

public final class Styleable {
    public static final int[] HandWritingView = R.styleable.HandWritingView;
    public static final int HandWritingView_maxWidth = R.styleable.HandWritingView_maxWidth;
    public static final int HandWritingView_minWidth = R.styleable.HandWritingView_minWidth;
    public static final int HandWritingView_widthSmoothing = R.styleable.HandWritingView_widthSmoothing;
}
