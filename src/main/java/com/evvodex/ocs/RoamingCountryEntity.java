/*
 * Holds a list of roaming country items that setCountries stores and getRoamCountry returns from
 * the same field.
 */
package com.evvodex.ocs;

import com.evvodex.ocs.entity.BaseEntity;

import java.util.List;

public class RoamingCountryEntity extends BaseEntity{

    public List<RoamingCountryItem> getRoamCountry() {
        return countries;
    }

    List<RoamingCountryItem> countries;
    public void setCountries(List<RoamingCountryItem> countries) {
        this.countries = countries;
    }
}
