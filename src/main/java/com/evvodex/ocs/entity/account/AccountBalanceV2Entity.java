/*
 * Holds the account balance payload: status, credit balance, country, expiry and grace timestamps,
 * plan lists by kind, and nested fortune, referral and pre-registration objects. It extends
 * BaseResponse, so it carries whatever that base type holds. Most accessors read or write a field
 * directly. Two getters replace a null with a default and store it, so after the first read the
 * field is no longer null. Some setters return this for chaining and the rest return void, so a
 * chain can only use the chaining ones.
 */
package com.evvodex.ocs.entity.account;

import com.evvodex.ocs.entity.ReferralHistory;
import com.evvodex.ocs.entity.SubscriptionPlanAddOnV3Entity;
import com.evvodex.ocs.response.BaseResponse;

import java.util.ArrayList;
import java.util.List;

public class AccountBalanceV2Entity extends BaseResponse {

    /**
     * No setter exists, so entries are added by changing the list that getMyReferrals returns.
     */
    private List<ReferralHistory> myReferrals;
    String accountStatus;
    double creditBalance;
    String countryName;
    String countryCode;

    /**
     * These are boxed, so they stay null when unset; unboxing a getter's result into a long would
     * then throw NullPointerException.
     */
    Long creditExpiry;
    Long graceExpiry;
    boolean isTraveller;
    boolean isPayPerUse;
    /**
     * yearlyValidityDays can be null, while yearlyValidityPrice reads as 0.0 once its getter has
     * run.
     */
    Integer yearlyValidityDays;
    Double yearlyValidityPrice;
    String basicInternetPriceDesc;
    double basicInternetPrice;
    boolean supportBasicInternet;

    boolean isRaya2019Active;
    String bigPoint;
    List<BalanceSubscriptionPlanEntity> localPlans;
    List<BalanceSubscriptionPlanEntity> roamingPlans;
    List<BalanceSubscriptionPlanEntity> travellerPlans;
    List<SubscriptionPlanAddOnV3Entity> unlimitedBooster;
    BalanceFortuneEntity fortune;
    BalanceReferralEntity referral;
    BalancePreReg preRegData;
    List<PlanAnnouncementsEntity> annoucements;

    boolean showMGM;
    String bannerPaymentMethod;
    String bannerEvvoDexPay;

    String accountId;

    /**
     * Creates an empty list on first use and keeps it, so this never returns null and every call
     * returns the same list. Changes made through it persist in the entity.
     */
    public List<ReferralHistory> getMyReferrals() {
        if(myReferrals == null){
            myReferrals = new ArrayList<>();
        }
        return myReferrals;
    }

    public boolean isPayPerUse() {
        return isPayPerUse;
    }

    public void setPayPerUse(boolean payPerUse) {
        isPayPerUse = payPerUse;
    }

    public boolean isRaya2019Active() {
        return isRaya2019Active;
    }

    public void setRaya2019Active(boolean raya2019Active) {
        isRaya2019Active = raya2019Active;
    }

    public double getCreditBalance() {
        return creditBalance;
    }

    public void setCreditBalance(double creditBalance) {
        this.creditBalance = creditBalance;
    }

    public String getAccountStatus() {
        return accountStatus;
    }

    public void setAccountStatus(String accountStatus) {
        this.accountStatus = accountStatus;
    }

    public Long getCreditExpiry() {
        return creditExpiry;
    }

    public void setCreditExpiry(Long creditExpiry) {
        this.creditExpiry = creditExpiry;
    }

    public Long getGraceExpiry() {
        return graceExpiry;
    }

    public void setGraceExpiry(Long graceExpiry) {
        this.graceExpiry = graceExpiry;
    }

    public String getBigPoint() {
        return bigPoint;
    }

    public void setBigPoint(String bigPoint) {
        this.bigPoint = bigPoint;
    }

    public Integer getYearlyValidityDays() {
        return yearlyValidityDays;
    }

    public void setYearlyValidityDays(Integer yearlyValidityDays) {
        this.yearlyValidityDays = yearlyValidityDays;
    }

    /**
     * A null price is replaced by 0.0 and written back, so later reads return that stored 0.0. A
     * later setYearlyValidityPrice(null) makes the field null again until the next read.
     */
    public Double getYearlyValidityPrice() {
        if (yearlyValidityPrice == null) {
            yearlyValidityPrice = 0.0;
        }
        return yearlyValidityPrice;
    }

