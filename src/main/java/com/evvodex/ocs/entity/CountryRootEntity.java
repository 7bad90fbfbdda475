/*
 * Wraps an array of CountryEntity records.
 */
package com.evvodex.ocs.entity;

import com.evvodex.ocs.entity.country.CountryEntity;

public class CountryRootEntity {
    CountryEntity[] countries;

    /**
     * Returns the countries array itself; the class has no setter, and the array is null until it
     * is assigned.
     */
    public CountryEntity[] getCountryEntity() {
        return countries;
    }
}
