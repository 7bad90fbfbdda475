package image;

import android.graphics.Rect;
import android.media.Image;

import com.microblink.capture.image.YuvInputImage;

import input.Orientation;

/**
 * A camera frame handed to the native analyzer by its handle.
 */
public interface ImageFrame {
    int getWidth();

    int getHeight();

    long getNativeHandle();

    void dispose();

    static ImageFrame create(Image image, Orientation orientation, Rect cropRect) {
        return new YuvInputImage(image, orientation, cropRect);
    }
}
