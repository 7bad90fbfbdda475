/*
 * Rebuilds a signed ping record from JSON.
 */
package capture.ping;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import kotlin.collections.MapsKt;
import kotlin.sequences.SequencesKt;

public abstract class PingParser {
    public static final SignedPingRecord parsePing(JSONObject $this$parsePing) throws JSONException {
        String payload = $this$parsePing.getString("payload");
        String signature = $this$parsePing.getString("signature");
        String signatureVersion = $this$parsePing.getString("signatureVersion");
        // All four fields are required: a missing one makes getString or getJSONObject throw
        // JSONException, which goes to the caller.
        JSONObject extra = $this$parsePing.getJSONObject("extra");
        Iterator<String> keys = extra.keys();
        // Each extra key goes through JsonEntryMapper, so every extra value is read as a string.
        Map extras = MapsKt.toMap(SequencesKt.map(SequencesKt.asSequence(keys), new JsonEntryMapper(extra)));
        return new SignedPingRecord(payload, signature, signatureVersion, extras);
    }
}
