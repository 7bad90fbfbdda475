/*
 * One postcode row: the postcode, the id of its state and the city name, all strings.
 */
package com.evvodex.ocs.entity;

public class PostcodeItemEntity {
    String postcode;
    String stateId;
    String cityName;

    public String getPostcode() {
        return postcode;
    }

    public String getStateId() {
        return stateId;
    }

    public String getCityName() {
        return cityName;
    }
}
