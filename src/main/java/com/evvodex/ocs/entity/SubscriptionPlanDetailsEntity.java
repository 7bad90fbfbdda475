/*
 * Pairs a SubscriptionPackage value with a numeric quota; both setters return this, so the two can
 * be set in one chain.
 */
package com.evvodex.ocs.entity;

import com.evvodex.ocs.enums.SubscriptionPackage;

public class SubscriptionPlanDetailsEntity {
    /**
     * Null until setType is called, while quota defaults to 0.0.
     */
    private SubscriptionPackage type;
    private double quota;

    public SubscriptionPackage getType() {
        return type;
    }

    public SubscriptionPlanDetailsEntity setType(SubscriptionPackage type) {
        this.type = type;
        return this;
    }

    public double getQuota() {
        return quota;
    }

    public SubscriptionPlanDetailsEntity setQuota(double quota) {
        this.quota = quota;
        return this;
    }
}
