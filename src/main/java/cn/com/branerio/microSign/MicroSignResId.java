/*
 * Holds one int constant; as a static final primitive it is inlined into callers.
 */
package cn.com.branerio.microSign;

public final class MicroSignResId {
    public static final int resId = 2131624476;
}
