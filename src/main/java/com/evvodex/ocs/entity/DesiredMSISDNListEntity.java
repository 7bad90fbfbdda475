/*
 * BaseEntity plus a list of number strings under desiredMSISDN.
 */
package com.evvodex.ocs.entity;

import java.util.List;

public class DesiredMSISDNListEntity extends BaseEntity {
    List<String> desiredMSISDN;

    public List<String> getDesiredMSISDN() {
        return desiredMSISDN;
    }
}
