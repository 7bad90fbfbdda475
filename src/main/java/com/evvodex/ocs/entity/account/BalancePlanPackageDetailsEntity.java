/*
 * Holds one package's quota, usage, unlimited flag, plan type and a nested
 * BalancePlanExpiringEntity for its expiring part. Every setter returns this for chaining. Quota
 * and usage are stored as given, with no check between them.
 */
package com.evvodex.ocs.entity.account;

import com.evvodex.ocs.enums.PlanType;

public class BalancePlanPackageDetailsEntity {

    private double quota;
    private double usage;
    private boolean isUnlimited;
    private PlanType planType;
    /**
     * Stays null until setExpiryPlan is called, so getExpiryPlan can return null and callers must
     * check before reading the expiring quota.
     */
    private BalancePlanExpiringEntity expiryPlan;

    public double getQuota() {
        return quota;
    }

    public BalancePlanPackageDetailsEntity setQuota(double quota) {
        this.quota = quota;
        return this;
    }

    public double getUsage() {
        return usage;
    }

    public BalancePlanPackageDetailsEntity setUsage(double usage) {
        this.usage = usage;
        return this;
    }

    public boolean isUnlimited() {
        return isUnlimited;
    }

    public BalancePlanPackageDetailsEntity setUnlimited(boolean unlimited) {
        isUnlimited = unlimited;
        return this;
    }

    public BalancePlanExpiringEntity getExpiryPlan() {
        return expiryPlan;
    }

    public BalancePlanPackageDetailsEntity setExpiryPlan(BalancePlanExpiringEntity expiryPlan) {
        this.expiryPlan = expiryPlan;
        return this;
    }

    public PlanType getPlanType() {
        return planType;
    }

    public BalancePlanPackageDetailsEntity setPlanType(PlanType planType) {
        this.planType = planType;
        return this;
    }
}
