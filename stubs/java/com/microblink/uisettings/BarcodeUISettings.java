// Stand-in for Microblink's BarcodeUISettings: the scan screen for barcodes.
package com.microblink.uisettings;

import com.microblink.entities.recognizers.RecognizerBundle;

public class BarcodeUISettings extends BasicScanUISettings {
    public BarcodeUISettings(RecognizerBundle recognizerBundle) {
        super(recognizerBundle);
    }
}
