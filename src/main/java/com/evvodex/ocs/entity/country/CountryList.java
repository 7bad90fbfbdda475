/*
 * One entry at the top level of a nested geo-name tree, with four string fields and a Children
 * wrapper whose own SimpleGeoName array holds StateCityList entries, giving a second level beneath
 * each entry.
 */
package com.evvodex.ocs.entity.country;

public class CountryList {
    private String CountryCode;
    private String FCode;
    private String Id;
    private String Name;
    /**
     * Null unless set; the StateCityList entries below it have no children of their own, so the
     * tree stops at two levels.
     */
    private StateCityEntity Children;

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

    public StateCityEntity getChildren() {
        return Children;
    }

    public void setChildren(StateCityEntity children) {
        Children = children;
    }
}
