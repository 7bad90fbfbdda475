package com.microblink.capture.analysis;

import androidx.annotation.Keep;

/**
 * Immutable set of per-frame detector verdicts, one enum per aspect. Every enum keeps NotAvailable
 * at ordinal 0, so 0 means no verdict for that aspect.
 */
public final class FrameAnalysisStatus {
    public final DocumentState documentState;
    public final BlurState blurState;
    public final BrightnessState brightnessState;
    public final GlareState glareState;
    public final OcclusionState occlusionState;
    public final SideCaptureState sideCaptureState;

    public FrameAnalysisStatus(DocumentState documentState, BlurState blurState, BrightnessState brightnessState, GlareState glareState, OcclusionState occlusionState, SideCaptureState sideCaptureState) {
        this.documentState = documentState;
        this.blurState = blurState;
        this.brightnessState = brightnessState;
        this.glareState = glareState;
        this.occlusionState = occlusionState;
        this.sideCaptureState = sideCaptureState;
    }

    @Keep
    private static FrameAnalysisStatus createFromNative(
            int documentState,
            int brightnessState,
            int blurState,
            int glareState,
            int occlusionState,
            int sideCaptureState
    ) {
        return Companion.create(
                companion,
                documentState,
                brightnessState,
                blurState,
                glareState,
                occlusionState,
                sideCaptureState);
    }

    public final DocumentState getDocumentState() {
        return this.documentState;
    }

    public final BrightnessState getBrightnessState() {
        return this.brightnessState;
    }

    public final BlurState getBlurState() {
        return this.blurState;
    }

    public final GlareState getGlareState() {
        return this.glareState;
    }

    public final OcclusionState getOcclusionState() {
        return this.occlusionState;
    }

    public final SideCaptureState getSideCaptureState() {
        return this.sideCaptureState;
    }

    /**
     * Ordinals map as 0 NotAvailable, 2 CameraTooFar, 7 Ok. Any int from 8 up fails when indexed.
     */
    public enum DocumentState {
        /**
         * Reported when no information about document location is available.
         */
        NotAvailable,
        /**
         * Reported when no document is detectable in the frame.
         */
        NoDocument,
        /**
         * Reported when document is detected in the frame, but it is too small in the image.
         */
        CameraTooFar,
        /**
         * Reported when document is detected in the frame, but it is too large in the image.
         */
        CameraTooClose,
        /**
         * Reported when camera is at too steep angle in respect to the surface on which document is placed.
         */
        CameraAngleTooSteep,
        /**
         * Reported when camera orientation is unsuitable for reliable document capture.
         */
        CameraOrientationUnsuitable,
        /**
         * Reported when a detectable document is located too close to the edge of the frame,
         * making it impossible to determine boundaries of the document.
         */
        DocumentTooCloseToFrameEdge,
        /**
         * Reported when the document is located in central position that is not too small or too large,
         * it's not too close to the edge of frame and camera is also oriented optimally.
         */
        Ok
    }

    /**
     * Ordinals are read as ints: 0 NotAvailable, 1 BlurDetected, 2 BlurNotDetected.
     */
    public enum BlurState {
        /**
         * Reported when no information is available about blur in the frame.
         */
        NotAvailable,
        /**
         * Reported when status detection indicates that frame is too blurred.
         */
        BlurDetected,
        /**
         * Reported when status detection indicates that frame is not too blurred.
         */
        BlurNotDetected
    }

    public enum GlareState {
        /**
         * Reported when no information is available about glare in the frame.
         */
        NotAvailable,
        /**
         * Reported when status detection indicates that frame contains unwanted light reflection that
         * has caused whiteout.
         */
        GlareDetected,
        /**
         * Reported when detector indicates that potential frame does not contain unwanted light
         * reflection that could cause whiteout.
         */
        GlareNotDetected
    }

    /**
     * Here 1 is TooBright and 2 is TooDark. Moving Normal or swapping these two silently changes
     * what incoming ints mean.
     */
    public enum BrightnessState {
        /**
         * Reported when no information is available about overall frame brightness.
         */
        NotAvailable,
        /**
         * Reported when detector thinks that frame is too bright.
         */
        TooBright,
        /**
         * Reported when detector thinks that frame is too dark.
         */
        TooDark,
        /**
         * Reported when detector thinks that frame has normal brightness.
         */
        Normal
    }

    public enum OcclusionState {
        /**
         * Reported when no information is available about document occlusion.
         */
        NotAvailable,
        /**
         * Reported when status detection indicates that the document is occluded
         */
        Occluded,
        /**
         * Reported when status detection indicates that the document is not occluded
         */
        NotOccluded
    }

    public enum SideCaptureState {
        /**
         * Reported if it's not known if requested side of the document was already captured.
         */
        NotAvailable,
        /**
         * Reported if the side of the document that detector is currently looking for
         * was already captured.
         */
        SideAlreadyCaptured,
        /**
         * Reported if the side of the document that detector is currently looking for
         * was not captured yet.
         */
        SideNotCaptured
    }

    public static final Companion companion = new Companion();
    public static final class Companion {
        /**
         * Kept for the same reason as the outer factory. This is the only place the ints become
         * enums.
         */
        @Keep
        private final FrameAnalysisStatus createFromNative(
                int documentState,
                int brightnessState,
                int blurState,
                int glareState,
                int occlusionState,
                int sideCaptureState) {
            // Each int indexes values() by declaration order. A negative or too-large value throws
            // ArrayIndexOutOfBoundsException and no object is built.
            DocumentState documentStateObj = DocumentState.values()[documentState];
            // brightnessState and blurState are both ints, so taking the wrong one here still
            // compiles. For example, TooBright (1) would become BlurDetected.
            BlurState blurStateObj = BlurState.values()[blurState];
            BrightnessState brightnessStateObj = BrightnessState.values()[brightnessState];
            GlareState glareStateObj = GlareState.values()[glareState];
            OcclusionState occlusionStateObj = OcclusionState.values()[occlusionState];
            SideCaptureState sideCaptureStateObj = SideCaptureState.values()[sideCaptureState];

            return new FrameAnalysisStatus(documentStateObj, blurStateObj, brightnessStateObj, glareStateObj, occlusionStateObj, sideCaptureStateObj);
        }

        /**
         * Static bridge that takes the companion explicitly so the outer class can reach the
         * private factory. Argument order is the same as createFromNative's.
         */
        public static final FrameAnalysisStatus create(Companion companion,
                                                       int documentState,
                                                       int brightnessState,
                                                       int blurState,
                                                       int glareState,
                                                       int occlusionState,
                                                       int sideCaptureState) {

            return companion.createFromNative(
                    documentState,
                    brightnessState,
                    blurState,
                    glareState,
                    occlusionState,
                    sideCaptureState);
        }

        public Companion() {
        }
    }
}
