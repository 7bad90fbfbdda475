/*
 * Adds no members; it carries only BaseEntity's state under a distinct type.
 */
package com.evvodex.ocs.entity;

public class TopupWithPinEntity extends BaseEntity {
}
