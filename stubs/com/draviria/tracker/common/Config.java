// Stand-in for the Kiwi tracker SDK's configuration: keeps the context and the sticker folder.
package com.draviria.tracker.common;

import android.content.Context;

import java.io.File;

public class Config {
    private static Context context;

    public static void init(Context ctx) {
        context = ctx == null ? null : ctx.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    public static String getStickerPath() {
        if (context == null) {
            return null;
        }
        return new File(context.getFilesDir(), "sticker").getAbsolutePath();
    }
}
