// Stand-in for Microblink's DocumentUISettings: the scan screen for ID documents.
package com.microblink.uisettings;

import com.microblink.entities.recognizers.RecognizerBundle;
import com.microblink.uisettings.options.OcrResultDisplayMode;
import com.microblink.uisettings.options.OcrResultDisplayUIOptions;

/**
 * Stores a display mode nothing reads; the SDK applies it.
 */
public class DocumentUISettings extends BasicScanUISettings implements OcrResultDisplayUIOptions {
    private OcrResultDisplayMode ocrResultDisplayMode;

    public DocumentUISettings(RecognizerBundle recognizerBundle) {
        super(recognizerBundle);
    }

    @Override
    public void setOcrResultDisplayMode(OcrResultDisplayMode ocrResultDisplayMode) {
        this.ocrResultDisplayMode = ocrResultDisplayMode;
    }
}
