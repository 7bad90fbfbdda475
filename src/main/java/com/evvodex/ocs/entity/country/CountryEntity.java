/*
 * Holds an array of CountryList entries under SimpleGeoName, plus code and name values that have
 * getters but no setters in this class.
 */
package com.evvodex.ocs.entity.country;

public class CountryEntity {
    private CountryList [] SimpleGeoName;
    String code;
    String name;

    public CountryList[] getSimpleGeoName() {
        return SimpleGeoName;
    }

    public void setSimpleGeoName(CountryList[] simpleGeoName) {
        SimpleGeoName = simpleGeoName;
    }

    public String getName() {
        return name;
    }


    public String getCode() {
        return code;
    }
}
