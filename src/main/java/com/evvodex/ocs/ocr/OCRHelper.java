/*
 * Builds Microblink RecognizerBundles for the documents the app scans and launches the scanning
 * activity. Each build method creates a new recognizer and lets OCRSettings enable image returns
 * where the recognizer supports them. It then wraps that recognizer in a bundle. scan takes
 * UISettings from the caller, applies the shared UI options to them and starts the scanner for a
 * result under the given request code. The MyKad, MyTentera and iKad builders configure the same
 * BlinkIdRecognizer in the same way, so nothing here distinguishes those document types.
 */
package com.evvodex.ocs.ocr;

import android.app.Activity;

import com.microblink.entities.recognizers.Recognizer;
import com.microblink.entities.recognizers.RecognizerBundle;
import com.microblink.entities.recognizers.blinkbarcode.barcode.BarcodeRecognizer;
import com.microblink.entities.recognizers.blinkid.generic.BlinkIdRecognizer;
import com.microblink.entities.recognizers.blinkid.mrtd.MrtdRecognizer;
import com.microblink.uisettings.ActivityRunner;
import com.microblink.uisettings.UISettings;

public class OCRHelper  {

    public static OCRHelper mInstance;

    /**
     * Lazily creates the shared instance; it is synchronized so that two concurrent first calls do
     * not each create one.
     */
    public static synchronized OCRHelper get()   {
        if (mInstance == null) {
            mInstance = new OCRHelper();
        }
        return mInstance;
    }

    public RecognizerBundle buildMyKadElement() {
        BlinkIdRecognizer blinkIdRecognizer = new BlinkIdRecognizer();
        OCRSettings.configureImageSettings(blinkIdRecognizer);
        return prepareRecognizerBundle(blinkIdRecognizer);
    }

    public RecognizerBundle buildMyTenteraElement() {
        BlinkIdRecognizer blinkIdRecognizer = new BlinkIdRecognizer();
        OCRSettings.configureImageSettings(blinkIdRecognizer);
        return prepareRecognizerBundle(blinkIdRecognizer);
    }

    public RecognizerBundle buildIKadElement() {
        BlinkIdRecognizer blinkIdRecognizer = new BlinkIdRecognizer();
        OCRSettings.configureImageSettings(blinkIdRecognizer);
        return prepareRecognizerBundle(blinkIdRecognizer);
    }

    /**
     * Build MRTD Recognizer element. For reading passport, visa... back of Id
     */
    public RecognizerBundle buildMrtdElement() {
        MrtdRecognizer mrtdRecognizer = new MrtdRecognizer();
        // Lets the recognizer return results even when they fail verification, instead of
        // returning nothing.
        mrtdRecognizer.setAllowUnverifiedResults(true);
        OCRSettings.configureImageSettings(mrtdRecognizer);

        return prepareRecognizerBundle(mrtdRecognizer);
    }

    /**
     * Build Universal barcode scanner element
     */
    public RecognizerBundle buildBarCodeElement() {

        BarcodeRecognizer barcodeRecognizer = new BarcodeRecognizer();
        // Each setter enables one symbology; setScanInverse also lets the recognizer read
        // light-on-dark codes.
        barcodeRecognizer.setScanCode39(true);
        barcodeRecognizer.setScanCode128(true);
        barcodeRecognizer.setScanInverse(true);
        barcodeRecognizer.setScanAztecCode(true);
        barcodeRecognizer.setScanDataMatrix(true);
        barcodeRecognizer.setScanEan13(true);
        barcodeRecognizer.setScanEan8(true);
        barcodeRecognizer.setScanItf(true);
        barcodeRecognizer.setScanPdf417(true);
        barcodeRecognizer.setScanQrCode(true);
        barcodeRecognizer.setScanUpca(true);
        barcodeRecognizer.setScanUpce(true);

        return prepareRecognizerBundle(barcodeRecognizer);
    }


    /**
     * The varargs parameter allows several recognizers in one bundle, though each builder here
     * passes exactly one.
     */
    private RecognizerBundle prepareRecognizerBundle(Recognizer<?>... recognizers) {
        return new RecognizerBundle(recognizers);
    }

    public void scan(Activity activity, UISettings uiSettings, int requestCode) {
        // A null help intent is passed, so the help-button step in configureScanSettings is
        // skipped.
        OCRSettings.configureScanSettings(uiSettings, null);
        // The scan result comes back through the activity's onActivityResult under the same
        // requestCode.
        ActivityRunner.startActivityForResult(activity, requestCode, uiSettings);
    }
}
