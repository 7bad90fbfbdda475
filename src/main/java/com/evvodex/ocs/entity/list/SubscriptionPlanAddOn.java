/*
 * Serializable bean for an add-on, holding display strings (title, image, background and up to six
 * app icon URLs), keywords tying it to a plan, price and payment option, flags, and quota, usage
 * and reserved credit values. Every field has a plain getter and setter pair, except that getTitle
 * and getPaymentOption turn a null field into an empty string. Primitive fields default to false
 * or zero until set, and object fields to null.
 */
package com.evvodex.ocs.entity.list;

import java.io.Serializable;

public class SubscriptionPlanAddOn implements Serializable{
    private String title;
    private String imageUrl;
    private String backgroundUrl;
    /**
     * The field keeps the is prefix while its accessors are isUnlimited and setUnlimited; the same
     * holds for isDailyPlan.
     */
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
    /**
     * Plain double with no bounds or rounding here; the class does not relate it to price,
     * dataQuota or dataUsage.
     */
    private double reservedCredit;

    public double getReservedCredit() {
        return reservedCredit;
    }

    public void setReservedCredit(double reservedCredit) {
        this.reservedCredit = reservedCredit;
    }


    /**
     * Replaces a null title with an empty string and stores it, so this getter never returns null.
     * A later setTitle(null) puts null back in the field, and the next read turns it into an empty
     * string again.
     */
    public String getTitle() {
        if(title==null){
            title="";
        }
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
     * Same null-to-empty rule as getTitle: a null paymentOption is stored as an empty string and
     * returned, so callers can use string methods without a null check.
     */
    public String getPaymentOption() {
        if(paymentOption==null){
            paymentOption = "";
        }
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

    /**
     * Quota and usage are independent doubles; nothing here checks that usage stays within quota
     * or that either value is non-negative.
     */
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
}
