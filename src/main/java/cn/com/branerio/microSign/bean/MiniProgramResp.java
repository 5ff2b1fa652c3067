/*
 * Wraps the mini program's returned text unchanged; immutable once built.
 */
package cn.com.branerio.microSign.bean;

/**
 * What the payment mini program hands back, posted on the EventBus for the H5 page.
 */
public class MiniProgramResp {
    private final String res;

    public MiniProgramResp(String res) {
        this.res = res;
    }

    public String getRes() {
        return res;
    }
}
