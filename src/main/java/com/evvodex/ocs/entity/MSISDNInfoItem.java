/*
 * Pairs one msisdn with the name of its tariff plan.
 */
package com.evvodex.ocs.entity;

public class MSISDNInfoItem {
    String msisdn;
    String tariffPlanName;

    public String getMsisdn() {
        return msisdn;
    }

    public String getTariffPlanName() {
        return tariffPlanName;
    }
}
