/*
 * Read-only country code and name; the code is read from the country_code key through
 * SerializedName, while country_name matches its field by name.
 */
package me.garlenex.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GeoIP implements Serializable {
    private static final long serialVersionUID = 1L;

    @SerializedName("country_code")
    private String countryCode;
    private String country_name;

    public String getCountryCode() {
        return countryCode;
    }

    public String getCountry_name() {
        return country_name;
    }

}
