/*
 * Receives a JSONArray through a single callback method.
 */
package app.media;

import org.json.JSONArray;

public interface JsonArrayCallback {
    void onJsonArray(JSONArray arr);
}
