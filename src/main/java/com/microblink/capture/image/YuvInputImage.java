/*
 * Wraps an android.media.Image with three YUV planes in a native object whose handle the
 * ImageFrame interface exposes. The constructor loads the native library, turns the crop rectangle
 * into fractions of the frame size, and passes each plane's buffer, row stride and pixel stride to
 * nativeInit. dispose releases the native object and nulls the handle. After that, getNativeHandle
 * and dispose throw IllegalStateException, and finalize disposes only a still-live image.
 */
package com.microblink.capture.image;

import capture.ping.IntArrays;
import capture.ping.NativeLibraryLoader;
import capture.ping.RotationMapper;

import input.Orientation;
import image.ImageFrame;

import android.graphics.Rect;
import android.media.Image;

import java.nio.ByteBuffer;

public final class YuvInputImage implements ImageFrame {

    @Override
    public long getNativeHandle() {
        // A null handle marks a disposed image, which is why the field is a Long rather than a
        // long.
        if (this.nativeHandle == null) {
            throw new IllegalStateException("Cannot use disposed image!");
        }
        else {
            return this.nativeHandle;
        }
    }

    public final Orientation imageRotation;

    @Override
    public final int getWidth() {
        return this.image.getWidth();
    }

    @Override
    public final int getHeight() {
        return this.image.getHeight();
    }

    public final Orientation getImageRotation() {
        return this.imageRotation;
    }

    @Override
    public void dispose() {
        if (this.nativeHandle == null) {
            throw new IllegalStateException("Cannot dispose already disposed image!");
        } else {
            nativeDispose(this.nativeHandle);
            // Nulling right after release means this object never passes the same handle to
            // nativeDispose twice.
            this.nativeHandle = null;
        }
    }

    @Override
    public void finalize() {
        // The guard keeps finalize from throwing when dispose was already called explicitly.
        if (this.nativeHandle != null) {
            this.dispose();
        }
    }

    private final native long nativeInit(
            int frameWidth,
            int frameHeight,
            int orientation,
            float cropLeft,
            float cropTop,
            float cropWidth,
            float cropHeight,
            ByteBuffer yBuffer,
            int yRowStride,
            int yPixelStride,
            ByteBuffer uBuffer,
            int uRowStride,
            int uPixelStride,
            ByteBuffer vBuffer,
            int vRowStride,
            int vPixelStride);

    private final native void nativeDispose(long nativeHandle);

    public final Image image;
    public Long nativeHandle;

    public YuvInputImage(Image image, Orientation imageRotation, Rect cropRect) {
        super();
        this.image = image;
        this.imageRotation = imageRotation;
        // The library must be loaded before the first native call below, or nativeInit fails with
        // UnsatisfiedLinkError.
        NativeLibraryLoader.ensureLoaded();
        // Crop edges become fractions: a 1920x1080 image with cropRect (480,270)-(1440,810) gives
        // left 0.25, top 0.25, width 0.5, height 0.5. The float casts avoid integer division. The
        // image must have at least three planes, taken in order as Y, U and V.
        this.nativeHandle = this.nativeInit(
                this.image.getWidth(),
                this.image.getHeight(),
                IntArrays.decrement(RotationMapper.rotationToDegrees(this.getImageRotation())),
                (float) cropRect.left / image.getWidth(),
                (float) cropRect.top / image.getHeight(),
                ((float) cropRect.right - cropRect.left) / image.getWidth(),
                ((float) cropRect.bottom - cropRect.top) / image.getHeight(),
                this.image.getPlanes()[0].getBuffer(),
                this.image.getPlanes()[0].getRowStride(),
                this.image.getPlanes()[0].getPixelStride(),
                this.image.getPlanes()[1].getBuffer(),
                this.image.getPlanes()[1].getRowStride(),
                this.image.getPlanes()[1].getPixelStride(),
                this.image.getPlanes()[2].getBuffer(),
                this.image.getPlanes()[2].getRowStride(),
                this.image.getPlanes()[2].getPixelStride());
    }
}
