// Stand-in for the Geeksone HTTP client's result callback (library not served by any registry).
package com.cheese.geeksone.core;

public interface OnResultListener {
    void OnResult(Boolean success, Container container, Geeksone geeksone, Exception exception);
}
