package app.media;

import model.VibrationPattern;

/**
 * Callback delivering one VibrationPattern result.
 */
public interface ResultCallback {
    void onResult(VibrationPattern data);
}
