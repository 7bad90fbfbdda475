package com.microblink.fragment.overlay.blinkcard;

import com.microblink.entities.recognizers.Recognizer;
import com.microblink.entities.recognizers.RecognizerBundle;
import com.microblink.entities.recognizers.blinkcard.BlinkCardRecognizer;
import com.microblink.entities.recognizers.successframe.SuccessFrameGrabberRecognizer;
import com.microblink.fragment.overlay.components.settings.OverlayCameraSettings;
import com.microblink.image.CurrentImageListener;
import com.microblink.image.DebugImageListener;
import com.microblink.uisettings.options.OcrResultDisplayMode;

/**
 * Immutable settings for the BlinkCard overlay, created only through Builder. Enabling the edit
 * screen or the manual entry button makes construction require a BlinkCardRecognizer in the
 * recognizer bundle.
 */
public class BlinkCardOverlaySettings {

    private final OverlayCameraSettings cameraSettings;
    private final RecognizerBundle recognizerBundle;
    private final DebugImageListener debugImageListener;
    private final CurrentImageListener currentImageListener;

    private final boolean highResSuccessFrameCaptureEnabled;
    private final int beepSoundResourceId;
    private final int splashResourceId;
    private final OcrResultDisplayMode ocrResultDisplayMode;
    private final boolean manualEntryButtonEnabled;
    private final boolean editScreenEnabled;

    /**
     * Builder class for {@link BlinkCardOverlaySettings}
     */
    public static class Builder {

        int splashResourceId;
        final RecognizerBundle recognizerBundle;
        OverlayCameraSettings cameraSettings;
        DebugImageListener debugImageListener;
        CurrentImageListener currentImageListener;
        boolean highResSuccessFrameCaptureEnabled;
        int beepResourceId;
        OcrResultDisplayMode ocrResultDisplayMode;
        private boolean shouldShowManualEntryButton;
        private boolean editScreenEnabled;

        /**
         * Defaults are default camera settings, no high-res success frame capture, animated dots,
         * and manual entry and edit screen both off. Splash and beep resource ids stay 0 and both
         * listeners stay null unless they are set.
         */
        public Builder(RecognizerBundle recognizerBundle) {
            this.recognizerBundle = recognizerBundle;

            this.cameraSettings = new OverlayCameraSettings.Builder().build();
            this.highResSuccessFrameCaptureEnabled = false;
            this.ocrResultDisplayMode = OcrResultDisplayMode.ANIMATED_DOTS;
            this.shouldShowManualEntryButton = false;
            this.editScreenEnabled = false;
        }

        /**
         * Set camera settings which will define the camera and camera parameters which you intend to use.
         *
         * @param cameraSettings Settings that define camera and its parameters for camera preview
         * @return builder instance
         */
        public Builder setCameraSettings(OverlayCameraSettings cameraSettings) {
            this.cameraSettings = cameraSettings;
            return this;
        }

        /**
         * Set the image listener which will receive debug images.
         *
         * @param debugImageListener the image listener that will get all the debug images
         * @return builder instance
         */
        public Builder setDebugImageListener(DebugImageListener debugImageListener) {
            this.debugImageListener = debugImageListener;
            return this;
        }

        /**
         * Set the image listener which will receive current images.
         *
         * @param currentImageListener the image listener that will get all the current images
         * @return builder instance
         */
        public Builder setCurrentImageListener(CurrentImageListener currentImageListener) {
            this.currentImageListener = currentImageListener;
            return this;
        }

        /**
         * Enable or disable high-resolution success frame capture
         *
         * @param highResSuccessFrameCaptureEnabled boolean if high res image should be saved
         * @return builder instance
         */
        public Builder isHighResSuccessFrameCaptureEnabled(boolean highResSuccessFrameCaptureEnabled) {
            this.highResSuccessFrameCaptureEnabled = highResSuccessFrameCaptureEnabled;
            return this;
        }

        /**
         * Set default beep
         *
         * @param beepResourceId resource id for beep which is used
         * @return builder instance
         */
        public Builder setBeepResourceId(int beepResourceId) {
            this.beepResourceId = beepResourceId;
            return this;
        }

        /**
         * Set default splash screen
         *
         * @param splashResourceId resource id for splash screen
         * @return builder instance
         */
        public Builder setSplashResourceId(int splashResourceId) {
            this.splashResourceId = splashResourceId;
            return this;
        }

        /**
         * Set how OCR results are displayed while scanning
         *
         * @param ocrResultDisplayMode the OCR result display mode
         * @return builder instance
         */
        public Builder setOcrResultDisplayMode(OcrResultDisplayMode ocrResultDisplayMode) {
            this.ocrResultDisplayMode = ocrResultDisplayMode;
            return this;
        }

