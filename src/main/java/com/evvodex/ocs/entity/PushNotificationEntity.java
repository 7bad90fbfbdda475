/*
 * BaseEntity plus one status string, kept apart from code and message.
 */
package com.evvodex.ocs.entity;

public class PushNotificationEntity extends BaseEntity {
    String status;

    public String getStatus() {
        return status;
    }
}
