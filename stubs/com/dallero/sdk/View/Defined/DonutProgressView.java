// Stand-in for the Dallero ad SDK's DonutProgressView: the progress ring (drawn empty).
package com.dallero.sdk.View.Defined;

import android.content.Context;
import android.view.View;

public class DonutProgressView extends View {

    public DonutProgressView(Context context) {
        super(context);
    }
}
