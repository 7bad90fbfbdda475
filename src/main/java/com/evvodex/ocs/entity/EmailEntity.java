/*
 * Adds no fields or methods of its own, so everything it holds comes from BaseEntity.
 */
package com.evvodex.ocs.entity;

public class EmailEntity extends BaseEntity {
}
