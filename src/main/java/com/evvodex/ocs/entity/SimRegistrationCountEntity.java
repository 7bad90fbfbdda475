/*
 * Extends BaseEntity with a registration flag and a count.
 */
package com.evvodex.ocs.entity;

public class SimRegistrationCountEntity extends BaseEntity {

    /**
     * These are false and 0 when never set, so an unfilled response reads as not allowed with no
     * registrations.
     */
    boolean canRegister;
    int simRegCount;

    public boolean isCanRegister() {
        return canRegister;
    }

    public void setCanRegister(boolean canRegister) {
        this.canRegister = canRegister;
    }

    public int getSimRegCount() {
        return simRegCount;
    }

    public void setSimRegCount(int simRegCount) {
        this.simRegCount = simRegCount;
    }
}
