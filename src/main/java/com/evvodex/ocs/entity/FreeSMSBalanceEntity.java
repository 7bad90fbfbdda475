/*
 * Holds three free-SMS counters (total sent, monthly limit and remaining allowance), each through
 * a plain getter and setter.
 */
package com.evvodex.ocs.entity;

public class FreeSMSBalanceEntity extends  BaseEntity {
    /**
     * All three are kept as strings, so no arithmetic or range check happens here; a caller
     * comparing sent against the limit must parse them and handle null or non-numeric text.
     */
    private String numberOfTotalSendFreeSMS;
    private String limitOfSendFreeSMSPerMonth;
    private String sendFreeSMSAllowance;

    public String getNumberOfTotalSendFreeSMS() {
        return numberOfTotalSendFreeSMS;
    }

    public void setNumberOfTotalSendFreeSMS(String numberOfTotalSendFreeSMS) {
        this.numberOfTotalSendFreeSMS = numberOfTotalSendFreeSMS;
    }

    public String getLimitOfSendFreeSMSPerMonth() {
        return limitOfSendFreeSMSPerMonth;
    }

    public void setLimitOfSendFreeSMSPerMonth(String limitOfSendFreeSMSPerMonth) {
        this.limitOfSendFreeSMSPerMonth = limitOfSendFreeSMSPerMonth;
    }

    public String getSendFreeSMSAllowance() {
        return sendFreeSMSAllowance;
    }

    public void setSendFreeSMSAllowance(String sendFreeSMSAllowance) {
        this.sendFreeSMSAllowance = sendFreeSMSAllowance;
    }
}
