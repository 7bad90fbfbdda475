// Stand-in for the Insider SDK's user identifiers (analytics stand-in).
package com.useinsider.insider;

import java.util.HashMap;
import java.util.Map;

public class InsiderIdentifiers {
    final Map<String, String> identifiers = new HashMap<>();

    public InsiderIdentifiers addUserID(String userId) {
        identifiers.put("uuid", userId);
        return this;
    }
}
