/*
 * Wraps an array of Postcode rows, left null if never set.
 */
package com.evvodex.ocs.entity.country;

public class PostcodeState {
    Postcode[] postcodes;

    public Postcode[] getPostcodes() {
        return postcodes;
    }
}
