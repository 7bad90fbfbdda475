/*
 * Pairs a country code with its display name; it is Serializable so it can be put in an Intent or
 * Bundle.
 */
package com.evvodex.ocs;

import java.io.Serializable;

public class RoamingCountryItem implements Serializable {
    String countryCode;
    String countryName;

    public RoamingCountryItem(String countryCode, String countryName) {
        this.countryCode = countryCode;
        this.countryName = countryName;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getCountryName() {
        return countryName;
    }
}
