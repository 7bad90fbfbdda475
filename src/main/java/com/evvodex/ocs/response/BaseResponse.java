/*
 * Common reply fields: a code string, a message string and a codeStatus flag, which PrihatinEntity
 * and LinkedFacebookResponse build on.
 */
package com.evvodex.ocs.response;

import java.io.Serializable;

public class BaseResponse implements Serializable {
    String code;
    String message;
    boolean codeStatus;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public boolean getCodeStatus() {
        return codeStatus;
    }
}
