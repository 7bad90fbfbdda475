/*
 * A BaseResponse that adds one flag, canDealerRefer.
 */
package com.evvodex.ocs.entity;

import com.evvodex.ocs.response.BaseResponse;

public class CanBeReferEntity extends BaseResponse{
    /**
     * Package-private field, so classes in this package can read it without the getter; it
     * defaults to false.
     */
    boolean canDealerRefer;

    public boolean isCanDealerRefer() {
        return canDealerRefer;
    }

    public void setCanDealerRefer(boolean canDealerRefer) {
        this.canDealerRefer = canDealerRefer;
    }
}
