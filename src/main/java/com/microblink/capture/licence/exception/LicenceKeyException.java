/*
 * Abstract unchecked base for the licence exceptions; both public constructors funnel into the
 * private message-and-cause constructor.
 */
package com.microblink.capture.licence.exception;

import kotlin.jvm.internal.DefaultConstructorMarker;

import androidx.annotation.Keep;

@Keep
public abstract class LicenceKeyException extends RuntimeException {

    public LicenceKeyException(String message, Throwable cause, DefaultConstructorMarker defaultConstructorMarker) {
        // The marker is ignored and only gives this signature a shape distinct from the private
        // constructor.
        this(message, cause);
    }

    private LicenceKeyException(String message, Throwable cause) {
        super(message, cause);
    }

    // Bit 2 of the mask drops the cause.
    public LicenceKeyException(String message, Throwable cause, int i, DefaultConstructorMarker defaultConstructorMarker) {
        this(message, (i & 2) != 0 ? null : cause, null);
    }
}
