/*
 * Holds a list of pending cash top-ups; the setter returns this for chaining, and the getter
 * returns null until a list is set.
 */
package com.evvodex.ocs.entity;

import com.evvodex.ocs.entity.list.PendingCashList;
import com.evvodex.ocs.response.BaseResponse;

import java.util.List;

public class PendingCashTopUpEntity extends BaseResponse {
    private List<PendingCashList> cashTopups;

    public List<PendingCashList> getCashTopups() {
        return cashTopups;
    }

    public PendingCashTopUpEntity setCashTopups(List<PendingCashList> cashTopups) {
        this.cashTopups = cashTopups;
        return this;
    }
}
