/*
 * Licence exception reporting a remote lock, with a fixed message and always a null cause.
 */
package com.microblink.capture.licence.exception;

import androidx.annotation.Keep;

@Keep
public final class LicenceLockedException extends LicenceKeyException {
    public LicenceLockedException() {
        super("Active licence has been remotely locked", null, 2, null);
    }
}
