// Stand-in for Google Mobile Ads' AdRequest: the request's targeting, and the error codes of a failed load.
package com.google.android.gms.ads;

import android.location.Location;

public final class AdRequest {

    public static final int ERROR_CODE_NO_FILL = 3;

    private final Location location;

    private AdRequest(Builder builder) {
        this.location = builder.location;
    }

    public static final class Builder {
        private Location location;

        public Builder setLocation(Location location) {
            this.location = location;
            return this;
        }

        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
