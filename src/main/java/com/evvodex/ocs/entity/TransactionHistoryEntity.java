/*
 * Wraps an array of transaction history entries on top of BaseEntity; the getter returns the
 * stored array itself, which is null until set.
 */
package com.evvodex.ocs.entity;

import com.evvodex.ocs.entity.list.TransactionHistoryList;

public class TransactionHistoryEntity extends BaseEntity {

    private TransactionHistoryList[] transactionHistoryMos;

    public TransactionHistoryList[] getTransactionHistoryMos() {
        return transactionHistoryMos;
    }

    public void setTransactionHistoryMos(TransactionHistoryList[] transactionHistoryMos) {
        this.transactionHistoryMos = transactionHistoryMos;
    }
}
