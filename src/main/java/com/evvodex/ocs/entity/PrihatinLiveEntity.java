/*
 * Carries one live flag, false by default, on top of whatever BaseResponse holds.
 */
package com.evvodex.ocs.entity;

import com.evvodex.ocs.response.BaseResponse;

public class PrihatinLiveEntity extends BaseResponse {
    boolean live;

    public boolean isLive() {
        return live;
    }

    public void setLive(boolean live) {
        this.live = live;
    }
}
