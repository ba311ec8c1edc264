package com.draviria.tracker;

import android.util.Log;

public class KwTrackerSettings$BeautySettings2 {
    float white;
    float dermabrasion;
    float saturated;
    float pink;

    public KwTrackerSettings$BeautySettings2(float white, float dermabrasion, float saturated, float pink) {
        this.white = white;
        this.dermabrasion = dermabrasion;
        this.saturated = saturated;
        this.pink = pink;
    }

    public float getWhite() {
        return this.white;
    }

    public void setWhite(float white) {
        this.white = white;
        Log.i("Tracker", "BeautySettings2 changed,settings:" + this.toString());
    }

    public float getDermabrasion() {
        return this.dermabrasion;
    }

    public void setDermabrasion(float dermabrasion) {
        this.dermabrasion = dermabrasion;
        Log.i("Tracker", "BeautySettings2 changed,settings:" + this.toString());
    }

    public float getSaturated() {
        return this.saturated;
    }

    public void setSaturated(float saturated) {
        this.saturated = saturated;
        Log.i("Tracker", "BeautySettings2 changed,settings:" + this.toString());
    }

    public float getPink() {
        return this.pink;
    }

    public void setPink(float pink) {
        this.pink = pink;
        Log.i("Tracker", "BeautySettings2 changed,settings:" + this.toString());
    }

    @Override
    public String toString() {
        return String.format("white:%s,dermabrasion:%s,saturated:%s,pink:%s", new Object[]{Float.valueOf(this.white), Float.valueOf(this.dermabrasion), Float.valueOf(this.saturated), Float.valueOf(this.pink)});
    }
}
