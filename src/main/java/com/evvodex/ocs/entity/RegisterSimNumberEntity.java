/*
 * Holds one SIM number on top of BaseEntity and offers a chaining setter.
 */
package com.evvodex.ocs.entity;

public class RegisterSimNumberEntity extends BaseEntity {

    String simNumber;

    public RegisterSimNumberEntity() {
        //DO NOTHING
    }

    public String getSimNumber() {
        // Replaces null with an empty string and stores it, so callers never get null back.
        if(simNumber == null){
            simNumber = "";
        }
        return simNumber;
    }

    public RegisterSimNumberEntity setSimNumber(String simNumber) {
        this.simNumber = simNumber;
        return this;
    }

}
