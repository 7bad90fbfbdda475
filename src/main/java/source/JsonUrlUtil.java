/*
 * parse reads the parameters after the first "?" into a JSONObject of strings, giving an empty
 * object for null or for a value without "?". build replaces a value's parameters with the given
 * ones.
 */
package source;

import android.net.Uri;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/** A value that may carry URL-style parameters after "?", e.g. "token?lang=en". */
public abstract class JsonUrlUtil {

    public static JSONObject parse(String value) {
        JSONObject json = new JSONObject();
        int q = value == null ? -1 : value.indexOf('?');
        if (q < 0) {
            return json;
        }
        // The dummy scheme and path let Uri treat the text after "?" as a query; e.g.
        // "token?lang=en&x=1" gives {"lang":"en","x":"1"}.
        Uri uri = Uri.parse("x:/?" + value.substring(q + 1));
        try {
            for (String name : uri.getQueryParameterNames()) {
                json.put(name, uri.getQueryParameter(name));
            }
        } catch (JSONException e) {
            // names are strings
        }
        return json;
    }

    /** The value without its own parameters, followed by the given ones. */
    public static String build(String value, JSONObject params) {
        Uri.Builder builder = Uri.parse("x:/").buildUpon();
        for (Iterator<String> it = params.keys(); it.hasNext(); ) {
            String name = it.next();
            builder.appendQueryParameter(name, params.optString(name));
        }
        String query = builder.build().getEncodedQuery();
        // Keeps only the text before the first "?"; e.g. build("token?old=1", {"lang":"en"}) gives
        // "token?lang=en", and empty params give "token".
        String base = value.split("\\?")[0];
        return query == null ? base : base + "?" + query;
    }
}
