// Stand-in for the Kiwi filter SDK's MagicParams: keeps the application context, loads no shader.
package com.draviria.filter.utils;

import android.content.Context;

public class MagicParams {
    public static Context context;

    public static void init(Context ctx) {
        context = ctx == null ? null : ctx.getApplicationContext();
    }
}
