/*
 * Immutable result of analysing one frame: the capture state, whether the frame was captured, and
 * the detailed FrameAnalysisStatus. Results built from integer input go through createFromNative,
 * which forwards via Companion.create to the companion's private factory. That factory turns the
 * int into a CaptureState by ordinal. equals, hashCode and toString all use the same three fields.
 */
package com.microblink.capture.analysis;

import kotlin.jvm.internal.Intrinsics;

import analyzer.CaptureState;

import androidx.annotation.Keep;

public final class FrameAnalysisResult {
    public final CaptureState captureState;
    public final boolean frameCaptured;
    public final FrameAnalysisStatus frameAnalysisStatus;

    public final CaptureState getCaptureState() {
        return captureState;
    }

    public final boolean isFrameCaptured() {
        return frameCaptured;
    }

    public final FrameAnalysisStatus getFrameAnalysisStatus() {
        return frameAnalysisStatus;
    }

    public FrameAnalysisResult(CaptureState captureState, boolean frameCaptured, FrameAnalysisStatus frameAnalysisStatus) {
        this.captureState = captureState;
        this.frameCaptured = frameCaptured;
        this.frameAnalysisStatus = frameAnalysisStatus;
    }

    @Keep
    private static FrameAnalysisResult createFromNative(int captureState, boolean frameCaptured, FrameAnalysisStatus frameAnalysisStatus) {
        return Companion.create(companion, captureState, frameCaptured, frameAnalysisStatus);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof FrameAnalysisResult)) return false;

        if (this.captureState != ((FrameAnalysisResult) other).captureState) return false;
        if (this.frameCaptured != ((FrameAnalysisResult) other).frameCaptured) return false;
        // Intrinsics.areEqual is Kotlin's null-safe equals. FrameAnalysisStatus does not override
        // equals, so this holds only for the same status instance or two nulls.
        if (!Intrinsics.areEqual(this.frameAnalysisStatus, ((FrameAnalysisResult) other).frameAnalysisStatus)) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = this.captureState.hashCode();
        // Standard 31-multiplier combine: with captureState hash 7, frameCaptured true and status
        // hash 5, the result is 31*(31*7+1)+5 = 6763.
        result = 31 * result + (this.frameCaptured ? 1 : 0);
        result = 31 * result + this.frameAnalysisStatus.hashCode();
        return result;
    }

    public static final Companion companion = new Companion();
    public static final class Companion {
        @Keep
        private final FrameAnalysisResult createFromNative(int captureState, boolean frameCaptured, FrameAnalysisStatus frameAnalysisStatus) {
            // Maps the int by ordinal, so 0 gives the first declared CaptureState; a negative or
            // too-large value throws ArrayIndexOutOfBoundsException.
            CaptureState captureStateObj = CaptureState.values()[captureState];
            return new FrameAnalysisResult(captureStateObj, frameCaptured, frameAnalysisStatus);
        }

        /**
         * Forwards to the given companion's private factory; the outer createFromNative passes the
         * shared companion field.
         */
        public static final FrameAnalysisResult create(Companion companion, int captureState, boolean frameCaptured, FrameAnalysisStatus frameAnalysisStatus) {
            return companion.createFromNative(captureState, frameCaptured, frameAnalysisStatus);
        }

        public Companion() {
        }
    }

    @Override
    public String toString() {
        return "FrameAnalysisResult(captureState=" + captureState + ", frameCaptured=" + frameCaptured + ", frameAnalysisStatus=" + frameAnalysisStatus + ')';
    }
}
