package com.evvodex.ocs.singleton;

import com.evvodex.ocs.entity.PurchaseSummaryEntity;

/**
 * Holds the purchase summary that a screen builds for the checkout screen to read.
 */
public class SummaryManager {

    private static SummaryManager instance;

    private PurchaseSummaryEntity mSummary;

    public static SummaryManager get() {
        if (instance == null) instance = new SummaryManager();
        return instance;
    }

    public static void reset() {
        instance = null;
    }

    public PurchaseSummaryEntity getSummary() {
        return mSummary;
    }

    public void setSummary(PurchaseSummaryEntity summary) {
        mSummary = summary;
    }
}
