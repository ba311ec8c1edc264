// Replacement for Fabric's kit registry: keeps the kits given to with() in memory and hands each one the app context.
package io.fabric.sdk.android;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class Fabric {

    private static volatile Fabric singleton;
    private static final Logger logger = new Logger();

    private final Context context;
    private final Map<Class<? extends Kit>, Kit> kits = new HashMap<>();

    private Fabric(Context context) {
        this.context = context;
    }

    // One Fabric per application: a new application (a new start of the app) starts anew
    public static Fabric with(Context context, Kit... kits) {
        Fabric fabric;
        synchronized (Fabric.class) {
            Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            if (singleton == null || singleton.context != appContext) {
                singleton = new Fabric(appContext);
            }
            fabric = singleton;
        }
        for (Kit kit : kits) {
            fabric.add(kit);
        }
        return fabric;
    }

    private void add(Kit kit) {
        synchronized (kits) {
            if (kits.containsKey(kit.getClass())) {
                return;
            }
            kits.put(kit.getClass(), kit);
        }
        kit.onInit(context);
        for (Kit child : kit.getKits()) {
            add(child);
        }
    }

    public static <T extends Kit> T getKit(Class<T> type) {
        Fabric fabric = singleton;
        if (fabric == null) {
            return null;
        }
        synchronized (fabric.kits) {
            return type.cast(fabric.kits.get(type));
        }
    }

    public static Logger getLogger() {
        return logger;
    }
}
