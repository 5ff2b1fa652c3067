/*
 * Copies layout ids from R into constants; dialogLayout and handwritingSignature keep other names
 * than the layouts they point at.
 */
package cn.com.branerio.microSign;

public final class LayoutIds {
    public static final int activity_capture = R.layout.activity_capture;
    public static final int activity_check_network = R.layout.activity_check_network;
    public static final int activity_main_h5 = R.layout.activity_main_h5;
    public static final int dialogLayout = R.layout.dialog_agreement;
    public static final int dialog_pin_input = R.layout.dialog_pin_input;
    public static final int handwritingSignature = R.layout.activity_handwriting_signature;
}
