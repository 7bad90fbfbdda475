package app.media;

import model.ElementBounds;

/**
 * Callback delivering one ElementBounds result.
 */
public interface ResultCallback {
    void onResult(ElementBounds data);
}
