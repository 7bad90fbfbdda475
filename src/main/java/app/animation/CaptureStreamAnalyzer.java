/*
 * Feeds camera frames to the capture analyzer and passes each result to FrameAnalysisListener. On
 * the first frame it runs onStart. On each frame it reports size and crop through onFrameInfo,
 * wraps the media image with its rotation and crop, analyzes it and forwards the result. The first
 * exception sets failed and goes to onError; after that, frames are only closed.
 */
package app.animation;

import analyzer.CaptureState;
import kotlin.collections.SetsKt;
import kotlin.jvm.functions.Function0;
import android.graphics.Rect;
import android.media.Image;
import android.util.Log;
import android.util.Size;

import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;

import com.microblink.capture.Analyzer;
import com.microblink.capture.analysis.CaptureFilter;
import com.microblink.capture.analysis.FrameAnalysisResult;

import image.ImageFrame;
import input.Orientation;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CaptureStreamAnalyzer implements ImageAnalysis.Analyzer {

    @NotNull
    public final Analyzer analyzer;

    @NotNull
    public final FrameAnalysisListener resultListener;

    public final Function0 onStart;
    public final Function1 onFrameInfo;
    public final Function1 onError;

    /**
     * Starts true and is cleared once a result reports SideCaptured or
     * SecondSideCaptureInProgress; nothing in this class sets it back to true.
     */
    public boolean shouldFilter;

    public boolean initialized;

    /**
     * Once true, analyze does nothing but close the frame, so onError fires at most once per
     * instance.
     */
    public boolean failed;

    public boolean paused;

    public boolean stateChanged;

    public CaptureStreamAnalyzer(@NotNull Analyzer analyzer, @NotNull FrameAnalysisListener frameAnalysisResultListener, @NotNull CaptureFilter captureFilter, @Nullable Function0 onStart, @Nullable ErrorHandler onFrameInfo, @NotNull ResultHandler onAnalysisError) {
        Intrinsics.checkNotNullParameter(analyzer, "analyzer");
        Intrinsics.checkNotNullParameter(frameAnalysisResultListener, "frameAnalysisResultListener");
        Intrinsics.checkNotNullParameter(onAnalysisError, "onAnalysisError");
        this.analyzer = analyzer;
        this.resultListener = frameAnalysisResultListener;
        this.onStart = onStart;
        this.onFrameInfo = onFrameInfo;
        this.onError = onAnalysisError;
        this.shouldFilter = true;
    }

    @Override
    public void analyze(@NotNull ImageProxy image) {
        Intrinsics.checkNotNullParameter(image, "image");
        
        // Call onStart on first frame
        if (!initialized) {
            if (onStart != null) {
                onStart.invoke();
            }
            initialized = true;
        }
        
        if (!failed) {
            if (onFrameInfo != null) {
                FrameInfo frameInfo = new FrameInfo(
                    image.getWidth(),
                    image.getHeight(),
                    image.getCropRect()
                );
                onFrameInfo.invoke(frameInfo);
            }

            // getImage can return null; then no analysis runs, but the proxy is still closed
            // below.
            Image mediaImage = image.getImage(); // android.media.Image
            if (mediaImage != null) {
                // The rotation from the frame's metadata and its crop rectangle go into the
                // ImageFrame together with the pixels.
                Orientation orientation = Orientation.fromDegrees(image.getImageInfo().getRotationDegrees());
                Rect cropRect = image.getCropRect();
                Intrinsics.checkNotNullExpressionValue(cropRect, "image.cropRect");
                ImageFrame imageFrame = ImageFrame.create(mediaImage, orientation, cropRect);
                try {
                    Ref.ObjectRef frameAnalysisResultHolder = new Ref.ObjectRef();
                    // In Kotlin's default-argument bridge, mask 2 means the second parameter takes
                    // its default, so the null passed for it is ignored.
                    frameAnalysisResultHolder.element = Analyzer.analyze$default(analyzer, imageFrame, null, 2, null);

                    Log.d("CaptureStreamAnalyser", "Capture state: " + ((FrameAnalysisResult) frameAnalysisResultHolder.element).getCaptureState().name() + ", should filter: false");

                    resultListener.onFrameAnalysis((FrameAnalysisResult) frameAnalysisResultHolder.element);
                    // Any capture state other than these two leaves shouldFilter as it was.
                    if (SetsKt.setOf(new CaptureState[]{CaptureState.SideCaptured, CaptureState.SecondSideCaptureInProgress}).contains(((FrameAnalysisResult) frameAnalysisResultHolder.element).getCaptureState())) {
                        this.shouldFilter = false;
                    }
                } catch (Exception e) {
                    // Set before onError is called; from the next frame on, analysis stops for
                    // good.
                    this.failed = true;
                    this.onError.invoke(e);
                }
                // Reached on both the success path and the caught-exception path, so the frame
                // wrapper is released either way.
                imageFrame.dispose();
            }
        }

        // CameraX delivers no further frames to this analyzer until each proxy is closed, so this
        // runs even for skipped or failed frames.
        image.close();
    }

    @Nullable
    @Override
    public Size getDefaultTargetResolution() {
        return null;
    }
}
