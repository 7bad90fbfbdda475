/*
 * Plan record in the third shape: category, title, price, arrays of bundle names, an add-on list,
 * flags, and tax, discount and extra-credit amounts. Most fields pair a plain getter with a plain
 * setter. sortingPriority, backgroundUrl, eligiblePrihatin and prihatinDiscount have getters but
 * no setters in this class, and SubscriptionV3Entity reads sortingPriority to order plans. Two
 * getters derive their values: getName strips marker substrings from name, and getPrihatinDiscount
 * turns an unset discount into zero.
 */
package com.evvodex.ocs.entity;

import java.io.Serializable;
import java.util.List;

public class SubscriptionPlansV3 implements Serializable {

    private String category;
    private String title;
    private double price;
    private String backgroundUrl;
    /**
     * The same array reference is stored and returned; getBundles and setBundles make no copy, so
     * a change made through either side shows in the other.
     */
    private String[] bundles;

    private String frequency;
    private String paymentOption;
    private String planType;
    private String[] bundlesUnlimitedAddons;
    private List<SubscriptionPlanAddOnV3Entity> subscriptionPlanAddOnV3;

    /**
     * Primitive, so credit and amount fields read 0.0, and id and priority read 0, when never set.
     */
    private double reservedCredit;
    private int id;
    private boolean autoRenewal;
    /**
     * SubscriptionV3Entity sorts filtered plans by this value, highest first.
     */
    private int sortingPriority;
    private String allowAction;
    private String roamingTelco;
    private int validityDay;
    private double sstEvvoDexPay;
    private double sstAirTime;
    private double discount;
    private double extraCreditEvvoDexPay;
    private double extraCreditAirTime;
    private String smsKeyword;
    private int hasSpin;
    private boolean eligiblePrihatin;
    /**
     * Boxed so it can be absent; getPrihatinDiscount turns null into 0.00.
     */
    private Double prihatinDiscount;
    private String keyword;
    private boolean requireAirasiaValidate;
    /**
     * Field initializers run in declaration order before any setter, so this copies whatever title
     * holds at that moment, which is still its default. Later setTitle calls never reach name,
     * which changes only through setName.
     */
    private String name = getTitle();

    public String getBackgroundUrl() {
        return backgroundUrl;
    }

    public int getSortingPriority() {
        return sortingPriority;
    }

    public boolean isRequireAirasiaValidate() {
        return requireAirasiaValidate;
    }

    public void setRequireAirasiaValidate(boolean requireAirasiaValidate) {
        this.requireAirasiaValidate = requireAirasiaValidate;
    }

    public int getHasSpin() {
        return hasSpin;
    }

    public void setHasSpin(int hasSpin) {
        this.hasSpin = hasSpin;
    }

    public String[] getBundles() {
        return bundles;
    }

    public void setBundles(String[] bundles) {
        this.bundles = bundles;
    }

    public String[] getBundlesUnlimitedAddons() {
        return bundlesUnlimitedAddons;
    }

    public void setBundlesUnlimitedAddons(String[] bundlesUnlimitedAddons) {
        this.bundlesUnlimitedAddons = bundlesUnlimitedAddons;
    }

    public String getFrequency() {
        return frequency;
    }

    public void setFrequency(String frequency) {
        this.frequency = frequency;
    }

    public boolean isAutoRenewal() {
        return autoRenewal;
    }

    public void setAutoRenewal(boolean autoRenewal) {
        this.autoRenewal = autoRenewal;
    }

    public double getReservedCredit() {
        return reservedCredit;
    }

    public void setReservedCredit(double reservedCredit) {
        this.reservedCredit = reservedCredit;
    }

    public String getSmsKeyword() {
        return smsKeyword;
    }

    public void setSmsKeyword(String smsKeyword) {
        this.smsKeyword = smsKeyword;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getPlanType() {
        return planType;
    }

    public void setPlanType(String planType) {
        this.planType = planType;
    }

    public String getPaymentOption() {
        return paymentOption;
    }

    public void setPaymentOption(String paymentOption) {
        this.paymentOption = paymentOption;
    }

    public String getAllowAction() {
        return allowAction;
    }

    public void setAllowAction(String allowAction) {
        this.allowAction = allowAction;
    }

    public String getName() {
        // Removes every "DP" first and then every "DL". The order matters because the first pass
        // can join letters into a new match: "XDDPL" becomes "XDL" and then "X". A name of "Pro
        // DL" gives "Pro ".
        return name.replace("DP", "").replace("DL", "");
    }

    public String getKeywordName() {
        // Returns name without the stripping that getName applies.
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public List<SubscriptionPlanAddOnV3Entity> getSubscriptionPlanAddOnV3() {
        return subscriptionPlanAddOnV3;
    }

    public void setSubscriptionPlanAddOnV3(List<SubscriptionPlanAddOnV3Entity> subscriptionPlanAddOnV3) {
        this.subscriptionPlanAddOnV3 = subscriptionPlanAddOnV3;
    }

    public String getRoamingTelco() {
        return roamingTelco;
    }

    public void setRoamingTelco(String roamingTelco) {
        this.roamingTelco = roamingTelco;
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

    public boolean isEligiblePrihatin() {
        return eligiblePrihatin;
    }

    public double getPrihatinDiscount() {
        // The return type is a primitive double, and unboxing a null Double would throw
        // NullPointerException. Writing 0.00 back into the field means later reads skip this
        // branch.
        if (prihatinDiscount == null) {
            prihatinDiscount = 0.00;
        }

        return prihatinDiscount;
    }

}
