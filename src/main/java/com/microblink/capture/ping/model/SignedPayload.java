/*
 * An immutable value holding a payload, its base64 form, a signature and a signature version, all
 * required non-null strings, with value equality over all four.
 */
package com.microblink.capture.ping.model;

import kotlin.jvm.internal.Intrinsics;

import androidx.annotation.Keep;

public final class SignedPayload {
    public final String payload;
    public final String base64EncodedPayload;
    public final String signature;

    public final String signatureVersion;

    @Keep
    public SignedPayload(
            String payload,
            String base64EncodedPayload,
            String signature,
            String signatureVersion
    ) {
        Intrinsics.checkNotNullParameter(payload, "payload");
        Intrinsics.checkNotNullParameter(base64EncodedPayload, "base64EncodedPayload");
        Intrinsics.checkNotNullParameter(signature, "signature");
        Intrinsics.checkNotNullParameter(signatureVersion, "signatureVersion");
        this.payload = payload;
        this.base64EncodedPayload = base64EncodedPayload;
        this.signature = signature;
        this.signatureVersion = signatureVersion;
    }

    /**
     * Compares all four strings by content in declaration order and returns at the first
     * difference.
     */
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (!(o instanceof SignedPayload)) {
            return false;
        } else {
            SignedPayload that = (SignedPayload) o;
            if (!Intrinsics.areEqual(this.payload, that.payload)) {
                return false;
            } else if (!Intrinsics.areEqual(this.base64EncodedPayload, that.base64EncodedPayload)) {
                return false;
            } else if (!Intrinsics.areEqual(this.signature, that.signature)) {
                return false;
            } else {
                return Intrinsics.areEqual(this.signatureVersion, that.signatureVersion);
            }
        }
    }

    /**
     * Calls hashCode on each field without a null check, relying on the constructor having
     * rejected nulls. The order matches equals, so equal instances hash alike.
     */
    public int hashCode() {
        int result = this.payload.hashCode();
        result = result * 31 + this.base64EncodedPayload.hashCode();
        result = result * 31 + this.signature.hashCode();
        return result * 31 + this.signatureVersion.hashCode();
    }

    /**
     * The output includes the full payload and signature text.
     */
    public String toString() {
        return "SignedPayload(payload=" + this.payload + ", base64EncodedPayload=" + this.base64EncodedPayload + ", signature=" + this.signature + ", signatureVersion=" + this.signatureVersion + ')';
    }
}
