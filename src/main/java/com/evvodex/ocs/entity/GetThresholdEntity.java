/*
 * BaseEntity plus two string fields, decision90 and decision100, returned exactly as they were
 * read.
 */
package com.evvodex.ocs.entity;

public class GetThresholdEntity extends BaseEntity {
    String decision90;
    String decision100;

    public String getDecision90() {
        return decision90;
    }

    public String getDecision100() {
        return decision100;
    }
}
