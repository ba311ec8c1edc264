package me.garlenex.ui.im.model;

/**
 * 本地视频: 媒体库中的 id, 文件路径, 时长(毫秒) 与 文件大小(字节).
 */
public class VideoEntity {
    public int ID;
    public String title;
    public String filePath;
    public int size;
    public int duration;
}
