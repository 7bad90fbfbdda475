package com.microblink.capture.result;

import com.microblink.capture.Analyzer;

/**
 * Represents result obtained from an analysis session, backed by a native object.
 */
public final class AnalyzerResult {
    /**
     * Defines completeness of analysis.
     */
    public enum CompletenessStatus {
        Empty, OneSideMissing, Complete
    }

    /**
     * Pointer to native analyzer result, to be passed to JNI.
     */
    public final long nativePointer;

    public final Analyzer analyzer;

    public AnalyzerResult(long nativePointer, Analyzer analyzer) {
        this.nativePointer = nativePointer;
        this.analyzer = analyzer;
    }

    @Override
    public final void finalize() {
        // The native object is released here only when no analyzer is attached.
        if (analyzer == null) {
            nativeDestruct(nativePointer);
        }
    }

    private native int nativeGetCompletenessStatus(long nativePointer);
    private native long nativeGetFirstCapture(long nativePointer);
    private native int nativeDestruct(long nativePointer);

    public final CompletenessStatus getCompletenessStatus() {
        // The native status is used as an index into values(), so the enum order Empty,
        // OneSideMissing, Complete must match the native numbering. An out-of-range value throws
        // ArrayIndexOutOfBoundsException.
        return CompletenessStatus.values()[nativeGetCompletenessStatus(nativePointer)];
    }

    public final SideCaptureResult getFirstSideCapture() {
        long sideCaptureNativePointer = nativeGetFirstCapture(nativePointer);
        // A zero native pointer means there is no capture and yields null. The side result keeps
        // this result as its owner.
        return sideCaptureNativePointer != 0 ? new SideCaptureResult(sideCaptureNativePointer, this) : null;
    }
}
