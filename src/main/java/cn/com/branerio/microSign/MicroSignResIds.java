/*
 * Two int constants for the normal and abnormal network icons, inlined at compile time.
 */
package cn.com.branerio.microSign;

public final class MicroSignResIds {
    public static final int icon_network_abnormal = 2131492868;

    public static final int icon_network_normal = 2131492869;

}
