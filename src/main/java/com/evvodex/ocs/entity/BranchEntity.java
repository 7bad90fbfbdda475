/*
 * Holds a BaseEntity result that carries an array of BranchList entries.
 */
package com.evvodex.ocs.entity;

import com.evvodex.ocs.entity.list.BranchList;

public class BranchEntity extends BaseEntity
{
    private BranchList[] listEvvoDex;

    /**
     * Returns the stored array reference itself, so changes to its elements show in this entity.
     */
    public BranchList[] getListEvvoDex() {
        return listEvvoDex;
    }

    public void setListEvvoDex(BranchList[] listEvvoDex) {
        this.listEvvoDex = listEvvoDex;
    }

}
