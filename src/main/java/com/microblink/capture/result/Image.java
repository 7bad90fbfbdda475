/*
 * Wraps a native image pointer together with an owner reference, and converts the native pixels
 * into an Android Bitmap on request.
 */
package com.microblink.capture.result;

import android.graphics.Bitmap;

public final class Image {

    private final native int nativeGetWidth(long nativePointer);
    private final native int nativeGetHeight(long nativePointer);
    private final native boolean nativeConvertToBitmap(long nativePointer, Bitmap bitmap);

    public final long nativePointer;
    public final Object owner;

    public Image(long nativePointer, Object owner) {
        this.nativePointer = nativePointer;
        this.owner = owner;
    }

    public final Bitmap toBitmap() {
        // Allocates an ARGB_8888 bitmap sized by the native width and height, then returns null if
        // the native fill reports failure.
        Bitmap result = Bitmap.createBitmap(nativeGetWidth(nativePointer), nativeGetHeight(nativePointer), Bitmap.Config.ARGB_8888);
        return nativeConvertToBitmap(nativePointer, result) ? result : null;
    }
}
