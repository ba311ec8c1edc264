package com.draviria.tracker;

import android.util.Log;

public class KwTrackerSettings$BeautySettings {
    float thinFaceScale;
    float bigEyeScale;
    float beautyLevel;

    public KwTrackerSettings$BeautySettings(float thinFaceScale, float bigEyeScale, float beautyLevel) {
        this.thinFaceScale = thinFaceScale;
        this.bigEyeScale = bigEyeScale;
        this.beautyLevel = beautyLevel;
    }

    public float getBeautyLevel() {
        return this.beautyLevel;
    }

    public void setBeautyLevel(float beautyLevel) {
        this.beautyLevel = beautyLevel;
        Log.i("Tracker", "BeautySettings changed,settings:" + this.toString());
    }

    public float getThinFaceScale() {
        return this.thinFaceScale;
    }

    public void setThinFaceScale(float thinFaceScale) {
        this.thinFaceScale = thinFaceScale;
        Log.i("Tracker", "BeautySettings changed,settings:" + this.toString());
    }

    public float getBigEyeScale() {
        return this.bigEyeScale;
    }

    public void setBigEyeScale(float bigEyeScale) {
        this.bigEyeScale = bigEyeScale;
        Log.i("Tracker", "BeautySettings changed,settings:" + this.toString());
    }

    @Override
    public String toString() {
        return String.format("beautyLevel:%s,bigEyeScale:%s,thinFaceScale:%s", new Object[]{Float.valueOf(this.beautyLevel), Float.valueOf(this.bigEyeScale), Float.valueOf(this.thinFaceScale)});
    }
}
