/*
 * One branch: company name, distance, address, city, state, latitude and longitude. Every field,
 * the coordinates and distance included, is a String, so callers must parse them before doing any
 * maths.
 */
package com.evvodex.ocs.entity.list;

public class BranchList {
    String companyName;
    String distance;
    String address;
    String city;
    String state;
    String latitude;
    String longitude;

    public String getCompanyName() {
        return companyName;
    }

    public String getDistance() {
        return distance;
    }

    public String getAddress() {
        return address;
    }

    public String getCity() {
        return city;
    }

    public String getState() {
        return state;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }
}
