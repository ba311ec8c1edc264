// Replacement for the Hyphenate IM SDK's EMLocationMessageBody: a shared place (latitude, longitude, address).
package com.hyphenate.chat;

import android.os.Parcel;

/**
 * Unlike the SDK class, this stub has no CREATOR, so a Parcel cannot rebuild it.
 */
public class EMLocationMessageBody extends EMMessageBody {

    private final double latitude;
    private final double longitude;
    private final String address;

    public EMLocationMessageBody(String address, double latitude, double longitude) {
        this.address = address;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getAddress() {
        return address;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(address);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
    }

    @Override
    EMMessageBody receivedCopy(String msgId) {
        return this;
    }
}
