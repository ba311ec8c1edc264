// Stand-in for the Dallero ad SDK's PercentTextView: the text under the progress ring.
package com.dallero.sdk.View.Defined;

import android.content.Context;
import android.widget.TextView;

public class PercentTextView extends TextView {

    public PercentTextView(Context context) {
        super(context);
    }
}
