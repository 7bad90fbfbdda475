/*
 * Wraps one native analyzer, created in the constructor and reached through nativeHandle by every
 * native call. Callers push settings with applySettings and then feed frames to analyze. On its
 * first call, analyze loads licence data, initializes the native side and turns its error codes
 * into exceptions. Each frame is then checked against the settings for its resolution before
 * native analysis. A frame that reaches DocumentCaptured triggers a signed ping payload, which
 * goes to the shared PingReporter. Results are read with getResult or detachResult, and release
 * tears the native side down so that the next analyze initializes it again.
 */
package com.microblink.capture;

import analyzer.AnalysisType;
import analyzer.CaptureState;
import analyzer.InvalidSettingsException;
import analyzer.MemoryAllocationException;
import analyzer.ResourcesMissingException;
import analyzer.ScanTypeMapper;

import image.ImageFrame;

import policy.DocumentGroup;

import capture.ping.IntArrays;
import capture.ping.LicenceStore;
import capture.ping.NativeLibraryLoader;
import capture.ping.ParserHolder;
import capture.ping.PingReporter;
import capture.ping.PingReporterHolder;
import capture.ping.ScanType;
import core.UserIdProvider;

import kotlin.NoWhenBranchMatchedException;

import android.content.Context;
import android.util.Size;

import com.microblink.capture.analysis.FrameAnalysisResult;
import com.microblink.capture.licence.LicenceManager;
import com.microblink.capture.licence.exception.InvalidLicenceKeyException;
import com.microblink.capture.ping.model.SignedPayload;
import com.microblink.capture.result.AnalyzerResult;
import com.microblink.capture.settings.AnalyzerSettings;

public final class Analyzer {
    /**
     * Native object handle from nativeConstruct; it is the first argument of every native method
     * and never changes.
     */
    public final long nativeHandle;
    /**
     * Set once nativeInitialize succeeds and cleared by release; analyze and release read and
     * write it under this object's lock.
     */
    public boolean initialized = false;

    public Analyzer() {
        // The native library has to be loaded before nativeConstruct can be called.
        NativeLibraryLoader.ensureLoaded();
        nativeHandle = nativeConstruct();
    }

    /**
     * Pushes each setting to the native side in its own call. Enum values cross as ordinals, so
     * reordering the constants of the capture strategy, blur, glare or tilt policy, or
     * DocumentGroup changes what the native side receives.
     */
    public final void applySettings(AnalyzerSettings value) {
        captureSingleSideNativeSet(nativeHandle, value.isCaptureSingleSide());
        returnTransformedDocumentImageNativeSet(nativeHandle, value.isReturnTransformedDocumentImage());
        captureStrategyNativeSet(nativeHandle, value.getCaptureStrategy().ordinal());
        documentFramingMarginNativeSet(nativeHandle, value.getDocumentFramingMargin());
        keepMarginOnTransformedDocumentImageNativeSet(nativeHandle, value.isKeepMarginOnTransformedDocumentImage());
        keepDpiOnTransformedDocumentImageNativeSet(nativeHandle, value.isKeepDpiOnTransformedDocumentImage());
        minimumDocumentDpiNativeSet(nativeHandle, value.getMinimumDocumentDpi());
        adjustMinimumDocumentDpiNativeSet(nativeHandle, value.isAdjustMinimumDocumentDpi());
        lightingThresholdsNativeSet(nativeHandle, value.getLightingThresholds().getTooDarkThreshold(), value.getLightingThresholds().getTooBrightThreshold());
        blurPolicyNativeSet(nativeHandle, value.getBlurPolicy().ordinal());
        glarePolicyNativeSet(nativeHandle, value.getGlarePolicy().ordinal());
        handOcclusionThresholdNativeSet(nativeHandle, value.getHandOcclusionThreshold());
        tiltPolicyNativeSet(nativeHandle, value.getTiltPolicy().ordinal());
        DocumentGroup documentGroup = value.getEnforcedDocumentGroup();

        // With no enforced group no call is made, so a group set by an earlier applySettings stays
        // in effect on the native side.
        if (documentGroup != null) {
            enforcedDocumentGroupNativeSet(nativeHandle, documentGroup.ordinal());
        }
    }

    public final AnalyzerResult getResult() {
        // The result is built with this analyzer as its second argument, whereas detachResult
        // passes null.
        return new AnalyzerResult(nativeGetResult(nativeHandle), this);
    }

    /**
     * Throws IllegalStateException if no PingReporter has been registered; otherwise it clears the
     * reporter before detaching the native result.
     */
    public final AnalyzerResult detachResult() {
        PingReporter pingReporter = PingReporterHolder.instance;

        if (pingReporter == null) {
            throw new IllegalStateException("PingManagerProvider.setup wasn't called and pingManager instance is null.");
        } else {
            pingReporter.clear();

            long nativeResult = nativeDetachResult(nativeHandle);

            return new AnalyzerResult(nativeResult, null);
        }
    }

    public final boolean finishSideCapture() {
        return nativeFinishSideCapture(nativeHandle);
    }

    /**
     * Bit value 2 in the mask marks analysisType as omitted: with i = 2 the call uses
     * IMAGE_STREAM, and with i = 0 the passed type is kept. The last argument is ignored.
     */
    public static FrameAnalysisResult analyze$default(Analyzer analyzer, ImageFrame imageFrame, AnalysisType analysisType, int i, Object obj) {
        if ((i & 2) != 0) {
            analysisType = AnalysisType.IMAGE_STREAM;
        }

        return analyzer.analyze(imageFrame, analysisType);
    }

