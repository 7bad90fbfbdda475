/*
 * Describes one free-usage bundle: a message, code, validity and plan name, then quota, usage and
 * balance figures for data, call time and SMS, plus days-left counts and a second Rm set for call
 * time and SMS. Every figure is a String, so no field is parsed or range-checked here.
 * getFreebiesType inspects the data, call-time and SMS triples to report which kind of bundle the
 * item holds, and debug renders a readable dump of the main fields.
 */
package com.evvodex.ocs.entity;

public class FreebiesItemEntity {
    /**
     * Fields have package access, so code in this package can read or write them directly without
     * going through the setters.
     */
    String message;
    String code;
    String validity;
    String planName;
    String dataBalance;
    String dataUsage;
    String dataQuota;

    public String getDataDaysLeft() {
        return dataDaysLeft;
    }

    public void setDataDaysLeft(String dataDaysLeft) {
        this.dataDaysLeft = dataDaysLeft;
    }

    public String getVoiceDaysLeft() {
        return voiceDaysLeft;
    }

    public void setVoiceDaysLeft(String voiceDaysLeft) {
        this.voiceDaysLeft = voiceDaysLeft;
    }

    public String getSmsDaysLeft() {
        return smsDaysLeft;
    }

    public void setSmsDaysLeft(String smsDaysLeft) {
        this.smsDaysLeft = smsDaysLeft;
    }

    /**
     * These days-left fields are declared after their accessors; Java allows that, and they behave
     * like the other fields.
     */
    String dataDaysLeft;
    String voiceDaysLeft;
    String smsDaysLeft;

    String freeCallTimeQuota;
    String freeCallTimeUsage;
    String freeCallTimeBalance;

    String freeSMSQuota;
    String freeSMSUsage;
    String freeSMSBalance;

    /**
     * The Rm variants mirror the call-time and SMS triples as separate strings; getFreebiesType
     * never reads them, so an item that fills only these still reports -1.
     */
    String freeCallTimeQuotaRm;
    String freeCallTimeUsageRm;
    String freeCallTimeBalanceRm;

    String freeSMSQuotaRm;
    String freeSMSUsageRm;
    String freeSMSBalanceRm;

    /**
     * Puts each label and value on its own line, and a null field prints as the text null.
     * Days-left and Rm fields are not part of the output, so the dump can look empty for an item
     * that carries only those.
     */
    public String debug() {
        return
                ("message: " + message) +
                        ("\ncode: " + code) +
                        ("\nvalidity: " + validity) +
                        ("\nplanName: " + planName) +
                        ("\ndataBalance: " + dataBalance) +
                        ("\ndataUsage: " + dataUsage) +
                        ("\ndataQuota: " + dataQuota) +
                        ("\nfreeCallTimeQuota: " + freeCallTimeQuota) +
                        ("\nfreeCallTimeUsage: " + freeCallTimeUsage) +
                        ("\nfreeCallTimeBalance: " + freeCallTimeBalance) +
                        ("\nfreeSMSQuota: " + freeSMSQuota) +
                        ("\nfreeSMSUsage: " + freeSMSUsage) +
                        ("\nfreeSMSBalance: " + freeSMSBalance);
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getValidity() {
        return validity;
    }

    public void setValidity(String validity) {
        this.validity = validity;
    }

    public String getPlanName() {
        return planName;
    }

    public void setPlanName(String planName) {
        this.planName = planName;
    }

    public String getDataBalance() {
        return dataBalance;
    }

    public void setDataBalance(String dataBalance) {
        this.dataBalance = dataBalance;
    }

    public String getDataUsage() {
        return dataUsage;
    }

    public void setDataUsage(String dataUsage) {
        this.dataUsage = dataUsage;
    }

    public String getDataQuota() {
        return dataQuota;
    }

    public void setDataQuota(String dataQuota) {
        this.dataQuota = dataQuota;
    }

    public String getFreeCallTimeQuota() {
        return freeCallTimeQuota;
    }

    public void setFreeCallTimeQuota(String freeCallTimeQuota) {
        this.freeCallTimeQuota = freeCallTimeQuota;
    }

    public String getFreeCallTimeUsage() {
        return freeCallTimeUsage;
    }

    public void setFreeCallTimeUsage(String freeCallTimeUsage) {
        this.freeCallTimeUsage = freeCallTimeUsage;
    }

    public String getFreeCallTimeBalance() {
        return freeCallTimeBalance;
    }

    public void setFreeCallTimeBalance(String freeCallTimeBalance) {
        this.freeCallTimeBalance = freeCallTimeBalance;
    }

    public String getFreeSMSQuota() {
        return freeSMSQuota;
    }

    public void setFreeSMSQuota(String freeSMSQuota) {
        this.freeSMSQuota = freeSMSQuota;
    }

    public String getFreeSMSUsage() {
        return freeSMSUsage;
    }

    public void setFreeSMSUsage(String freeSMSUsage) {
        this.freeSMSUsage = freeSMSUsage;
    }

    public String getFreeSMSBalance() {
        return freeSMSBalance;
    }

    public void setFreeSMSBalance(String freeSMSBalance) {
        this.freeSMSBalance = freeSMSBalance;
    }

    // 0 = data, 1 = call time, 2 = SMS, -1 = none complete
    public int getFreebiesType() {
        // Checks run in a fixed order (data, then call time, then SMS), and the first category
        // whose balance, quota and usage are all non-null wins. For example, an item with a full
        // data triple plus a full call-time triple returns 0. An item with dataBalance and
        // dataQuota but a null dataUsage skips data and can still return 1.
        if (dataBalance != null) {
            if (dataQuota != null && dataUsage != null) {
                return 0;
            }
        }
        if (freeCallTimeBalance != null) {
            if (freeCallTimeQuota != null && freeCallTimeUsage != null) {
                return 1;
            }
        }
        if (freeSMSBalance != null) {
            if (freeSMSQuota != null && freeSMSUsage != null) {
                return 2;
            }
        }
        // Reached when no category has all three of its values, including when every field is
        // null.
        return -1;
    }

    public String getFreeCallTimeQuotaRm() {
        return freeCallTimeQuotaRm;
    }

    public void setFreeCallTimeQuotaRm(String freeCallTimeQuotaRm) {
        this.freeCallTimeQuotaRm = freeCallTimeQuotaRm;
    }

    public String getFreeCallTimeUsageRm() {
        return freeCallTimeUsageRm;
    }

    public void setFreeCallTimeUsageRm(String freeCallTimeUsageRm) {
        this.freeCallTimeUsageRm = freeCallTimeUsageRm;
    }

    public String getFreeCallTimeBalanceRm() {
        return freeCallTimeBalanceRm;
    }

    public void setFreeCallTimeBalanceRm(String freeCallTimeBalanceRm) {
        this.freeCallTimeBalanceRm = freeCallTimeBalanceRm;
    }

    public String getFreeSMSUsageRm() {
        return freeSMSUsageRm;
    }

    public void setFreeSMSUsageRm(String freeSMSUsageRm) {
        this.freeSMSUsageRm = freeSMSUsageRm;
    }

    public String getFreeSMSQuotaRm() {
        return freeSMSQuotaRm;
    }

    public void setFreeSMSQuotaRm(String freeSMSQuotaRm) {
        this.freeSMSQuotaRm = freeSMSQuotaRm;
    }

    public String getFreeSMSBalanceRm() {
        return freeSMSBalanceRm;
    }

    public void setFreeSMSBalanceRm(String freeSMSBalanceRm) {
        this.freeSMSBalanceRm = freeSMSBalanceRm;
    }
}
