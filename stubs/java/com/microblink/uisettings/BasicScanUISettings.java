// Stand-in for Microblink's BasicScanUISettings: camera scan settings (beep, help screen, pinch to zoom).
package com.microblink.uisettings;

import android.content.Intent;

import com.microblink.entities.recognizers.RecognizerBundle;
import com.microblink.uisettings.options.BeepSoundUIOptions;
import com.microblink.uisettings.options.HelpIntentUIOptions;

/**
 * Keeps beep, help and zoom settings nothing reads; unlike the SDK, they never affect scanning.
 */
public abstract class BasicScanUISettings extends UISettings implements BeepSoundUIOptions, HelpIntentUIOptions {
    private int beepSoundResourceID;
    private Intent helpIntent;
    private boolean pinchToZoomAllowed;

    protected BasicScanUISettings(RecognizerBundle recognizerBundle) {
        super(recognizerBundle);
    }

    @Override
    public void setBeepSoundResourceID(int beepSoundResourceID) {
        this.beepSoundResourceID = beepSoundResourceID;
    }

    @Override
    public void setHelpIntent(Intent helpIntent) {
        this.helpIntent = helpIntent;
    }

    public void setPinchToZoomAllowed(boolean pinchToZoomAllowed) {
        this.pinchToZoomAllowed = pinchToZoomAllowed;
    }
}
