/*
 * One device session: the device id, its model, and the last active time as a long.
 */
package com.evvodex.ocs.entity.request;

public class SessionList {
    String deviceId;
    String deviceModel;
    long lastActiveTime;

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public long getLastActiveTime() {
        return lastActiveTime;
    }
}