        /**
         * Whether the manual entry button should be shown. Requires a BlinkCardRecognizer
         * in the recognizer bundle.
         *
         * @param shouldShowManualEntryButton whether to show manual entry button
         * @return builder instance
         */
        public Builder setShouldShowManualEntryButton(boolean shouldShowManualEntryButton) {
            this.shouldShowManualEntryButton = shouldShowManualEntryButton;
            return this;
        }

        /**
         * Whether the edit screen is enabled. Requires a BlinkCardRecognizer in the recognizer bundle.
         *
         * @param b the boolean flag indicating whether edit screen should be shown
         * @return builder instance
         */
        public Builder setIsEditScreenEnabled(boolean b) {
            this.editScreenEnabled = b;
            return this;
        }

        /**
         * Build the settings object from this builder
         *
         * @return new instance of {@link BlinkCardOverlaySettings}
         */
        public BlinkCardOverlaySettings build() {
            // Every call returns a new instance. It throws IllegalArgumentException when edit
            // screen or manual entry is enabled and no BlinkCardRecognizer is found in the bundle.
            return new BlinkCardOverlaySettings(splashResourceId, cameraSettings, recognizerBundle, debugImageListener, currentImageListener, highResSuccessFrameCaptureEnabled, beepResourceId, ocrResultDisplayMode, shouldShowManualEntryButton, editScreenEnabled);
        }
    }

    /**
     * All fields are assigned before validation, and the check below only decides whether
     * construction throws.
     */
    private BlinkCardOverlaySettings(int splashResourceId,
                                     OverlayCameraSettings cameraSettings,
                                     RecognizerBundle recognizerBundle,
                                     DebugImageListener debugImageListener,
                                     CurrentImageListener currentImageListener,
                                     boolean highResSuccessFrameCaptureEnabled,
                                     int beepSoundResourceId,
                                     OcrResultDisplayMode ocrResultDisplayMode,
                                     boolean manualEntryButtonEnabled,
                                     boolean editScreenEnabled) {
        this.cameraSettings = cameraSettings;
        this.recognizerBundle = recognizerBundle;
        this.debugImageListener = debugImageListener;
        this.currentImageListener = currentImageListener;
        this.highResSuccessFrameCaptureEnabled = highResSuccessFrameCaptureEnabled;
        this.beepSoundResourceId = beepSoundResourceId;
        this.splashResourceId = splashResourceId;
        this.ocrResultDisplayMode = ocrResultDisplayMode;
        this.manualEntryButtonEnabled = manualEntryButtonEnabled;
        this.editScreenEnabled = editScreenEnabled;

        // If neither feature is enabled, any recognizer bundle is accepted and no search is done.
        if (!(editScreenEnabled||manualEntryButtonEnabled)) {
            return;
        }

        // try to extract BlinkCardRecognizer instance from recognizer bundle - it will throw an exception if it doesn't exist
        BlinkCardRecognizer blinkCardRecognizer = null;

        // A BlinkCardRecognizer counts whether it sits in the bundle directly or is the slave of a
        // SuccessFrameGrabberRecognizer. If several match, the last one wins, though only non-null
        // matters here.
        for (Recognizer<?> r : recognizerBundle.getRecognizers()) {
            if (r instanceof BlinkCardRecognizer) {
                blinkCardRecognizer = (BlinkCardRecognizer) r;
            }

            if (r instanceof SuccessFrameGrabberRecognizer) {
                Recognizer slaveRecognizer = ((SuccessFrameGrabberRecognizer) r).getSlaveRecognizer();
                if (slaveRecognizer instanceof BlinkCardRecognizer) {
                    blinkCardRecognizer = (BlinkCardRecognizer) slaveRecognizer;
                }
            }
        }
        // This message also covers the case where only the manual entry button was enabled.
        if (blinkCardRecognizer == null) {
            throw new IllegalArgumentException("Edit screen can only be used with BlinkCardRecognizer");
        }
    }

    final OverlayCameraSettings getCameraSettings() {
        return cameraSettings;
    }

    final RecognizerBundle getRecognizerBundle() {
        return recognizerBundle;
    }

    final DebugImageListener getDebugImageListener() {
        return debugImageListener;
    }

    final CurrentImageListener getCurrentImageListener() {
        return currentImageListener;
    }

    final boolean isHighResSuccessFrameCaptureEnabled2() {
        return highResSuccessFrameCaptureEnabled;
    }

    final int getBeepSoundResourceId() {
        return beepSoundResourceId;
    }

    final int getSplashResourceId() {
        return splashResourceId;
    }

    final OcrResultDisplayMode getOcrResultDisplayMode() {
        return ocrResultDisplayMode;
    }

    /**
     * Unlike the other getters, which are package-private, the two feature flags are readable from
     * outside the package.
     */
    public boolean shouldShowManualEntryButton() {
        return manualEntryButtonEnabled;
    }

    public boolean isEditScreenEnabled() {
        return editScreenEnabled;
    }
}
