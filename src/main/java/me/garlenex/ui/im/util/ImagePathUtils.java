/*
 * Turns an image path into its thumbnail path by taking the name after the last slash, so
 * /sdcard/x/pic.jpg becomes thpic.jpg in the image directory; a null path gives just "th" there.
 */
package me.garlenex.ui.im.util;

import com.hyphenate.util.PathUtil;

import java.io.File;

/**
 * 图片消息的本地缩略图路径: 缩略图存放在 IM 图片目录下, 文件名为 "th" 加原图文件名.
 */
public class ImagePathUtils {

    public static String getThumbnailImagePath(String imagePath) {
        if (imagePath == null) {
            imagePath = "";
        }
        String imageName = imagePath.substring(imagePath.lastIndexOf("/") + 1);
        return new File(PathUtil.getInstance().getImagePath(), "th" + imageName).getAbsolutePath();
    }
}
