/*
 * Wraps org.json parsing in the app's Response type and turns JSONObjects into plain maps.
 */
package util;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

import app.result.Response;

public abstract class JsonUtil {

    public static Response<JSONObject> parseJson(String text) {
        try {
            // Any parse failure becomes an error response with code "-1" rather than an exception.
            return Response.success(new JSONObject(text));
        } catch (Exception e) {
            return Response.error("-1", "json parse failed: " + e.getMessage(), null);
        }
    }

    /** Nested objects become maps too; arrays stay JSONArray. */
    public static Map<String, Object> toMap(JSONObject json) {
        Map<String, Object> map = new HashMap<>();
        for (Iterator<String> it = json.keys(); it.hasNext(); ) {
            String key = it.next();
            Object value = json.opt(key);
            // JSONObject.NULL becomes a real null, so {"a":null} yields a map that holds key "a"
            // with the value null.
            map.put(key, value instanceof JSONObject ? toMap((JSONObject) value) : value == JSONObject.NULL ? null : value);
        }
        return map;
    }
}
