/*
 * Gson target for one row of the info table; the annotations bind the my_phone and country_key
 * JSON keys to these fields.
 */
package com.velmerio.girl;

import com.google.gson.annotations.SerializedName;

public class PhoneRecord {
    @SerializedName("my_phone")
    private String myPhone;

    @SerializedName("country_key")
    private int countryKey;

    public String getMyPhone() {
        return myPhone;
    }

    public int getCountryKey() {
        return countryKey;
    }
}
