/*
 * Pairs a transaction id with a device id; both setters return this so they chain, and either
 * value stays null until set.
 */
package com.evvodex.ocs.entity.request;

public class UpdateDeviceIdRequest {
    private String transId;
    private String deviceId;

    public String getTransId() {
        return transId;
    }

    public UpdateDeviceIdRequest setTransId(String transId) {
        this.transId = transId;
        return this;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public UpdateDeviceIdRequest setDeviceId(String deviceId) {
        this.deviceId = deviceId;
        return this;
    }

}
