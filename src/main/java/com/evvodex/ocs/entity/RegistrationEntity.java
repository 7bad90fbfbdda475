/*
 * Adds a single msisdn string to BaseEntity, with a plain getter and a void setter.
 */
package com.evvodex.ocs.entity;

public class RegistrationEntity extends BaseEntity {
    String msisdn;

    public RegistrationEntity() {
        //DO NOTHING
    }

    public String getMsisdn() {
        return msisdn;
    }

    public void setMsisdn(String msisdn) {
        this.msisdn = msisdn;
    }
}
