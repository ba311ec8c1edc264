// Stand-in for the Dallero ad SDK's ad activity: it has no ad to show (no ad ever fills), so it closes.
package com.dallero.sdk.ADView;

import android.app.Activity;
import android.os.Bundle;

import com.dallero.sdk.data.model.AdData;

public class ADView extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }

    public AdData getMyObject() {
        return null;
    }

    public void initWebLayout() {
    }

    public void initFullImagePanel(boolean closable) {
    }
}
