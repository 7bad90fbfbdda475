/*
 * Builds image results that carry an orientation: the static createFromNative forwards to the
 * companion, which wraps the pointer in an Image sharing the given owner and maps the native
 * orientation code to an Orientation constant.
 */
package com.microblink.capture.result;

import kotlin.jvm.internal.DefaultConstructorMarker;

import input.Orientation;

import results.BaseImageResult;

import androidx.annotation.Keep;

public final class ImageResult extends BaseImageResult {

    public final Orientation orientation;

    public ImageResult(Image image, Object owner, Orientation orientation) {
        super(image, owner);
        this.orientation = orientation;
    }

    public ImageResult(Image image, Object owner, Orientation orientation, DefaultConstructorMarker marker) {
        this(image, owner, orientation);
    }

    // Entry point for native code.
    @Keep
    private static final ImageResult createFromNative(long nativePointer, Object owner, int orientationNative) {
        return companion.createFromNative(nativePointer, owner, orientationNative);
    }

    public static final Companion companion = new Companion(null);
    public static final class Companion {
        public Companion() {}

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        @Keep
        private final ImageResult createFromNative(long nativePointer, Object owner, int orientationNative) {
            // The orientation code is used as an ordinal, so 0 yields the first Orientation
            // constant and a code outside the enum's range throws ArrayIndexOutOfBoundsException.
            return new ImageResult(new Image(nativePointer, owner), owner, Orientation.values()[orientationNative], null);
        }
    }
}
