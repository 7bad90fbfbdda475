/*
 * Applies the app's shared options to Microblink scan UI settings and recognizers. It checks which
 * option interfaces each object implements and sets only those options. configureScanSettings sets
 * the beep sound, an optional help intent, animated-dot OCR feedback and pinch-to-zoom.
 * configureImageSettings turns on full-document, face and signature image returns. Each check is
 * independent, so one object can receive several options, and an object that implements none of
 * the interfaces passes through unchanged.
 */
package com.evvodex.ocs.ocr;

import android.content.Intent;

import com.microblink.entities.recognizers.Recognizer;
import com.microblink.entities.recognizers.blinkid.imageoptions.FaceImageOptions;
import com.microblink.entities.recognizers.blinkid.imageoptions.FullDocumentImageOptions;
import com.microblink.entities.recognizers.blinkid.imageoptions.SignatureImageOptions;
import com.microblink.uisettings.BarcodeUISettings;
import com.microblink.uisettings.BasicScanUISettings;
import com.microblink.uisettings.UISettings;
import com.microblink.uisettings.options.BeepSoundUIOptions;
import com.microblink.uisettings.options.HelpIntentUIOptions;
import com.microblink.uisettings.options.OcrResultDisplayMode;
import com.microblink.uisettings.options.OcrResultDisplayUIOptions;
import com.evvodex.jmango.tunetalkimsi.R;

public class OCRSettings {

    /**
     * Mutates uiSettings in place; OCRHelper.scan calls it just before it starts the scan activity
     * with those same settings.
     */
    public static void configureScanSettings(UISettings uiSettings, Intent helpIntent) {
        if (uiSettings instanceof BeepSoundUIOptions) {
            BeepSoundUIOptions beepSoundUIOptions = (BeepSoundUIOptions) uiSettings;
            beepSoundUIOptions.setBeepSoundResourceID(R.raw.beep);
        }

        //call help intent when help button is pressed
        if (helpIntent != null && uiSettings instanceof HelpIntentUIOptions) {
            // Skipped when helpIntent is null, so the help button gets no intent from here.
            HelpIntentUIOptions helpIntentUIOptions = (HelpIntentUIOptions) uiSettings;
            helpIntentUIOptions.setHelpIntent(helpIntent);
        }

        //for OCR recognizers: animate dots when processing is performed
        if (uiSettings instanceof OcrResultDisplayUIOptions) {
            OcrResultDisplayUIOptions ocrResultDisplayUIOptions = (OcrResultDisplayUIOptions) uiSettings;
            ocrResultDisplayUIOptions.setOcrResultDisplayMode(OcrResultDisplayMode.ANIMATED_DOTS);
        }

        // for barcode recognizers
        if (uiSettings instanceof BarcodeUISettings) {
        }

        // Allows the user to pinch the camera preview to zoom.
        if (uiSettings instanceof BasicScanUISettings) {
            BasicScanUISettings basicScanUISettings = (BasicScanUISettings) uiSettings;
            basicScanUISettings.setPinchToZoomAllowed(true);
        }

    }

    /**
     * Enables returning the full document, face and signature images where the recognizer supports them
     *
     * @param recognizer {@link Recognizer} instance for which the settings need to be configured
     */
    public static Recognizer configureImageSettings(Recognizer recognizer) {
        // The checks are separate, so a recognizer that implements more than one interface gets
        // each matching image enabled, while one that implements none is left unchanged.
        if (recognizer instanceof FullDocumentImageOptions) {
            FullDocumentImageOptions documentOptions = (FullDocumentImageOptions) recognizer;
            documentOptions.setReturnFullDocumentImage(true);
        }
        if (recognizer instanceof FaceImageOptions) {
            FaceImageOptions faceOptions = (FaceImageOptions) recognizer;
            faceOptions.setReturnFaceImage(true);
        }
        if (recognizer instanceof SignatureImageOptions) {
            SignatureImageOptions signatureOptions = (SignatureImageOptions) recognizer;
            signatureOptions.setReturnSignatureImage(true);
        }

        // Returns the same recognizer object so calls can be chained; OCRHelper ignores this value
        // and relies on the change made in place.
        return recognizer;
    }

}
