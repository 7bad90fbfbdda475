/*
 * Holds a quota amount due to expire and a day count for it, with setters that chain.
 */
package com.evvodex.ocs.entity.account;

public class BalancePlanExpiringEntity {

    /**
     * expiringQuota starts at 0.0, so it reads non-null unless set to null, while expiryDays stays
     * null until set.
     */
    Double expiringQuota = 0.0d;
    Long expiryDays;

    public Double getExpiringQuota() {
        return expiringQuota;
    }

    public BalancePlanExpiringEntity setExpiringQuota(Double expiringQuota) {
        this.expiringQuota = expiringQuota;
        return this;
    }

    public Long getExpiryDays() {
        return expiryDays;
    }

    public BalancePlanExpiringEntity setExpiryDays(Long expiryDays) {
        this.expiryDays = expiryDays;
        return this;
    }
}
