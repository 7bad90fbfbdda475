// Stand-in for Microblink's Image: a picture taken by the scanner, kept as PNG bytes so it travels in the result Intent.
package com.microblink.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.Serializable;

public final class Image implements Serializable {
    private final byte[] png;

    public Image(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        png = out.toByteArray();
    }

    public Bitmap convertToBitmap() {
        return BitmapFactory.decodeByteArray(png, 0, png.length);
    }
}
