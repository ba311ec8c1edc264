// Stand-in for the Kiwi tracker SDK's skin tone filter: with no face tracked it passes the frame through.
package com.draviria.tracker.filter;

import com.draviria.filter.filter.base.gpuimage.GPUImageFilter;

public class SkinToneFilter extends GPUImageFilter {
    private float white;
    private float dermabrasion;
    private float saturated;
    private float pink;

    public void setWhite(float white) {
        this.white = white;
    }

    public float getWhite() {
        return white;
    }

    public void setDermabrasion(float dermabrasion) {
        this.dermabrasion = dermabrasion;
    }

    public float getDermabrasion() {
        return dermabrasion;
    }

    public void setSaturated(float saturated) {
        this.saturated = saturated;
    }

    public float getSaturated() {
        return saturated;
    }

    public void setPink(float pink) {
        this.pink = pink;
    }

    public float getPink() {
        return pink;
    }
}
