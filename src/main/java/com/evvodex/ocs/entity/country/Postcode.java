/*
 * One postcode row with its city name; unlike PostcodeItemEntity, its stateId is an int.
 */
package com.evvodex.ocs.entity.country;

public class Postcode {
    String postcode;
    String cityName;
    int stateId;

    public String getPostcode() {
        return postcode;
    }

    public String getCityName() {
        return cityName;
    }

    public int getStateId() {
        return stateId;
    }
}
