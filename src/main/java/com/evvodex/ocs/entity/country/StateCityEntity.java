/*
 * Wraps the SimpleGeoName array of StateCityList entries that a CountryList exposes through its
 * Children field.
 */
package com.evvodex.ocs.entity.country;

public class StateCityEntity {
    private StateCityList[] SimpleGeoName;

    public StateCityList[] getSimpleGeoName() {
        return SimpleGeoName;
    }

    public void setSimpleGeoName(StateCityList[] simpleGeoName) {
        SimpleGeoName = simpleGeoName;
    }
}
