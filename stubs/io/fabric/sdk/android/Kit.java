// Replacement for Fabric's Kit: a part that Fabric.with() starts with the app context.
package io.fabric.sdk.android;

import android.content.Context;

import java.util.Collection;
import java.util.Collections;

public abstract class Kit {

    private Context context;

    protected void onInit(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    protected Collection<? extends Kit> getKits() {
        return Collections.emptyList();
    }
}
