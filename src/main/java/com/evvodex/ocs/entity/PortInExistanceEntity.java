package com.evvodex.ocs.entity;

import com.evvodex.ocs.response.BaseResponse;

/**
 * Response carrying one flag; its getter keeps the "is" prefix of the field name.
 */
public class PortInExistanceEntity extends BaseResponse {
    boolean isEvvoDexSubscriber;

    public boolean isEvvoDexSubscriber() {
        return isEvvoDexSubscriber;
    }

    /**
     * The setter drops the "is" prefix, so it is setEvvoDexSubscriber, not
     * setIsEvvoDexSubscriber.
     */
    public void setEvvoDexSubscriber(boolean evvoDexSubscriber) {
        isEvvoDexSubscriber = evvoDexSubscriber;
    }
}
