/*
 * Holds an uploaded image's file name, width and height; with no setters here, values stay
 * null/zero unless filled externally.
 */
package me.garlenex.apis.elements;

/**
 * 已上传的图片：文件名和尺寸
 */
public class PhotoFile {
    private String filename;
    private int width;
    private int height;

    public String getFilename() {
        return filename;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
