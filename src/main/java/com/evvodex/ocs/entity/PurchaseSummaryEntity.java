/*
 * Serializable value object that gathers what a purchase summary shows: a list of plan items, a
 * list of add-on items, credit and top-up ids, a transaction type, a spin count and an optional
 * roaming country. Most setters return this, so a summary can be built in one chain. setTopUpId,
 * and inside SummaryItem setBundlesUnlimited and setPrihatinDiscount, return void and so end a
 * chain. The two list getters create their list on first read, so callers can append items without
 * setting a list first. No method checks or derives values, and every amount is stored as given.
 */
package com.evvodex.ocs.entity;

import com.evvodex.ocs.RoamingCountryItem;
import com.evvodex.ocs.enums.TransactionType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PurchaseSummaryEntity implements Serializable {

    /**
     * Both stay null until a setter or a lazy getter fills them. The setters keep the reference
     * passed in, so a list may be the caller's own object.
     */
    List<SummaryItem> addOnList, planList;
    String creditId, topUpId;
    TransactionType transactionType;
    /**
     * Stored as an int rather than a boolean, and 0 when unset; this class gives no meaning to its
     * value.
     */
    int hasSpin;
    RoamingCountryItem mRoamingCountryItm;


    public PurchaseSummaryEntity() {
        //DO NOTHING
    }

    public String getCreditId() {
        return creditId;
    }

    public PurchaseSummaryEntity setCreditId(String creditId) {
        this.creditId = creditId;
        return this;
    }

    public String getTopUpId() {
        return topUpId;
    }

    /**
     * Returns void, unlike the other setters here, so a chained build must call it as a separate
     * statement.
     */
    public void setTopUpId(String topUpId) {
        this.topUpId = topUpId;
    }

    public TransactionType getTransactionType() {
        return transactionType;
    }

    public PurchaseSummaryEntity setTransactionType(TransactionType transactionType) {
        this.transactionType = transactionType;
        return this;
    }

    /**
     * Creates and stores an empty ArrayList when none is set, so the returned list is the one the
     * summary keeps and items added to it appear in later reads. After setPlanList(null), the next
     * read yields a fresh empty list again.
     */
    public List<SummaryItem> getPlanList() {
        if (planList==null){
            planList=new ArrayList<>();
        }
        return planList;
    }

    public PurchaseSummaryEntity setPlanList(List<SummaryItem> planList) {
        this.planList = planList;
        return this;
    }

    public List<SummaryItem> getAddOnList() {
        // Same lazy creation as getPlanList, applied to the add-on list.
        if (addOnList==null){
            addOnList=new ArrayList<>();
        }
        return addOnList;
    }

    public PurchaseSummaryEntity setAddOnList(List<SummaryItem> addOnList) {
        this.addOnList = addOnList;
        return this;
    }

    public int getHasSpin() {
        return hasSpin;
    }

    public PurchaseSummaryEntity setHasSpin(int hasSpin) {
        this.hasSpin = hasSpin;
        return this;
    }


    public RoamingCountryItem getRoamingCountryItm() {
        return mRoamingCountryItm;
    }

    public PurchaseSummaryEntity setRoamingCountryItm(RoamingCountryItem mRoamingCountryItm) {
        this.mRoamingCountryItm = mRoamingCountryItm;
        return this;
    }

    /**
     * Static nested and Serializable, so items can be created without a summary and can be
     * serialized inside the summary's lists.
     */
    public static class SummaryItem implements Serializable {
        Integer id;
        boolean isAutoRenew;
        /**
         * The two String arrays are stored and returned by reference without copying, and either
         * may be null.
         */
        String name, paymentOptions, bundles[], bundlesUnlimited[];
        /**
         * Money-like values held as double, all 0.0 by default; none is combined or rounded here,
         * so any total must be computed by callers.
         */
        double amount, sstEvvoDexPay, sstAirTime, extraCreditAirTime, extraCreditEvvoDexPay, discount, prihatinDiscount;
        /**
         * Boxed, like id, so an unset validity stays null rather than 0.
         */
        Integer validityDay;

        public SummaryItem() {
            //DO NOTHING
        }

        public String[] getBundles() {
            return bundles;
        }

        public SummaryItem setBundles(String[] bundles) {
            this.bundles = bundles;
            return this;
        }

        public String[] getBundlesUnlimited() {
            return bundlesUnlimited;
        }

        public void setBundlesUnlimited(String[] bundlesUnlimited) {
            this.bundlesUnlimited = bundlesUnlimited;
        }

        public Integer getId() {
            return id;
        }

        public SummaryItem setId(Integer id) {
            this.id = id;
            return this;
        }

        public boolean isAutoRenew() {
            return isAutoRenew;
        }

        public SummaryItem setAutoRenew(Boolean autoRenew) {
            // The parameter is a Boolean but the field is a primitive, so passing null throws
            // NullPointerException when it is unboxed.
            isAutoRenew = autoRenew;
            return this;
        }


        public String getName() {
            return name;
        }

        public SummaryItem setName(String name) {
            this.name = name;
            return this;
        }

        public String getPaymentOptions() {
            return paymentOptions;
        }

        public SummaryItem setPaymentOptions(String paymentOptions) {
            this.paymentOptions = paymentOptions;
            return this;
        }

        public double getAmount() {
            return amount;
        }

        public SummaryItem setAmount(double amount) {
            this.amount = amount;
            return this;
        }

        public Integer getValidityDay() {
            return validityDay;
        }

        public SummaryItem setValidityDay(Integer validityDay) {
            this.validityDay = validityDay;
            return this;
        }

        public double getSstEvvoDexPay() {
            return sstEvvoDexPay;
        }

        public SummaryItem setSstEvvoDexPay(double sstEvvoDexPay) {
            this.sstEvvoDexPay = sstEvvoDexPay;
            return this;
        }

        public double getSstAirTime() {
            return sstAirTime;
        }

        public SummaryItem setSstAirTime(double sstAirTime) {
            this.sstAirTime = sstAirTime;
            return this;
        }

        public double getExtraCreditAirTime() {
            return extraCreditAirTime;
        }

        public SummaryItem setExtraCreditAirTime(double extraCreditAirTime) {
            this.extraCreditAirTime = extraCreditAirTime;
            return this;
        }

        public double getExtraCreditEvvoDexPay() {
            return extraCreditEvvoDexPay;
        }

        public SummaryItem setExtraCreditEvvoDexPay(double extraCreditEvvoDexPay) {
            this.extraCreditEvvoDexPay = extraCreditEvvoDexPay;
            return this;
        }

        public double getDiscount() {
            return discount;
        }

        public SummaryItem setDiscount(double discount) {
            this.discount = discount;
            return this;
        }

        public double getPrihatinDiscount() {
            return prihatinDiscount;
        }

        public void setPrihatinDiscount(double prihatinDiscount) {
            this.prihatinDiscount = prihatinDiscount;
        }
    }
}