    /**
     * Steps run in a fixed order: one-time initialization, a resolution check, native analysis,
     * then ping reporting for captured documents. Throws when the SDK context, licence, resources,
     * memory, settings, user id or ping reporter is missing or unsuitable.
     */
    public final synchronized FrameAnalysisResult analyze(ImageFrame image, AnalysisType analysisType) {
        if (!initialized) {
            synchronized (this) {
                if (!initialized) {
                    // CaptureSDK.initialize or setLicenseKey must have run first, because loading
                    // the licence needs the stored application context.
                    Context context = CaptureSDK.instance.getAppContext();
                    if (context == null) {
                        throw new InvalidLicenceKeyException("Please set the license key before using Analyzer.");
                    }

                    LicenceManager licenceManager = LicenceManager.instance;
                    // Licence data is loaded either through the LicenceStore or through the shared
                    // parser, depending on the LicenceManager mode.
                    if (licenceManager.usesLicenceStore()) {
                        ((LicenceStore) LicenceStore.lazyInstance.getValue()).initialize(context);
                    } else {
                        ParserHolder.parser.initialize(context);
                    }

                    // A return of -1 means success; any other value is an error code handled
                    // below.
                    int result = nativeInitialize(nativeHandle, "microblink/capture");

                    // check for initialization errors
                    if (result != -1) {
                        // A code outside the table from IntArrays.copyPrefix(3) is treated as a
                        // failed check rather than as a known error.
                        if (0 > result || result >= IntArrays.copyPrefix(3).length) {
                            throw new IllegalStateException("Check failed.");
                        }
                        // The table entry for the code, decremented, selects the exception to
                        // throw; initialized stays false, so the next call tries again.
                        switch (IntArrays.decrement(IntArrays.copyPrefix(3)[result])) {
                            case 0:
                                throw new InvalidLicenceKeyException("License key is not activated.");
                            case 1:
                                throw new ResourcesMissingException("Analyzer resources are missing, check the assets.");
                            case 2:
                                throw new MemoryAllocationException("Cannot acquire required memory.");
                            default:
                                throw new NoWhenBranchMatchedException();
                        }
                    }
                    initialized = true;
                }
            }
        }

        Size size = new Size(image.getWidth(), image.getHeight());
        // Settings are checked against each frame's width and height, so a frame of a new size can
        // fail even after earlier frames passed.
        if (!nativeValidateSettings(nativeHandle, size.getWidth(), size.getHeight())) {
            throw new InvalidSettingsException("Analyzer settings are not suitable for the image resolution.");
        }

        FrameAnalysisResult result = nativeAnalyze(nativeHandle, image.getNativeHandle());

        // Pinging happens only on a frame whose state is DocumentCaptured, and the user id must be
        // set up by then.
        if (result.getCaptureState() == CaptureState.DocumentCaptured) {
            String userId = UserIdProvider.userId;

            if (userId == null) {
                throw new IllegalStateException("UserIdProvider.setup wasn't called and userId is null.");
            }

            ScanType scanType = ScanTypeMapper.toScanType(analysisType);
            SignedPayload payload = nativeBuildPingPayload(nativeHandle, userId, scanType.ordinal());

            // A null payload means nothing is reported for this capture.
            if (payload != null) {
                PingReporter pingReporter = PingReporterHolder.instance;

                if (pingReporter == null) {
                    throw new IllegalStateException("PingManagerProvider.setup wasn't called and pingManager instance is null.");
                }

                pingReporter.onScan(ScanTypeMapper.toScanType(analysisType), payload);
            }
        }

        return result;
    }

    public final void release() {
        synchronized (this) {
            // Calling release twice, or before any analyze, does nothing; after a release the next
            // analyze initializes the native side again.
            if (initialized) {
                nativeTerminate(nativeHandle);
                initialized = false;
            }
        }
    }

    @Override
    public final void finalize() {
        // Frees the native side if the object is collected without an explicit release.
        release();
    }

    private final native void adjustMinimumDocumentDpiNativeSet(long nativeHandle, boolean value);

    private final native void blurPolicyNativeSet(long nativeHandle, int value);

    private final native void captureSingleSideNativeSet(long nativeHandle, boolean value);

    private final native void captureStrategyNativeSet(long nativeHandle, int value);

    private final native void documentFramingMarginNativeSet(long nativeHandle, float value);

    private final native void enforcedDocumentGroupNativeSet(long nativeHandle, int value);

    private final native void glarePolicyNativeSet(long nativeHandle, int value);

    private final native void handOcclusionThresholdNativeSet(long nativeHandle, float value);

    private final native void keepDpiOnTransformedDocumentImageNativeSet(long nativeHandle, boolean value);

    private final native void keepMarginOnTransformedDocumentImageNativeSet(long nativeHandle, boolean value);

    private final native void lightingThresholdsNativeSet(long nativeHandle, float value, float value1);

    private final native void minimumDocumentDpiNativeSet(long nativeHandle, int value);

    private final native FrameAnalysisResult nativeAnalyze(long nativeHandle, long imageHandle);

    private final native SignedPayload nativeBuildPingPayload(long nativeHandle, String userId, int type);

    private final native long nativeConstruct();

    private final native long nativeDetachResult(long nativeHandle);

    private final native boolean nativeFinishSideCapture(long nativeHandle);

    private final native long nativeGetResult(long nativeHandle);

    private final native int nativeInitialize(long nativeHandle, String licenceKey);

    private final native void nativeTerminate(long nativeHandle);

    private final native boolean nativeValidateSettings(long nativeHandle, int width, int height);

    private final native void returnTransformedDocumentImageNativeSet(long nativeHandle, boolean value);

    private final native void tiltPolicyNativeSet(long nativeHandle, int value);
}
