package me.garlenex.ui.components;

/**
 * One picture of a moment as MomentImageView shows it: the small url it loads, the large url a click opens,
 * and the picture's size.
 */
class PhotoData {

    private final MomentImageView view;
    private final String small_url;
    private final String large_url;
    private final int width;
    private final int height;

    PhotoData(MomentImageView view, String small_url, String large_url, int width, int height) {
        this.view = view;
        this.small_url = small_url == null ? "" : small_url;
        this.large_url = large_url == null || large_url.length() == 0 ? this.small_url : large_url;
        this.width = width;
        this.height = height;
    }

    public String getSmall_url() {
        return small_url;
    }

    public String getLarge_url() {
        return large_url;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
