/*
 * Rewrites a camera photo file in place. rotateImage turns it upright by its EXIF orientation and
 * resizeForUpload shrinks it. Both write through FileUtils.Compress and leave the file untouched
 * when no change is needed.
 */
package com.evvodex.ocs.utilities;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;

import androidx.exifinterface.media.ExifInterface;

import java.io.IOException;

/**
 * Prepares a camera photo file in place before it is uploaded.
 */
public class ImageResize {

    private static final int MAX_SIDE = 1024;

    /** Turns the photo upright as its EXIF orientation says. */
    public static void rotateImage(Context context, String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            // Only the three plain rotations are handled; mirrored or other orientation values
            // give 0 and the file stays as it is.
            int degrees = orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90
                    : orientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                    : orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
            if (degrees == 0) return;
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            Matrix matrix = new Matrix();
            matrix.postRotate(degrees);
            FileUtils.Compress(path, Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Scales the photo down so its longer side is at most 1024 pixels. */
    public static void resizeForUpload(Uri uri) {
        String path = uri.getPath();
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) return;
        // The longer side sets the scale, e.g. 4000x3000 gives 0.256 and so 1024x768.
        float scale = (float) MAX_SIDE / Math.max(bitmap.getWidth(), bitmap.getHeight());
        // A scale of at least 1 means the photo is already small enough; photos are never
        // enlarged.
        if (scale >= 1) return;
        FileUtils.Compress(path, Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true));
    }
}
