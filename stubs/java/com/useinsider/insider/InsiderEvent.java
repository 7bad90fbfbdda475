// Stand-in for the Insider SDK's event builder (analytics stand-in): build() logs the event locally.
package com.useinsider.insider;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class InsiderEvent {
    private final String name;
    private final Map<String, String> parameters = new HashMap<>();

    InsiderEvent(String name) {
        this.name = name;
    }

    public InsiderEvent addParameterWithString(String key, String value) {
        parameters.put(key, value);
        return this;
    }

    public void build() {
        Log.d("Insider", "event " + name + " " + parameters);
    }
}
