/*
 * Holds a pre-registration flag, an expiry date as a Long and an ICCID, with setters that return
 * this so calls can be chained.
 */
package com.evvodex.ocs.entity.account;

public class BalancePreReg {
    boolean isPreRegSim;
    /**
     * Boxed, so it stays null until set.
     */
    Long expiryDate;
    String iccid;

    public boolean isPreRegSim() {
        return isPreRegSim;
    }

    public BalancePreReg setPreRegSim(boolean preRegSim) {
        isPreRegSim = preRegSim;
        return this;
    }

    public Long getExpiryDate() {
        return expiryDate;
    }

    public BalancePreReg setExpiryDate(Long expiryDate) {
        this.expiryDate = expiryDate;
        return this;
    }

    public String getIccid() {
        return iccid;
    }

    public BalancePreReg setIccid(String iccid) {
        this.iccid = iccid;
        return this;
    }
}
