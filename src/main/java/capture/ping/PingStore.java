/*
 * Keeps pings as one JSON array string under the key "pings" in a private SharedPreferences file.
 * load parses each element with PingParser, and save replaces the whole string.
 */
package capture.ping;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Pings the server did not accept, kept as a JSON array until an upload succeeds.
 */
public final class PingStore {
    public final SharedPreferences preferences;

    public PingStore(Context context) {
        preferences = context.getSharedPreferences("com.microblink.capture.pings", Context.MODE_PRIVATE);
    }

    public final List<SignedPingRecord> load() throws JSONException {
        // When nothing has been saved, the default "[]" yields an empty list rather than a parse
        // error.
        JSONArray array = new JSONArray(preferences.getString("pings", "[]"));
        List<SignedPingRecord> pings = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            pings.add(PingParser.parsePing(array.getJSONObject(i)));
        }
        return pings;
    }

    public final void save(List<SignedPingRecord> pings) throws JSONException {
        JSONArray array = new JSONArray();
        for (SignedPingRecord ping : pings) {
            array.put(ping.toJson());
        }
        // apply writes in the background and overwrites the previous array; an empty list stores
        // "[]".
        preferences.edit().putString("pings", array.toString()).apply();
    }
}
