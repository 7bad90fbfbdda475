/*
 * Holds one ping's payload, signature, signature version and extras, and turns them into the JSON
 * object that PingStore saves. equals and hashCode compare all four fields, so two records with
 * the same payload but different extras are not equal.
 */
package capture.ping;

import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One signed ping as sent to the ping server and kept in PingStore; PingParser reads it back.
 */
public final class SignedPingRecord {
    public final String payload;
    public final String signature;
    public final String signatureVersion;
    public final Map<String, String> extras;

    public SignedPingRecord(String payload, String signature, String signatureVersion, Map<String, String> extras) {
        this.payload = payload;
        this.signature = signature;
        this.signatureVersion = signatureVersion;
        this.extras = extras;
    }

    public final JSONObject toJson() throws JSONException {
        return new JSONObject()
                .put("payload", payload)
                .put("signature", signature)
                .put("signatureVersion", signatureVersion)
                .put("extra", new JSONObject(extras));
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof SignedPingRecord)) {
            return false;
        }
        SignedPingRecord record = (SignedPingRecord) other;
        // Fields are dereferenced directly, so a null field on this record throws
        // NullPointerException here, while hashCode accepts nulls.
        return payload.equals(record.payload) && signature.equals(record.signature)
                && signatureVersion.equals(record.signatureVersion) && extras.equals(record.extras);
    }

    @Override
    public int hashCode() {
        return Objects.hash(payload, signature, signatureVersion, extras);
    }
}
