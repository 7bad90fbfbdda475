/*
 * Holds the native pointer of one captured side and asks native code for its plain and transformed
 * image results, passing itself rather than its own owner as the owner argument of each call.
 */
package com.microblink.capture.result;

public final class SideCaptureResult {

    private final native ImageResult nativeGetImageResult(long nativePointer, Object owner);
    private final native TransformedImageResult nativeGetTransformedImageResult(long nativePointer, Object owner);

    public final long nativePointer;
    public final Object owner;

    public SideCaptureResult(long nativePointer, Object owner) {
        this.nativePointer = nativePointer;
        this.owner = owner;
    }

    public final ImageResult getImageResult() {
        return nativeGetImageResult(nativePointer, this);
    }

    public final TransformedImageResult getTransformedImageResult() {
        return nativeGetTransformedImageResult(nativePointer, this);
    }
}
