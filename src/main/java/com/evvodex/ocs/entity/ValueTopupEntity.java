/*
 * Wraps an array of top-up value entries on BaseEntity; the getter returns the stored array, which
 * is null until set.
 */
package com.evvodex.ocs.entity;

import com.evvodex.ocs.entity.list.ValueTopupList;

public class ValueTopupEntity extends BaseEntity {

    private ValueTopupList[] topupValuesMos;

    public ValueTopupList[] getTopupValuesMos() {
        return topupValuesMos;
    }

    public void setTopupValuesMos(ValueTopupList[] topupValuesMos) {
        this.topupValuesMos = topupValuesMos;
    }
}
