/*
 * Plan record for one subscription offer: identity and display text, volume strings, price and
 * credit, validity and flag fields, and numeric quota amounts. Objects are built through the (id,
 * title) constructor and then filled through setters, and each getter returns its field unchanged.
 * toString is the only method that derives a value: it turns title and price into a display label,
 * and an id of -1 marks an entry shown by its title alone.
 */
package com.evvodex.ocs.entity;

import java.io.Serializable;

public class SubscriptionPlansV2Item implements Serializable {

    /**
     * Read by toString, where the value -1 makes the label leave out the price.
     */
    private int id;
    private String description;
    private String keyword;
    private String title;
    private String subTitle;
    /**
     * Volumes are kept as text; nothing in this class parses them or ties them to the numeric
     * quota fields below.
     */
    private String dataVol;
    private String callVol;
    private String smsVol;
    private String tariffPlan;
    private String roamingCountry;
    private String category;
    private String backgroundUrl;
    /**
     * Boxed, so it stays null until setPrice is called; toString formats it whenever id is not -1.
     */
    private Double price;
    private Double reservedCredit;
    private String paymentOption;
    private String frequency;

    /**
     * validityDay and enabled are boxed and start null, unlike the primitive fields here, which
     * start at 0 or false.
     */
    private Integer validityDay;
    private Boolean enabled;
    private int hasSpin;
    private String allowAction;
    /**
     * Primitive, so it defaults to false, and its getter uses the isX form for booleans.
     */
    private boolean autoRenew;

    /**
     * Primitive doubles, so an unset quota reads as 0.0 and cannot be told apart from a real zero.
     */
    private double quotaData;
    private double quotaSMS;
    private double quotaBundleCredit;
    private double quotaCallOffnet;
    private double quotaCallOnnet;

    /**
     * Private, so code outside the class must supply an id and a title through the public
     * constructor.
     */
    private SubscriptionPlansV2Item() {

    }

    /**
     * Sets only id and title; every other field keeps its default (null, 0, 0.0 or false) until a
     * setter runs.
     */
    public SubscriptionPlansV2Item(int id, String title) {
        this.id = id;
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getTariffPlan() {
        return tariffPlan;
    }

    public void setTariffPlan(String tariffPlan) {
        this.tariffPlan = tariffPlan;
    }

    public String getDataVol() {
        return dataVol;
    }

    public void setDataVol(String dataVol) {
        this.dataVol = dataVol;
    }

    public String getCallVol() {
        return callVol;
    }

    public void setCallVol(String callVol) {
        this.callVol = callVol;
    }

    public String getSmsVol() {
        return smsVol;
    }

    public void setSmsVol(String smsVol) {
        this.smsVol = smsVol;
    }

    public Integer getValidityDay() {
        return validityDay;
    }

    public void setValidityDay(Integer validityDay) {
        this.validityDay = validityDay;
    }

    public String getBackgroundUrl() {
        return backgroundUrl;
    }

    public void setBackgroundUrl(String backgroundUrl) {
        this.backgroundUrl = backgroundUrl;
    }

    public Double getPrice() {
        return price;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    public String getRoamingCountry() {
        return roamingCountry;
    }

    public void setRoamingCountry(String roamingCountry) {
        this.roamingCountry = roamingCountry;
    }

    public String getPaymentOption() {
        return paymentOption;
    }

    public void setPaymentOption(String paymentOption) {
        this.paymentOption = paymentOption;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public Boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    public String getFrequency() {
        return frequency;
    }

    public void setFrequency(String frequency) {
        this.frequency = frequency;
    }

    public Double getReservedCredit() {
        return reservedCredit;
    }

    public void setReservedCredit(Double reservedCredit) {
        this.reservedCredit = reservedCredit;
    }

    public int getHasSpin() {
        return hasSpin;
    }

    public void setHasSpin(int hasSpin) {
        this.hasSpin = hasSpin;
    }

    public double getQuotaData() {
        return quotaData;
    }

    public void setQuotaData(double quotaData) {
        this.quotaData = quotaData;
    }

    public double getQuotaSMS() {
        return quotaSMS;
    }

    public void setQuotaSMS(double quotaSMS) {
        this.quotaSMS = quotaSMS;
    }

    public double getQuotaBundleCredit() {
        return quotaBundleCredit;
    }

    public void setQuotaBundleCredit(double quotaBundleCredit) {
        this.quotaBundleCredit = quotaBundleCredit;
    }

    public double getQuotaCallOffnet() {
        return quotaCallOffnet;
    }

    public void setQuotaCallOffnet(double quotaCallOffnet) {
        this.quotaCallOffnet = quotaCallOffnet;
    }

    public double getQuotaCallOnnet() {
        return quotaCallOnnet;
    }

    public void setQuotaCallOnnet(double quotaCallOnnet) {
        this.quotaCallOnnet = quotaCallOnnet;
    }

    public String getAllowAction() {
        return allowAction;
    }

    public void setAllowAction(String allowAction) {
        this.allowAction = allowAction;
    }

    public boolean isAutoRenew() {
        return autoRenew;
    }

    public void setAutoRenew(boolean autoRenew) {
        this.autoRenew = autoRenew;
    }

    @Override
    public String toString() {
        // -1 selects the title-only label, so an item built as (-1, "Choose a plan") prints just
        // "Choose a plan".
        if (id == -1) {
            return title;
        }

        // Formats price to two decimals, rounding half up, with the default locale's decimal
        // separator; for example title "Basic" with price 30.5 gives "Basic, RM30.50", and a price
        // of 9.999 gives "RM10.00".
        return title + ", RM" + String.format("%.2f", price);
    }
}
