/*
 * Licence exception for a failed remote licence check, carrying a required message and an optional
 * cause.
 */
package com.microblink.capture.licence.exception;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import androidx.annotation.Keep;

@Keep
public final class RemoteLicenceCheckException extends LicenceKeyException {
    public RemoteLicenceCheckException(String message, Throwable th) {
        super(message, th, null);
        Intrinsics.checkNotNullParameter(message, "message");
    }

    public RemoteLicenceCheckException(String str, Throwable th, int i, DefaultConstructorMarker defaultConstructorMarker) {
        // With mask 2 the cause becomes null, and with mask 0 th is kept; other bits have no
        // effect.
        this(str, (i & 2) != 0 ? null : th);
    }
}
