/*
 * Holds two boolean switches for hiding or showing app features. Both read false until set.
 */
package cn.com.branerio.JustSign.bean;

public class HideFunctionConfig {

    // 是否开启企业或个人注册菜单
    private boolean openRegisterMenu;
    // 是否不显示默认企业，进入默认主页或者首页
    private boolean enterDefaultHomePage;

    public boolean isEnterDefaultHomePage() {
        return enterDefaultHomePage;
    }

    public boolean isOpenRegisterMenu() {
        return openRegisterMenu;
    }

    public void setEnterDefaultHomePage(boolean enterDefaultHomePage) {
        this.enterDefaultHomePage = enterDefaultHomePage;
    }

    public void setOpenRegisterMenu(boolean openRegisterMenu) {
        this.openRegisterMenu = openRegisterMenu;
    }
}
