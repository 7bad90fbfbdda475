/*
 * BaseEntity plus numbers both as a plain string array and as MSISDNInfoItem entries that carry
 * plan names.
 */
package com.evvodex.ocs.entity;

import java.util.List;

public class MSISDNEntity extends BaseEntity {
    String[] msisdn;
    List<MSISDNInfoItem> mSISDNInfos;

    public String[] getMsisdn() {
        return msisdn;
    }

    public List<MSISDNInfoItem> getMSISDNInfos() {
        return mSISDNInfos;
    }
}
