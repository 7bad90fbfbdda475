/*
 * Leaf entry of the geo-name tree, with the same CountryCode, FCode, Id and Name string fields as
 * CountryList but no Children, so nothing nests below it.
 */
package com.evvodex.ocs.entity.country;

public class StateCityList {
    /**
     * All four fields stay null until their setters run, and the getters return them unchanged.
     */
    private String CountryCode;
    private String FCode;
    private String Id;
    private String Name;

    public String getCountryCode() {
        return CountryCode;
    }

    public void setCountryCode(String countryCode) {
        CountryCode = countryCode;
    }

    public String getFCode() {
        return FCode;
    }

    public void setFCode(String FCode) {
        this.FCode = FCode;
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }
}
