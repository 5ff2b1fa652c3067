/*
 * Carries a slider captcha's background image, slide image and identifier as strings. The fields
 * are public and also have plain getters and setters, so both ways read and write the same value.
 */
package cn.com.branerio.JustSign.bean;

public class CaptchaSlide {

    /**
     * img : 背景图
     * slideImage : 滑块图片
     * uuid : 随机数
     */

    public String img;
    public String slideImage;
    public String uuid;

    public String getImg() {
        return img;
    }

    public String getSlideImage() {
        return slideImage;
    }

    public String getUuid() {
        return uuid;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setSlideImage(String slideImage) {
        this.slideImage = slideImage;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
