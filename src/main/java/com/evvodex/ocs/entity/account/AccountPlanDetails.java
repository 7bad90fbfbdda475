/*
 * Holds one plan on an account: id, type, payment option, name, quota and usage, expiry, price,
 * flags for unlimited, freebies and pending, and a separate quota, usage and expiry for a hotspot
 * add-on. Every setter returns this, so a plan can be built in a single chain, e.g. new
 * AccountPlanDetails().setId(3).setPlanName(name).setQuota(10.0).
 */
package com.evvodex.ocs.entity.account;

import com.evvodex.ocs.enums.PlanType;

public class AccountPlanDetails {

    private int id;
    private PlanType planType;
    private String paymentOption;
    private String planName;
    /**
     * Quota and usage are separate numbers with no check between them; nothing here stops usage
     * from exceeding quota or derives what remains.
     */
    private double quota;
    private double usage;
    /**
     * Defaults to 0 until set, and no unit is fixed here, so callers must agree on one.
     */
    private long expiry;
    /**
     * The flags default to false; setting isUnlimited does not clear or ignore quota, so readers
     * decide which one wins.
     */
    private boolean isUnlimited;
    private boolean isFreebies;
    private boolean isPending;
    private double price;
    /**
     * The hotspot add-on has its own quota, usage and expiry, kept apart from the main ones and
     * never merged with them here.
     */
    private double hotspotAddOnQuota;
    private double hotspotAddOnUsage;
    private long hotspotAddOnExpiry;

    public String getPlanName() {
        return planName;
    }

    public AccountPlanDetails setPlanName(String planName) {
        this.planName = planName;
        return this;
    }

    public double getQuota() {
        return quota;
    }

    public AccountPlanDetails setQuota(double quota) {
        this.quota = quota;
        return this;
    }

    public double getUsage() {
        return usage;
    }

    public AccountPlanDetails setUsage(double usage) {
        this.usage = usage;
        return this;
    }

    public boolean isUnlimited() {
        return isUnlimited;
    }

    public AccountPlanDetails setUnlimited(boolean unlimited) {
        isUnlimited = unlimited;
        return this;
    }

    public boolean isFreebies() {
        return isFreebies;
    }

    public AccountPlanDetails setFreebies(boolean freebies) {
        isFreebies = freebies;
        return this;
    }

    public boolean isPending() {
        return isPending;
    }

    public AccountPlanDetails setPending(boolean pending) {
        isPending = pending;
        return this;
    }

    public long getExpiry() {
        return expiry;
    }

    public AccountPlanDetails setExpiry(long expiry) {
        this.expiry = expiry;
        return this;
    }

    public PlanType getPlanType() {
        return planType;
    }

    public AccountPlanDetails setPlanType(PlanType planType) {
        this.planType = planType;
        return this;
    }

    public int getId() {
        return id;
    }

    public AccountPlanDetails setId(int id) {
        this.id = id;
        return this;
    }

    public String getPaymentOption() {
        return paymentOption;
    }

    public AccountPlanDetails setPaymentOption(String paymentOption) {
        this.paymentOption = paymentOption;
        return this;
    }

    public double getPrice() {
        return price;
    }

    public AccountPlanDetails setPrice(double price) {
        this.price = price;
        return this;
    }

    public double getHotspotAddOnQuota() {
        return hotspotAddOnQuota;
    }

    public AccountPlanDetails setHotspotAddOnQuota(double hotspotAddOnQuota) {
        this.hotspotAddOnQuota = hotspotAddOnQuota;
        return this;
    }

    public double getHotspotAddOnUsage() {
        return hotspotAddOnUsage;
    }

    public AccountPlanDetails setHotspotAddOnUsage(double hotspotAddOnUsage) {
        this.hotspotAddOnUsage = hotspotAddOnUsage;
        return this;
    }

    public long getHotspotAddOnExpiry() {
        return hotspotAddOnExpiry;
    }

    public AccountPlanDetails setHotspotAddOnExpiry(long hotspotAddOnExpiry) {
        this.hotspotAddOnExpiry = hotspotAddOnExpiry;
        return this;
    }
}
