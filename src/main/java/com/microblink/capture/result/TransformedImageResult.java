/*
 * Builds transformed image results: the static createFromNative forwards to the companion, which
 * wraps the pointer in an Image; unlike ImageResult it carries no orientation.
 */
package com.microblink.capture.result;

import kotlin.jvm.internal.DefaultConstructorMarker;

import results.BaseImageResult;

import androidx.annotation.Keep;

public final class TransformedImageResult extends BaseImageResult {

    public TransformedImageResult(Image image, Object owner) {
        super(image, owner);
    }

    public TransformedImageResult(Image image, Object owner, DefaultConstructorMarker marker) {
        this(image, owner);
    }

    // Entry point for native code.
    @Keep
    private static final TransformedImageResult createFromNative(long nativePointer, Object owner) {
        return companion.createFromNative(nativePointer, owner);
    }

    public static final Companion companion = new Companion(null);
    public static final class Companion {
        public Companion() {}

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        @Keep
        private final TransformedImageResult createFromNative(long nativePointer, Object owner) {
            // The same owner object goes to both the Image and the result, so both hold a
            // reference to it; the marker argument is unused.
            return new TransformedImageResult(new Image(nativePointer, owner), owner, null);
        }
    }
}
