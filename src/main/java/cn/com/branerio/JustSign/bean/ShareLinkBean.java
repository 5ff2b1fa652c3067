/*
 * Holds a share link and its title, filled by JSON parsing or the setters; neither field is
 * checked or defaulted, so either may be null.
 */
package cn.com.branerio.JustSign.bean;

/**
 * A contract's share link and the title shown with it.
 */
public class ShareLinkBean {
    private String title;
    private String link;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
