/*
 * Receives a Bitmap through a single callback method.
 */
package app.media;

import android.graphics.Bitmap;

public interface BitmapCallback {
    void onBitmap(Bitmap bitmap);
}
