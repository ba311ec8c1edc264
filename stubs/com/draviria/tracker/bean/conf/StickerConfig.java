// Stand-in for the Kiwi tracker SDK's sticker pack description; a pack counts as downloaded when its folder is there.
package com.draviria.tracker.bean.conf;

import com.draviria.tracker.common.Config;

import java.io.File;

public class StickerConfig {
    public static final StickerConfig NO_STICKER = new StickerConfig("nosticker", "");

    private final String name;
    private final String thumb;

    public StickerConfig(String name, String thumb) {
        this.name = name;
        this.thumb = thumb;
    }

    public String getName() {
        return name;
    }

    public String getThumb() {
        return thumb;
    }

    public String getDownloadUrl(String baseUrl) {
        return baseUrl + name + ".zip";
    }

    public boolean isDownloaded() {
        if (this == NO_STICKER) {
            return true;
        }
        String path = Config.getStickerPath();
        return path != null && new File(path, name).isDirectory();
    }
}
