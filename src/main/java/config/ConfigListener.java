/*
 * Receives either ConfigCenter's whole new config or one key's changed object value.
 */
package config;

import org.json.JSONObject;

public interface ConfigListener {
    void onConfigChanged(JSONObject newConfig);
}
