/*
 * Holds an array of CountryEntity and an array of NewStateList states, both as parsed.
 */
package com.evvodex.ocs.entity.country;

public class NewCountryEntity {
    CountryEntity[] countries;
    NewStateList[] statesList;

    public CountryEntity[] getCountries() {
        return countries;
    }

    public NewStateList[] getStatesList() {
        return statesList;
    }
}
