/*
 * Adds no members; everything it carries is inherited from BaseEntity.
 */
package com.evvodex.ocs.entity;

public class AddbuddyEntity extends BaseEntity{

}
