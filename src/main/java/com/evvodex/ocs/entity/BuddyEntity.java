/*
 * Holds a BaseEntity result that carries an array of BuddyList entries.
 */
package com.evvodex.ocs.entity;

import com.evvodex.ocs.entity.list.BuddyList;

public class BuddyEntity extends BaseEntity{


    private BuddyList[] buddyMos;

    /**
     * Returns the stored array reference itself, which is null until set.
     */
    public BuddyList[] getBuddyMos() {
        return buddyMos;
    }

    public void setBuddyMos(BuddyList[] buddyMos) {
        this.buddyMos = buddyMos;
    }


}
