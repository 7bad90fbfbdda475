/*
 * Adds no members; all its state and behaviour come from BaseEntity.
 */
package com.evvodex.ocs.entity;

public class SetPushNotificationEntity extends BaseEntity {
}
