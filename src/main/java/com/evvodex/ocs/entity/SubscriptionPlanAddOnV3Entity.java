/*
 * Describes an add-on subscription plan for display and purchase: a title, image URLs, up to six
 * app icon URLs, flags, price and quota, expiry, validity, and tax, credit and discount amounts.
 * Nothing here computes a value; each getter returns its field unchanged. Most setters return this
 * for chaining. The description, data quota, expiry, SMS keyword, validity and money setters
 * return void.
 */
package com.evvodex.ocs.entity;

import java.io.Serializable;

public class SubscriptionPlanAddOnV3Entity implements Serializable {
    private String title;
    private String imageUrl;
    private String backgroundUrl;
    /**
     * Both flags default to false and are assigned through the fluent setUnlimited and
     * setDailyPlan.
     */
    private boolean isUnlimited;
    private boolean isDailyPlan;
    private String app1IconUrl;
    private String app2IconUrl;
    private String app3IconUrl;
    private String app4IconUrl;
    private String app5IconUrl;
    private String app6IconUrl;
    private boolean isSubscribed;
    private String paymentOption;
    /**
     * Stored as a double with no rounding, and this class does not adjust it by discount, tax or
     * extra credit.
     */
    private double price;
    /**
     * Primitive, so a missing quota reads as 0.0. dataUsage is boxed and stays null until set,
     * which lets callers tell "no usage value" from zero.
     */
    private double dataQuota;
    private Double dataUsage;
    private int id;
    /**
     * Stored as given; this class applies no unit or time conversion.
     */
    private long expiry;
    private String description;
    private String smsKeyword;
    private int validityDay;
    private double sstEvvoDexPay;
    private double sstAirTime;
    private double extraCreditAirTime;
    private double extraCreditEvvoDexPay;
    /**
     * Kept only as a value; nothing here subtracts it from price.
     */
    private double discount;

    /**
     * Returns the description field. There is no getDescription, so this is the only reader of
     * what setDescription stores.
     */
    public String getUnlimitedDescription() {
        return description;
    }

    /**
     * Returns void, so it ends a setter chain.
     */
    public void setDescription(String description) {
        this.description = description;
    }

    public double getDataQuota() {
        return dataQuota;
    }

    public void setDataQuota(double dataQuota) {
        this.dataQuota = dataQuota;
    }

    public String getTitle() {
        return title;
    }

    public SubscriptionPlanAddOnV3Entity setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public SubscriptionPlanAddOnV3Entity setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
        return this;
    }

    public String getBackgroundUrl() {
        return backgroundUrl;
    }

    public SubscriptionPlanAddOnV3Entity setBackgroundUrl(String backgroundUrl) {
        this.backgroundUrl = backgroundUrl;
        return this;
    }

    public boolean isUnlimited() {
        return isUnlimited;
    }

    public SubscriptionPlanAddOnV3Entity setUnlimited(boolean unlimited) {
        isUnlimited = unlimited;
        return this;
    }

    public boolean isDailyPlan() {
        return isDailyPlan;
    }

    public SubscriptionPlanAddOnV3Entity setDailyPlan(boolean dailyPlan) {
        isDailyPlan = dailyPlan;
        return this;
    }

    public String getApp1IconUrl() {
        return app1IconUrl;
    }

    public SubscriptionPlanAddOnV3Entity setApp1IconUrl(String app1IconUrl) {
        this.app1IconUrl = app1IconUrl;
        return this;
    }

    public String getApp2IconUrl() {
        return app2IconUrl;
    }

    public SubscriptionPlanAddOnV3Entity setApp2IconUrl(String app2IconUrl) {
        this.app2IconUrl = app2IconUrl;
        return this;
    }

    public String getApp3IconUrl() {
        return app3IconUrl;
    }

    public SubscriptionPlanAddOnV3Entity setApp3IconUrl(String app3IconUrl) {
        this.app3IconUrl = app3IconUrl;
        return this;
    }

    public String getApp4IconUrl() {
        return app4IconUrl;
    }

    public SubscriptionPlanAddOnV3Entity setApp4IconUrl(String app4IconUrl) {
        this.app4IconUrl = app4IconUrl;
        return this;
    }

    public String getApp5IconUrl() {
        return app5IconUrl;
    }

    public SubscriptionPlanAddOnV3Entity setApp5IconUrl(String app5IconUrl) {
        this.app5IconUrl = app5IconUrl;
        return this;
    }

    public String getApp6IconUrl() {
        return app6IconUrl;
    }

    public SubscriptionPlanAddOnV3Entity setApp6IconUrl(String app6IconUrl) {
        this.app6IconUrl = app6IconUrl;
        return this;
    }

    public boolean isSubscribed() {
        return isSubscribed;
    }

    public SubscriptionPlanAddOnV3Entity setSubscribed(boolean subscribed) {
        isSubscribed = subscribed;
        return this;
    }

    public String getPaymentOption() {
        return paymentOption;
    }

    public SubscriptionPlanAddOnV3Entity setPaymentOption(String paymentOption) {
        this.paymentOption = paymentOption;
        return this;
    }

    public double getPrice() {
        return price;
    }

    public SubscriptionPlanAddOnV3Entity setPrice(double price) {
        this.price = price;
        return this;
    }

    /**
     * May return null; unboxing it to double without a check throws NullPointerException.
     */
    public Double getDataUsage() {
        return dataUsage;
    }

    public SubscriptionPlanAddOnV3Entity setDataUsage(Double dataUsage) {
        this.dataUsage = dataUsage;
        return this;
    }

    public int getId() {
        return id;
    }

    public SubscriptionPlanAddOnV3Entity setId(int id) {
        this.id = id;
        return this;
    }

    public long getExpiry() {
        return expiry;
    }

    /**
     * Returns void, like each setter below it, so none of these can be chained.
     */
    public void setExpiry(long expiry) {
        this.expiry = expiry;
    }

    public String getSmsKeyword() {
        return smsKeyword;
    }

    public void setSmsKeyword(String smsKeyword) {
        this.smsKeyword = smsKeyword;
    }

    public int getValidityDay() {
        return validityDay;
    }

    public void setValidityDay(int validityDay) {
        this.validityDay = validityDay;
    }

    public double getSstEvvoDexPay() {
        return sstEvvoDexPay;
    }

    public void setSstEvvoDexPay(double sstEvvoDexPay) {
        this.sstEvvoDexPay = sstEvvoDexPay;
    }

    public double getSstAirTime() {
        return sstAirTime;
    }

    public void setSstAirTime(double sstAirTime) {
        this.sstAirTime = sstAirTime;
    }

    public double getExtraCreditAirTime() {
        return extraCreditAirTime;
    }

    public void setExtraCreditAirTime(double extraCreditAirTime) {
        this.extraCreditAirTime = extraCreditAirTime;
    }

    public double getExtraCreditEvvoDexPay() {
        return extraCreditEvvoDexPay;
    }

    public void setExtraCreditEvvoDexPay(double extraCreditEvvoDexPay) {
        this.extraCreditEvvoDexPay = extraCreditEvvoDexPay;
    }

    public double getDiscount() {
        return discount;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }
}
