/*
 * Postcode table parsed from JSON: postcode rows plus the parallel lists stateID and stateName,
 * matched by index.
 */
package com.evvodex.ocs.entity;

import java.util.ArrayList;
import java.util.List;

public class PostcodeRootEntity {
    PostcodeItemEntity[] postcodes;
    List<String> stateID;
    List<String> stateName;

    /**
     * Call after parsing; it replaces missing parts with empty ones so callers can loop and search
     * without null checks.
     */
    public void setup() {
        if (postcodes == null) postcodes = new PostcodeItemEntity[0];
        if (stateID == null) stateID = new ArrayList<>();
        if (stateName == null) stateName = new ArrayList<>();
    }

    public PostcodeItemEntity[] getPostcodes() {
        return postcodes;
    }

    public List<String> getStateID() {
        return stateID;
    }

    public List<String> getStateName() {
        return stateName;
    }
}
