/*
 * Copies the two password-visibility drawables' ids from R into constants.
 */
package cn.com.branerio.microSign;

public final class DrawableIds {
    public static final int ic_pwd_hidden = R.drawable.ic_pwd_hidden;
    public static final int ic_pwd_visible = R.drawable.ic_pwd_visible;
}
