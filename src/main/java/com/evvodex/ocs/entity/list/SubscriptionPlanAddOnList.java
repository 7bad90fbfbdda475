/*
 * Serializable bean carrying the same add-on fields as SubscriptionPlanAddOn, plus a description,
 * a bundles array, a plan type, a validity day count and separate hotspot quota, usage and expiry
 * values. Every field has a plain getter and setter that store and return values unchanged, so
 * unlike SubscriptionPlanAddOn, getTitle and getPaymentOption here can return null. The class
 * holds no logic linking its values; quota against usage, price and expiry are only stored for
 * whoever reads them.
 */
package com.evvodex.ocs.entity.list;

import java.io.Serializable;

public class SubscriptionPlanAddOnList implements Serializable{
    private String title;
    private String imageUrl;
    private String backgroundUrl;
    private boolean isUnlimited;
    private boolean isDailyPlan;
    private String app1IconUrl;
    private String app2IconUrl;
    private String app3IconUrl;
    private String app4IconUrl;
    private String app5IconUrl;
    private String app6IconUrl;
    private String keyword;
    private String subscriptionPlanKeyword;
    private String paymentOption;
    private double price;
    private boolean enabled;
    private int id;
    private double dataQuota;
    private double dataUsage;
    private String description;
    /**
     * Stored by reference: setBundlesArray keeps the caller's array and getBundlesArray returns
     * that same array, so changes to its elements are seen by every holder.
     */
    private String [] bundlesArray;
    private String planType;
    /**
     * An int count that defaults to 0 until set and has no range check.
     */
    private int validityDay;
    private double hotspotAddOnQuota;
    private double hotspotAddOnUsage;
    /**
     * Held as a long with no conversion; the class does not define its unit or compare it with any
     * clock.
     */
    private long hotspotAddOnExpiry;


    public double getReservedCredit() {
        return reservedCredit;
    }

    public void setReservedCredit(double reservedCredit) {
        this.reservedCredit = reservedCredit;
    }

    /**
     * Declared after its accessors, which Java field order does not affect; it defaults to 0.0
     * like the other doubles.
     */
    private double reservedCredit;


    /**
     * Returns the raw field, so the result is null until setTitle runs with a non-null value.
     */
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getBackgroundUrl() {
        return backgroundUrl;
    }

    public void setBackgroundUrl(String backgroundUrl) {
        this.backgroundUrl = backgroundUrl;
    }

    /**
     * The getter and setter use the bean-style names isUnlimited and setUnlimited while the field
     * keeps its is prefix, as with isDailyPlan.
     */
    public boolean isUnlimited() {
        return isUnlimited;
    }

    public void setUnlimited(boolean unlimited) {
        isUnlimited = unlimited;
    }

    public boolean isDailyPlan() {
        return isDailyPlan;
    }

    public void setDailyPlan(boolean dailyPlan) {
        isDailyPlan = dailyPlan;
    }

    public String getApp1IconUrl() {
        return app1IconUrl;
    }

    public void setApp1IconUrl(String app1IconUrl) {
        this.app1IconUrl = app1IconUrl;
    }

    public String getApp2IconUrl() {
        return app2IconUrl;
    }

    public void setApp2IconUrl(String app2IconUrl) {
        this.app2IconUrl = app2IconUrl;
    }

    public String getApp3IconUrl() {
        return app3IconUrl;
    }

    public void setApp3IconUrl(String app3IconUrl) {
        this.app3IconUrl = app3IconUrl;
    }

    public String getApp4IconUrl() {
        return app4IconUrl;
    }

    public void setApp4IconUrl(String app4IconUrl) {
        this.app4IconUrl = app4IconUrl;
    }

    public String getApp5IconUrl() {
        return app5IconUrl;
    }

    public void setApp5IconUrl(String app5IconUrl) {
        this.app5IconUrl = app5IconUrl;
    }

    public String getApp6IconUrl() {
        return app6IconUrl;
    }

    public void setApp6IconUrl(String app6IconUrl) {
        this.app6IconUrl = app6IconUrl;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getSubscriptionPlanKeyword() {
        return subscriptionPlanKeyword;
    }

    public void setSubscriptionPlanKeyword(String subscriptionPlanKeyword) {
        this.subscriptionPlanKeyword = subscriptionPlanKeyword;
    }

    /**
     * Also returns null when unset, with no empty-string substitution.
     */
    public String getPaymentOption() {
        return paymentOption;
    }

    public void setPaymentOption(String paymentOption) {
        this.paymentOption = paymentOption;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public double getDataQuota() {
        return dataQuota;
    }

    public void setDataQuota(double dataQuota) {
        this.dataQuota = dataQuota;
    }

    public double getDataUsage() {
        return dataUsage;
    }

    public void setDataUsage(double dataUsage) {
        this.dataUsage = dataUsage;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String[] getBundlesArray() {
        return bundlesArray;
    }

    public void setBundlesArray(String[] bundlesArray) {
        this.bundlesArray = bundlesArray;
    }

    /**
     * Free-form string; nothing here limits it to a fixed set of values.
     */
    public String getPlanType() {
        return planType;
    }

    public void setPlanType(String planType) {
        this.planType = planType;
    }

    public int getValidityDay() {
        return validityDay;
    }

    public void setValidityDay(int validityDay) {
        this.validityDay = validityDay;
    }

    /**
     * Hotspot quota and usage are kept apart from dataQuota and dataUsage; no method here combines
     * or compares the two pairs.
     */
    public double getHotspotAddOnQuota() {
        return hotspotAddOnQuota;
    }

    public void setHotspotAddOnQuota(double hotspotAddOnQuota) {
        this.hotspotAddOnQuota = hotspotAddOnQuota;
    }

    public double getHotspotAddOnUsage() {
        return hotspotAddOnUsage;
    }

    public void setHotspotAddOnUsage(double hotspotAddOnUsage) {
        this.hotspotAddOnUsage = hotspotAddOnUsage;
    }

    public long getHotspotAddOnExpiry() {
        return hotspotAddOnExpiry;
    }

    public void setHotspotAddOnExpiry(long hotspotAddOnExpiry) {
        this.hotspotAddOnExpiry = hotspotAddOnExpiry;
    }
}
