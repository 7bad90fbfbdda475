/*
 * One history row: date and time as separate strings, then type, status, amount, msisdn and
 * reference number. Nothing here parses the date, time or amount, so they stay text.
 */
package com.evvodex.ocs.entity.list;

public class TransactionHistoryList {
    String date;
    String time;
    String type;
    String status;
    String amount;
    String msisdn;
    String referenceNumber;

    public String getDate() {
        return date;
    }

    public String getTime() {
        return time;
    }

    public String getType() {
        return type;
    }

    public String getStatus() {
        return status;
    }

    public String getAmount() {
        return amount;
    }

    public String getMsisdn() {
        return msisdn;
    }

    public String getReferenceNumber() {
        return referenceNumber;
    }
}
