/*
 * One pending cash item: a double amount, the msisdn, status and source strings, creation and
 * expiry times as longs, and an order transaction number with its PIN code. The times stay plain
 * longs; this class does not format them.
 */
package com.evvodex.ocs.entity.list;

public class PendingCashList {
    double amount;
    String msisdn;
    String status;
    String source;
    long dateCreated;
    long dateExpired;
    String orderTxnNo;
    String orderPincode;

    public double getAmount() {
        return amount;
    }

    public String getMsisdn() {
        return msisdn;
    }

    public String getStatus() {
        return status;
    }

    public String getSource() {
        return source;
    }

    public long getDateCreated() {
        return dateCreated;
    }

    public long getDateExpired() {
        return dateExpired;
    }

    public String getOrderTxnNo() {
        return orderTxnNo;
    }

    public String getOrderPincode() {
        return orderPincode;
    }
}
