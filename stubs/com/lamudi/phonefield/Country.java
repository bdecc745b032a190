/*
 * Stand-in for com.lamudi.phonefield.Country, which no registry serves: one region that
 * libphonenumber knows, with its dial code, as PhoneEditText's spinner lists it.
 */
package com.lamudi.phonefield;

import java.util.Locale;

public class Country {
    final String code;
    private final int dialCode;

    public Country(String code, int dialCode) {
        this.code = code;
        this.dialCode = dialCode;
    }

    public int getDialCode() {
        return dialCode;
    }

    @Override
    public String toString() {
        return new Locale("", code).getDisplayCountry() + " +" + dialCode;
    }
}
