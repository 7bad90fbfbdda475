/*
 * Common reply fields for entity classes: a code, a message and a boolean result, which subclasses
 * extend.
 */
package com.evvodex.ocs.entity;

import java.io.Serializable;

public class BaseEntity implements Serializable {
    String code;
    String message;
    boolean codeResult;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public boolean getCodeResult() {
        return codeResult;
    }
}
