/*
 * Extends BaseEntity with an array of SubscriptionPlanList entries.
 */
package com.evvodex.ocs.entity;

import com.evvodex.ocs.entity.list.SubscriptionPlanList;

public class SubscriptionPlanEntity extends BaseEntity {

    /**
     * Null until set; the getter and setter pass the same array object, so changes made through
     * either are shared.
     */
    private SubscriptionPlanList[] subscriptionPlans;


    public SubscriptionPlanList[] getSubscriptionPlans() {
        return subscriptionPlans;
    }

    public void setSubscriptionPlans(SubscriptionPlanList[] subscriptionPlans) {
        this.subscriptionPlans = subscriptionPlans;
    }
}
