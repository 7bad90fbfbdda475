/*
 * Adds no fields or behaviour to BaseEntity; it has only an empty public constructor.
 */
package com.evvodex.ocs.entity;

public class RemoveBuddyEntity extends BaseEntity {

    public RemoveBuddyEntity(){
        //DO NOTHING
    }

}
