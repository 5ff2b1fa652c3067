/*
 * Pairs a picture's name with its path; being Serializable, it can travel as an Intent or Bundle
 * extra.
 */
package cn.com.branerio.JustSign.bean;

import java.io.Serializable;

/**
 * A picture on the device: its name and path.
 */
public class ImageItem implements Serializable {
    public String name;
    public String path;
}
