/*
 * Carries a single device password string, readable through one getter and with no setter.
 */
package com.evvodex.ocs.entity;

public class DevicePasswordEntity extends BaseEntity
{
    String devicePassword;

    public String getDevicePassword()
    {
        return devicePassword;
    }

}
