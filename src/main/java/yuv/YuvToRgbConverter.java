/*
 * Converts camera Image frames in a YUV format to RGBA bitmaps with RenderScript's YUV-to-RGB
 * intrinsic. Each frame is wrapped in a YuvFrame that is handed the previous byte buffer. The
 * input and output allocations and the byte array are rebuilt only when the frame's width, height
 * or YUV format differ from the current input allocation. These fields are shared state, so
 * convert is synchronized, and release must come last because it destroys the script and the
 * RenderScript context.
 */
package yuv;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.Image;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicYuvToRGB;
import android.renderscript.Type;

import java.nio.ByteBuffer;

public final class YuvToRgbConverter {
    public final RenderScript renderScript;
    public final ScriptIntrinsicYuvToRGB yuvToRgb;
    public Allocation inputAlloc;
    public Allocation outputAlloc;
    public ByteBuffer yuvBuffer;
    public byte[] yuvBytes;

    public YuvToRgbConverter(Context context) {
        this.renderScript = RenderScript.create(context);
        this.yuvToRgb = ScriptIntrinsicYuvToRGB.create(this.renderScript, Element.U8_4(this.renderScript));
        // Starts empty. The first convert always reallocates, because inputAlloc is still null,
        // and that sizes this array before it is read.
        this.yuvBytes = new byte[0];
    }

    public final synchronized void convert(Image image, Bitmap output) {
        try {
            // The previous buffer goes in and the frame's buffer is kept, so the next call hands
            // it over again.
            YuvFrame yuvFrame = new YuvFrame(image, this.yuvBuffer);
            this.yuvBuffer = yuvFrame.getBuffer();

            if (this.needsReallocate(image, yuvFrame)) {
                this.allocate(image, yuvFrame);
            }

            // Fills yuvBytes from the buffer's current position. allocate set the array length
            // from the buffer capacity.
            yuvFrame.getBuffer().get(this.yuvBytes);
            Allocation alloc = this.inputAlloc;
            alloc.copyFrom(this.yuvBytes);
            this.yuvToRgb.setInput(this.inputAlloc);
            this.yuvToRgb.forEach(this.outputAlloc);
            alloc = this.outputAlloc;
            alloc.copyTo(output);
        } catch (Exception e) {
            throw new IllegalStateException("Failed to convert YUV to RGB", e);
        }
    }

    // 按图像尺寸和YUV格式重新创建输入/输出Allocation
    public final void allocate(Image image, YuvFrame yuvFrame) {
        Type.Builder yuvType = (new Type.Builder(this.renderScript, Element.U8(this.renderScript)))
                .setX(image.getWidth())
                .setY(image.getHeight())
                .setYuvFormat(yuvFrame.getFormat());
        if (this.inputAlloc != null) {
            this.inputAlloc.destroy();
        }
        // Usage flag 1 is Allocation.USAGE_SCRIPT. The old allocation is destroyed above before it
        // is replaced, so its memory is released.
        this.inputAlloc = Allocation.createTyped(this.renderScript, yuvType.create(), 1);
        this.yuvBytes = new byte[yuvFrame.getBuffer().capacity()];
        Type.Builder rgbType = (new Type.Builder(this.renderScript, Element.RGBA_8888(this.renderScript)))
                .setX(image.getWidth())
                .setY(image.getHeight());
        if (this.outputAlloc != null) {
            this.outputAlloc.destroy();
        }
        this.outputAlloc = Allocation.createTyped(this.renderScript, rgbType.create(), 1);
    }

    public final boolean needsReallocate(Image image, YuvFrame yuvFrame) {
        if (this.inputAlloc != null) {
            Type type = this.inputAlloc.getType();
            // For example, an input allocation made for 640x480 fails the width test on a 1280x720
            // frame, so this returns true and allocate runs.
            if (type != null && type.getX() == image.getWidth()) {
                type = this.inputAlloc.getType();
                if (type != null && type.getY() == image.getHeight()) {
                    type = this.inputAlloc.getType();
                    if (type != null && type.getYuv() == yuvFrame.getFormat()) {
                        return false;
                    }
                }
            }
        }

        return true;
    }

    public final void release() {
        if (this.inputAlloc != null) {
            this.inputAlloc.destroy();
        }
        if (this.outputAlloc != null) {
            this.outputAlloc.destroy();
        }
        this.yuvToRgb.destroy();
        this.renderScript.destroy();
    }
}
