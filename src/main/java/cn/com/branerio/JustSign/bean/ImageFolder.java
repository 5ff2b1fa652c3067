/*
 * Describes one folder of images by its name, path, cover image and image list. Two folders count
 * as equal when their path and name match without regard to case.
 */
package cn.com.branerio.JustSign.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Locale;

public class ImageFolder implements Serializable{
    public String name;  //当前文件夹的名字
    public String path;  //当前文件夹的路径
    public ImageItem cover;         //第一张图片用来做封面
    public ArrayList<ImageItem> images; //文件夹下面所有的图片的集合

    /**
     * 只要文件夹的路径和名字相同，就认为是相同的文件夹
     */
    @Override
    public boolean equals(Object o) {
        // When o is not an ImageFolder, the cast throws. The exception is printed and control
        // falls through to Object.equals, which is false for any other object.
        try {
            ImageFolder other = (ImageFolder) o;
            // Example: path "/sdcard/DCIM" with name "Camera" equals path "/SDCARD/dcim" with name
            // "camera", because both fields are compared with equalsIgnoreCase.
            return this.path.equalsIgnoreCase(other.path) && this.name.equalsIgnoreCase(other.name);
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
        return super.equals(o);
    }

    @Override
    public int hashCode() {
        // Lowercases both parts with Locale.ROOT and joins them with "/", so folders that differ
        // only in case hash alike, which keeps hashCode in line with equals.
        return (path.toLowerCase(Locale.ROOT) + "/" + name.toLowerCase(Locale.ROOT)).hashCode();
    }
}
