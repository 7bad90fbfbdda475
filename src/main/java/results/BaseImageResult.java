package results;

import com.microblink.capture.result.Image;

/**
 * A native image kept alive by its owner result.
 */
public abstract class BaseImageResult {
    public final Image image;
    public final Object owner;

    public BaseImageResult(Image image, Object owner) {
        this.image = image;
        this.owner = owner;
    }

    public final Image getImage() {
        return image;
    }
}
