/*
 * Holds a credit id and an msisdn as two Strings, with no superclass.
 */
package com.evvodex.ocs.entity;

public class CashTopUpEntity {
    String creditId;
    String msisdn;

    public String getCreditId() {
        return creditId;
    }

    /**
     * Returns this so both values can be set in one chain, for example new
     * CashTopUpEntity().setCreditId(id).setMsisdn(number).
     */
    public CashTopUpEntity setCreditId(String creditId) {
        this.creditId = creditId;
        return this;
    }

    public String getMsisdn() {
        return msisdn;
    }

    public CashTopUpEntity setMsisdn(String msisdn) {
        this.msisdn = msisdn;
        return this;
    }
}
