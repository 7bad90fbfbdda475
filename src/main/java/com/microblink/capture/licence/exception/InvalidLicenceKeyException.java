/*
 * Unchecked licence key exception with a required message and no cause; mask 2 makes the parent
 * constructor drop the cause.
 */
package com.microblink.capture.licence.exception;

import kotlin.jvm.internal.Intrinsics;

import androidx.annotation.Keep;

@Keep
public final class InvalidLicenceKeyException extends LicenceKeyException {
    public InvalidLicenceKeyException(String message) {
        super(message, null, 2, null);
        Intrinsics.checkNotNullParameter(message, "message");
    }
}
