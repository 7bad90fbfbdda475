// Stand-in for Microblink's UISettings: what a scan screen is given, saved into the Intent that opens it.
package com.microblink.uisettings;

import android.content.Intent;

import com.microblink.entities.recognizers.RecognizerBundle;

public abstract class UISettings {
    private final RecognizerBundle recognizerBundle;

    protected UISettings(RecognizerBundle recognizerBundle) {
        this.recognizerBundle = recognizerBundle;
    }

    public void saveToIntent(Intent intent) {
        recognizerBundle.saveToIntent(intent);
    }
}
