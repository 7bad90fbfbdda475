/*
 * Wraps a response message and code around an array of FreebiesItemEntity items; the two setters
 * return this so they can be chained.
 */
package com.evvodex.ocs.entity;

public class FreebiesRootEntity {
    String message;
    String code;

    public String getMessage() {
        return message;
    }

    public FreebiesRootEntity setMessage(String message) {
        this.message = message;
        return this;
    }

    public String getCode() {
        return code;
    }

    public FreebiesRootEntity setCode(String code) {
        this.code = code;
        return this;
    }

    /**
     * Returns the stored array itself, which stays null until filled, since no setter for it
     * exists here.
     */
    public FreebiesItemEntity[] getFreeBiesMos() {
        return freeBiesMos;
    }

    FreebiesItemEntity[] freeBiesMos;
}