    public void setYearlyValidityPrice(Double yearlyValidityPrice) {
        this.yearlyValidityPrice = yearlyValidityPrice;
    }

    public String getBasicInternetPriceDesc() {
        return basicInternetPriceDesc;
    }

    public void setBasicInternetPriceDesc(String basicInternetPriceDesc) {
        this.basicInternetPriceDesc = basicInternetPriceDesc;
    }

    public double getBasicInternetPrice() {
        return basicInternetPrice;
    }

    /**
     * Returns this so calls can be chained, e.g.
     * entity.setBasicInternetPrice(1.5).setSupportBasicInternet(true).
     */
    public AccountBalanceV2Entity setBasicInternetPrice(double basicInternetPrice) {
        this.basicInternetPrice = basicInternetPrice;
        return this;
    }

    /**
     * Boxes the primitive flag, so the result is never null and is false when unset.
     */
    public Boolean getSupportBasicInternet() {
        return supportBasicInternet;
    }

    /**
     * The Boolean argument is unboxed into a primitive field, so passing null throws
     * NullPointerException.
     */
    public AccountBalanceV2Entity setSupportBasicInternet(Boolean supportBasicInternet) {
        this.supportBasicInternet = supportBasicInternet;
        return this;
    }

    /**
     * The plan lists are returned as stored and may be null, because unlike myReferrals nothing
     * creates an empty list on demand.
     */
    public List<BalanceSubscriptionPlanEntity> getLocalPlans() {
        return localPlans;
    }

    public void setLocalPlans(List<BalanceSubscriptionPlanEntity> localPlans) {
        this.localPlans = localPlans;
    }

    public List<BalanceSubscriptionPlanEntity> getRoamingPlans() {
        return roamingPlans;
    }

    public void setRoamingPlans(List<BalanceSubscriptionPlanEntity> roamingPlans) {
        this.roamingPlans = roamingPlans;
    }

    public List<BalanceSubscriptionPlanEntity> getTravellerPlans() {
        return travellerPlans;
    }

    public void setTravellerPlans(List<BalanceSubscriptionPlanEntity> travellerPlans) {
        this.travellerPlans = travellerPlans;
    }

    public BalanceFortuneEntity getFortune() {
        return fortune;
    }

    public void setFortune(BalanceFortuneEntity fortune) {
        this.fortune = fortune;
    }

    public BalanceReferralEntity getReferral() {
        return referral;
    }

    public void setReferral(BalanceReferralEntity referral) {
        this.referral = referral;
    }

    public BalancePreReg getPreRegData() {
        return preRegData;
    }

    public AccountBalanceV2Entity setPreRegData(BalancePreReg preRegData) {
        this.preRegData = preRegData;
        return this;
    }

    public List<PlanAnnouncementsEntity> getAnnoucements() {
        return annoucements;
    }

    public void setAnnoucements(List<PlanAnnouncementsEntity> annoucements) {
        this.annoucements = annoucements;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public List<SubscriptionPlanAddOnV3Entity> getUnlimitedBooster() {
        return unlimitedBooster;
    }

    /**
     * The argument named unlimitedPackage is stored in unlimitedBooster, which getUnlimitedBooster
     * returns.
     */
    public AccountBalanceV2Entity setUnlimitedBooster(List<SubscriptionPlanAddOnV3Entity> unlimitedPackage) {
        this.unlimitedBooster = unlimitedPackage;
        return this;
    }

    public boolean isTraveller() {
        return isTraveller;
    }

    public void setTraveller(boolean traveller) {
        isTraveller = traveller;
    }

    public boolean isShowMGM() {
        return showMGM;
    }

    public void setShowMGM(boolean mgm) {
        showMGM = mgm;
    }

    public String getBannerPaymentMethod() {
        return bannerPaymentMethod;
    }

    public void setBannerPaymentMethod(String bannerPaymentMethod) {
        this.bannerPaymentMethod = bannerPaymentMethod;
    }

    public String getBannerEvvoDexPay() {
        return bannerEvvoDexPay;
    }

    public void setBannerEvvoDexPay(String bannerEvvoDexPay) {
        this.bannerEvvoDexPay = bannerEvvoDexPay;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }
}
