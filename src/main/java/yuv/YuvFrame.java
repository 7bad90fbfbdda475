package yuv;

import android.graphics.ImageFormat;
import android.media.Image;

import java.nio.ByteBuffer;

/**
 * Packs a YUV_420_888 Image into one NV21 buffer (the Y plane, then V and U interleaved), honouring
 * each plane's row and pixel stride. A given buffer of the right size is reused.
 */
public final class YuvFrame {
    private final ByteBuffer buffer;

    public YuvFrame(Image image, ByteBuffer reuse) {
        int width = image.getWidth();
        int height = image.getHeight();
        int size = width * height * 3 / 2;
        this.buffer = reuse != null && reuse.capacity() == size ? reuse : ByteBuffer.allocateDirect(size);
        this.buffer.clear();
        Image.Plane[] planes = image.getPlanes();
        copyPlane(planes[0], width, height, 0, 1);
        copyPlane(planes[2], width / 2, height / 2, width * height, 2);
        copyPlane(planes[1], width / 2, height / 2, width * height + 1, 2);
    }

    private void copyPlane(Image.Plane plane, int width, int height, int offset, int step) {
        ByteBuffer src = plane.getBuffer();
        int rowStride = plane.getRowStride();
        int pixelStride = plane.getPixelStride();
        for (int row = 0; row < height; row++) {
            for (int col = 0; col < width; col++) {
                this.buffer.put(offset + (row * width + col) * step, src.get(row * rowStride + col * pixelStride));
            }
        }
    }

    public ByteBuffer getBuffer() {
        return this.buffer;
    }

    public int getFormat() {
        return ImageFormat.NV21;
    }
}
