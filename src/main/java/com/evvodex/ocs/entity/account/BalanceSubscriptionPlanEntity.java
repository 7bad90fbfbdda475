/*
 * Holds one subscription plan's balance for an account. It covers quota and usage figures for
 * data, on-net and off-net voice, SMS, bundle credit, voice booster and hotspot, along with price,
 * expiry, renewal, roaming and pending traveller-plan details. The plan's catalogue record sits in
 * the inner PlanDetail class and a payment token in PlanToken. Most members are plain accessors
 * over package-private fields, but a few getters compute or repair values on read. isUnlimited
 * recomputes its flag from dataQuota, getName strips markers from the stored name, and getAction,
 * getRoamingTelco and getPendingActiveTravellerPlanCountries replace null with an empty value and
 * store it. Because PlanDetail and PlanToken are non-static inner classes, an instance of either
 * can only be created through an enclosing BalanceSubscriptionPlanEntity.
 */
package com.evvodex.ocs.entity.account;

import com.evvodex.ocs.entity.SubscriptionPlansV2Item;
import com.evvodex.ocs.entity.list.SubscriptionPlanAddOn;
import com.evvodex.ocs.entity.list.SubscriptionPlanAddOnList;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BalanceSubscriptionPlanEntity implements Serializable {

    PlanToken token;
    PlanDetail subscriptionPlan;
    List<SubscriptionPlansV2Item> subscriptionPlansAddOn;
    List<String> pendingActiveTravellerPlanCountries;
    List<SubscriptionPlanAddOnList> subscriptionPlanAddOnList;
    SubscriptionPlanAddOn subscriptionPlanAddOn;
    String supportedCountry;
    String category;
    String name;
    String action;
    String paymentOption;
    String countryName;
    String countryCode;
    String roamingTelco;
    String planType;
    /**
     * Both expiry values are raw longs passed through unchanged; their unit and epoch are not
     * interpreted anywhere in this class.
     */
    long expiry;
    long expiryEndDate;
    double price;
    double dataQuota;
    double dataUsage;
    double voiceOnnetQuota;
    double voiceOnnetUsage;
    double voiceOffnetQuota;
    double voiceOffnetUsage;
    double smsQuota;
    double smsUsage;
    double bundleCreditQuota;
    double bundleCreditUsage;
    /**
     * This is the only flag declared as a boxed Boolean, so it can hold null; setFreebies always
     * stores a non-null value.
     */
    Boolean isFreebies;
    boolean isBasicInternet;
    boolean isPending;
    boolean autoRenew;
    boolean payByAirtime;
    boolean isSupportedCountry;


    /**
     * isUnlimited() overwrites this field on every call, so any value placed here by other means
     * is lost the first time the getter runs.
     */
    boolean isUnlimited;

    /**
     * The voice booster and hotspot fields, supportAutoRenew and the inner classes' token fields
     * have getters but no setters in this class; nothing shown here assigns them.
     */
    String voiceBoosterName;
    double voiceBoosterQuota;
    double voiceBoosterUsage;
    double hotspotQuota;
    double hotspotUsage;
    double hotspotAddOnQuota;
    double hotspotAddOnUsage;
    long hotspotAddOnExpiry;
    /**
     * This count is stored separately from pendingActiveTravellerPlanCountries, and nothing here
     * keeps it equal to that list's size.
     */
    int pendingActiveTravellerPlan;
    boolean supportAutoRenew;


    public double getVoiceBoosterQuota() {
        return voiceBoosterQuota;
    }

    public double getVoiceBoosterUsage() {
        return voiceBoosterUsage;
    }

    public String getVoiceBoosterName() {
        return voiceBoosterName;
    }

    public double getHotspotQuota() {
        return hotspotQuota;
    }

    public double getHotspotUsage() {
        return hotspotUsage;
    }

    public double getHotspotAddOnQuota() {
        return hotspotAddOnQuota;
    }

    public double getHotspotAddOnUsage() {
        return hotspotAddOnUsage;
    }

    public long getHotspotAddOnExpiry() {
        return hotspotAddOnExpiry;
    }

    public boolean isSupportAutoRenew() {
        return supportAutoRenew;
    }
    /**
     * Has a side effect: each call recomputes the cached field before returning it, so the result
     * always follows the current dataQuota.
     */
    public boolean isUnlimited() {
        // True when dataQuota is at least 102400 (100 * 1024) or negative. For example, 102400
        // gives true, 50000 gives false and -1 gives true. The ternary is redundant beside the
        // boolean expression but does not change the result.
        isUnlimited =dataQuota >= 100 * 1024 || dataQuota < 0 ? true:false;
        return isUnlimited;
    }

    /**
     * Never returns null. The first call on a null field installs an empty ArrayList, and later
     * calls return that same mutable list, so items a caller adds stay on this entity.
     */
    public List<String> getPendingActiveTravellerPlanCountries() {
        if(pendingActiveTravellerPlanCountries == null){
            pendingActiveTravellerPlanCountries = new ArrayList<>();
        }
        return pendingActiveTravellerPlanCountries;
    }

    public PlanDetail getSubscriptionPlan() {
        return subscriptionPlan;
    }

    public void setSubscriptionPlan(PlanDetail subscriptionPlan) {
        this.subscriptionPlan = subscriptionPlan;
    }

    public PlanToken getToken() {
        return token;
    }

    public void setToken(PlanToken token) {
        this.token = token;
    }

    public String getSupportedCountry() {
        return supportedCountry;
    }

    /**
     * Overloaded with setSupportedCountry(boolean), which writes a different field. The String
     * overload sets supportedCountry and the boolean overload sets isSupportedCountry, so the
     * argument type decides which value changes.
     */
    public void setSupportedCountry(String supportedCountry) {
        this.supportedCountry = supportedCountry;
    }


    public int getPendingActiveTravellerPlan() {
        return pendingActiveTravellerPlan;
    }

    public void setPendingActiveTravellerPlan(int pendingActiveTravellerPlan) {
        this.pendingActiveTravellerPlan = pendingActiveTravellerPlan;
    }

    public boolean isSupportedCountry() {
        return isSupportedCountry;
    }

    /**
     * This is the boolean overload; it feeds isSupportedCountry(), not getSupportedCountry().
     */
    public void setSupportedCountry(boolean supportedCountry) {
        isSupportedCountry = supportedCountry;
    }

    public SubscriptionPlanAddOn getSubscriptionPlanAddOn() {
        return subscriptionPlanAddOn;
    }

    public void setSubscriptionPlanAddOn(SubscriptionPlanAddOn subscriptionPlanAddOn) {
        this.subscriptionPlanAddOn = subscriptionPlanAddOn;
    }

    public List<SubscriptionPlanAddOnList> getSubscriptionPlanAddOnList() {
        return subscriptionPlanAddOnList;
    }

    public void setSubscriptionPlanAddOnList(List<SubscriptionPlanAddOnList> subscriptionPlanAddOnList) {
        this.subscriptionPlanAddOnList = subscriptionPlanAddOnList;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public long getExpiryEndDate() {
        return expiryEndDate;
    }

    public void setExpiryEndDate(long expiryEndDate) {
        this.expiryEndDate = expiryEndDate;
    }

    /**
     * Removes every occurrence of "DP", then every "DL", from the stored name; a null name throws
     * NullPointerException. The order matters: "PlanDDPL" becomes "PlanDL" after the first replace
     * and then "Plan" after the second. Use getKeywordName for the unmodified value.
     */
    public String getName() {
        return name.replace("DP","").replace("DL","");
    }

    /**
     * Returns the name exactly as stored, with none of the "DP"/"DL" stripping done by getName.
     */
    public String getKeywordName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAction() {
        // Turns a null action into "" and stores it, so once this getter runs the field itself is
        // no longer null.
        if (action == null)
            action = "";
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getPaymentOption() {
        return paymentOption;
    }

    public void setPaymentOption(String paymentOption) {
        this.paymentOption = paymentOption;
    }

    /**
     * The price and quota/usage getters box the primitive field into a Double, so they never
     * return null even if the value was never set; an unset value reads as 0.0.
     */
    public Double getPrice() {
        return price;
    }

    /**
     * Returns this so calls can be chained. Because the Double argument is unboxed into a
     * primitive field, passing null throws NullPointerException.
     */
    public BalanceSubscriptionPlanEntity setPrice(Double price) {
        this.price = price;
        return this;
    }

    public long getExpiry() {
        return expiry;
    }

    public void setExpiry(long expiry) {
        this.expiry = expiry;
    }

    public Double getDataQuota() {
        return dataQuota;
    }

    /**
     * Like every Double setter below, this unboxes its argument, so a null quota or usage throws
     * NullPointerException rather than clearing the value.
     */
    public void setDataQuota(Double dataQuota) {
        this.dataQuota = dataQuota;
    }

    public Double getDataUsage() {
        return dataUsage;
    }

    public void setDataUsage(Double dataUsage) {
        this.dataUsage = dataUsage;
    }

    public Double getVoiceOnnetQuota() {
        return voiceOnnetQuota;
    }

    public void setVoiceOnnetQuota(Double voiceOnnetQuota) {
        this.voiceOnnetQuota = voiceOnnetQuota;
    }

    public Double getVoiceOnnetUsage() {
        return voiceOnnetUsage;
    }

    public void setVoiceOnnetUsage(Double voiceOnnetUsage) {
        this.voiceOnnetUsage = voiceOnnetUsage;
    }

    public Double getVoiceOffnetQuota() {
        return voiceOffnetQuota;
    }

    public void setVoiceOffnetQuota(Double voiceOffnetQuota) {
        this.voiceOffnetQuota = voiceOffnetQuota;
    }

    public Double getVoiceOffnetUsage() {
        return voiceOffnetUsage;
    }

    public void setVoiceOffnetUsage(Double voiceOffnetUsage) {
        this.voiceOffnetUsage = voiceOffnetUsage;
    }

    public Double getSmsQuota() {
        return smsQuota;
    }

    public void setSmsQuota(Double smsQuota) {
        this.smsQuota = smsQuota;
    }

    public Double getSmsUsage() {
        return smsUsage;
    }

    public void setSmsUsage(Double smsUsage) {
        this.smsUsage = smsUsage;
    }

    public Double getBundleCreditQuota() {
        return bundleCreditQuota;
    }

    public void setBundleCreditQuota(Double bundleCreditQuota) {
        this.bundleCreditQuota = bundleCreditQuota;
    }

    public Double getBundleCreditUsage() {
        return bundleCreditUsage;
    }

    public void setBundleCreditUsage(Double bundleCreditUsage) {
        this.bundleCreditUsage = bundleCreditUsage;
    }

    /**
     * Boolean.TRUE.equals gives false for null without unboxing, so reading an unset flag never
     * throws.
     */
    public boolean isFreebies() {
        // absent in the response means not freebies
        return Boolean.TRUE.equals(isFreebies);
    }

    public void setFreebies(boolean freebies) {
        isFreebies = freebies;
    }

    public boolean isPending() {
        return isPending;
    }

    public void setPending(boolean pending) {
        isPending = pending;
    }

    public boolean isBasicInternet() {
        return isBasicInternet;
    }

    public void setBasicInternet(boolean basicInternet) {
        isBasicInternet = basicInternet;
    }

    public boolean isAutoRenew() {
        return autoRenew;
    }

    public void setAutoRenew(boolean autoRenew) {
        this.autoRenew = autoRenew;
    }

    public String getCountryName() {
        return countryName;
    }

    public String getPlanType() {
        return planType;
    }

    public void setPlanType(String planType) {
        this.planType = planType;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getRoamingTelco() {
        // Same null-to-empty repair as getAction: the field is replaced with "" on first read.
        if (roamingTelco == null)
            roamingTelco = "";
        return roamingTelco;
    }

    public void setRoamingTelco(String roamingTelco) {
        this.roamingTelco = roamingTelco;
    }

    public List<SubscriptionPlansV2Item> getSubscriptionPlansAddOn() {
        return subscriptionPlansAddOn;
    }

    public void setSubscriptionPlansAddOn(List<SubscriptionPlansV2Item> subscriptionPlansAddOn) {
        this.subscriptionPlansAddOn = subscriptionPlansAddOn;
    }

    public boolean isPayByAirtime() {
        return payByAirtime;
    }

    public void setPayByAirtime(boolean payByAirtime) {
        this.payByAirtime = payByAirtime;
    }

    /**
     * Catalogue record for the plan: identity, display text, validity, volumes, quotas, tax and
     * extra-credit amounts, discount and price. It is a plain bean with no derived values.
     */
    public class PlanDetail implements Serializable {
        private int id, validityDay;
        private String planType, roamingCountry, frequency, keyword, category, description, title, allowAction, subTitle, dataVol, smsVol, bundles, tariffPlan,callVol;


        private boolean enabled, autoRenew;
        /**
         * String arrays are returned and stored as the same array reference, so changes made
         * through a caller's array also change this object.
         */
        private String[] bundlesArray, bundlesUnlimitedAddons;
        private int reservedCredit, hasSpin;

        private double sstEvvoDexPay, sstAirTime;

        /**
         * Unlike the double quota fields of the outer class, these quotas are ints.
         */
        private int quotaData, quotaSMS, quotaCallOffnet, quotaCallOnnet, quotaBundleCredit;
        private double extraCreditAirTime, extraCreditEvvoDexPay, discount,price;


        private String paymentOption;
        private String backgroundUrl;

        public String getTariffPlan() {
            return tariffPlan;
        }

        public void setTariffPlan(String tariffPlan) {
            this.tariffPlan = tariffPlan;
        }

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

        public int getQuotaCallOffnet() {
            return quotaCallOffnet;
        }

        public void setQuotaCallOffnet(int quotaCallOffnet) {
            this.quotaCallOffnet = quotaCallOffnet;
        }

        public int getQuotaCallOnnet() {
            return quotaCallOnnet;
        }

        public void setQuotaCallOnnet(int quotaCallOnnet) {
            this.quotaCallOnnet = quotaCallOnnet;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getBackgroundUrl() {
            return backgroundUrl;
        }

        public void setBackgroundUrl(String backgroundUrl) {
            this.backgroundUrl = backgroundUrl;
        }

        public String getPlanType() {
            return planType;
        }

        public void setPlanType(String planType) {
            this.planType = planType;
        }

        public String getRoamingCountry() {
            return roamingCountry;
        }

        public void setRoamingCountry(String roamingCountry) {
            this.roamingCountry = roamingCountry;
        }

        public int getValidityDay() {
            return validityDay;
        }

        public void setValidityDay(int validityDay) {
            this.validityDay = validityDay;
        }

        public String getDataVol() {
            return dataVol;
        }

        public void setDataVol(String dataVol) {
            this.dataVol = dataVol;
        }

        /**
         * Declared to return Object even though the field is a String, so callers must cast or
         * call toString; getSmsVol below does the same.
         */
        public Object getCallVol() {
            return callVol;
        }

        public void setCallVol(String callVol) {
            this.callVol = callVol;
        }

        public Object getSmsVol() {
            return smsVol;
        }

        public void setSmsVol(String smsVol) {
            this.smsVol = smsVol;
        }

        public int getQuotaData() {
            return quotaData;
        }

        public void setQuotaData(int quotaData) {
            this.quotaData = quotaData;
        }

        public int getQuotaSMS() {
            return quotaSMS;
        }

        public void setQuotaSMS(int quotaSMS) {
            this.quotaSMS = quotaSMS;
        }

        public int getQuotaBundleCredit() {
            return quotaBundleCredit;
        }

        public void setQuotaBundleCredit(int quotaBundleCredit) {
            this.quotaBundleCredit = quotaBundleCredit;
        }

        public String getSubTitle() {
            return subTitle;
        }

        public void setSubTitle(String subTitle) {
            this.subTitle = subTitle;
        }

        public int getReservedCredit() {
            return reservedCredit;
        }

        public void setReservedCredit(int reservedCredit) {
            this.reservedCredit = reservedCredit;
        }

        public String getFrequency() {
            return frequency;
        }

        public void setFrequency(String frequency) {
            this.frequency = frequency;
        }

        public int getHasSpin() {
            return hasSpin;
        }

        public void setHasSpin(int hasSpin) {
            this.hasSpin = hasSpin;
        }

        public String getBundles() {
            return bundles;
        }

        public void setBundles(String bundles) {
            this.bundles = bundles;
        }

        public String[] getBundlesUnlimitedAddons() {
            return bundlesUnlimitedAddons;
        }

        public void setBundlesUnlimitedAddons(String[] bundlesUnlimitedAddons) {
            this.bundlesUnlimitedAddons = bundlesUnlimitedAddons;
        }

        public String getKeyword() {
            return keyword;
        }

        public void setKeyword(String keyword) {
            this.keyword = keyword;
        }

        public String getCategory() {
            return category;
        }

        public void setCategory(String category) {
            this.category = category;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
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

        public String[] getBundlesArray() {
            return bundlesArray;
        }

        public void setBundlesArray(String[] bundlesArray) {
            this.bundlesArray = bundlesArray;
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

    /**
     * Read-only view of a saved payment token: only getters are defined, so the values cannot be
     * changed through this class.
     */
    public class PlanToken implements Serializable {
        /**
         * The token id and creation date are held as doubles; callers must convert them to
         * integral or time types themselves.
         */
        private double id, dateCreated;
        private String cardNo, cardScheme, tokenType;

        public double getDateCreated() {
            return dateCreated;
        }

        public String getCardScheme() {
            return cardScheme;
        }

        public String getCardNo() {
            return cardNo;
        }

        public String getTokenType() {
            return tokenType;
        }

        public double getId() {
            return id;
        }
    }
}
