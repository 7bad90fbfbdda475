/*
 * Turns each frame analysis result into ScanViewModel state: phase, reticle choice, error hint and
 * side-capture timing. The capture state picks one of three paths through lookup tables in
 * EnumSwitchMaps: a flip to the next side, a finished capture, or a per-frame check. That check
 * ranks frame problems into a single hint code, and the hint code sets the phase. When a
 * side-capture timeout is configured, a wait that has run long enough asks the analyzer to finish
 * the side and acts on its completeness. rescheduleTimeout runs after every result.
 */
package app.animation;

import analyzer.CaptureState;
import kotlin.ranges.RangesKt;
import com.microblink.capture.analysis.FrameAnalysisResult;
import com.microblink.capture.analysis.FrameAnalysisStatus;
import com.microblink.capture.result.AnalyzerResult;
import com.microblink.capture.settings.FilterSettings;

import capture.ping.IntArrays;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class FrameAnalysisListener {

    @NotNull
    public final ScanViewModel session;

    public FrameAnalysisListener(@NotNull ScanViewModel session) {
        this.session = session;
    }

    /**
     * Changes the session in place and returns nothing. UiStateMapper later reads phase,
     * errorCode, reticleVisibility, active and analyzing from it.
     */
    public final void onFrameAnalysis(@NotNull FrameAnalysisResult frameAnalysisResult) {
        int hintCode;
        Intrinsics.checkNotNullParameter(frameAnalysisResult, "frameAnalysisResult");
        // lastTimestamp holds the wall-clock time of the previous result; 0 means no result has
        // arrived yet.
        long timestamp = System.currentTimeMillis();
        if (session.lastTimestamp != 0) {
            session.stateLock.getClass();
        }
        session.lastTimestamp = timestamp;

        CaptureState captureState = frameAnalysisResult.getCaptureState();

        // The ordinal goes through captureProgressMap, so case numbers are table values, not
        // CaptureState ordinals. Unmatched values fall to default, and then only rescheduleTimeout
        // runs.
        switch (EnumSwitchMaps.captureProgressMap[captureState.ordinal()]) {
            case 3:
                session.controller.stateChanged = true;
                session.phase = ScanPhase.CARD_ANIMATION;
                // The flip reticle is portrait only when _torch is exactly true (null counts as
                // false) and a capture has been requested; every other combination gives
                // landscape.
                boolean torchOn = Intrinsics.areEqual(session._torch, true);
                boolean requested = session.captureRequested;
                session.reticleVisibility = (torchOn && requested)
                        ? ScanModeEnum.SHOW_FLIP_PORTRAIT
                        : ScanModeEnum.SHOW_FLIP_LANDSCAPE;
                // Clearing active switches UiStateMapper from the front-side prompt to the
                // back-side one. Clearing pendingTimestamp lets the next side start its own
                // timeout wait.
                session.active = false;
                session.pendingTimestamp = null;
                break;
            case 4:
                session.controller.stateChanged = true;
                session.phase = ScanPhase.SUCCESS;
                FilterSettings finalSettings = session.captureSettings.getFilterSettings();
                if (finalSettings != null) {
                    finalSettings.getCaptureFilter();
                }
                // With analyzing set, UiStateMapper detaches the analyzer result into the UI
                // state.
                session.analyzing = true;
                session.stateLock.getClass();
                break;
            case 1:
            case 2:
                FrameAnalysisStatus frameAnalysisStatus = frameAnalysisResult.getFrameAnalysisStatus();
                FrameAnalysisStatus.SideCaptureState sideCaptureState = frameAnalysisStatus.getSideCaptureState();

                // The first applicable check decides the hint code
                int sideCaptureHint;
                // Priority, highest first: side capture 12, document framing 1 to 6, lighting 8 or
                // 7, blur 9, glare 10, occlusion 11; 0 means no problem was found.
                switch (EnumSwitchMaps.sideStatusMap[sideCaptureState.ordinal()]) {
                    case 1:
                        sideCaptureHint = 12;
                        break;
                    default:
                        sideCaptureHint = 0;
                        break;
                }

                hintCode = sideCaptureHint;
                // Each later check runs only while hintCode is still 0, so a framing problem, for
                // example, hides any lighting or glare problem in the same frame.
                if (hintCode == 0) {
                    FrameAnalysisStatus.DocumentState documentState = frameAnalysisStatus.getDocumentState();
                    switch (EnumSwitchMaps.framingStatusMap[documentState.ordinal()]) {
                        case 1:
                            hintCode = 1;
                            break;
                        case 2:
                            hintCode = 2;
                            break;
                        case 3:
                            hintCode = 3;
                            break;
                        case 4:
                            hintCode = 5;
                            break;
                        case 5:
                            hintCode = 4;
                            break;
                        case 6:
                            hintCode = 6;
                            break;
                        default:
                            hintCode = 0;
                            break;
                    }
                }

                if (hintCode == 0) {
                    FrameAnalysisStatus.BrightnessState brightnessState = frameAnalysisStatus.getBrightnessState();
                    switch (EnumSwitchMaps.lightingStatusMap[brightnessState.ordinal()]) {
                        case 1:
                            hintCode = 8;
                            break;
                        case 2:
                            hintCode = 7;
                            break;
                        default:
                            hintCode = 0;
                            break;
                    }
                }

                if (hintCode == 0) {
                    // Blur is reported only after three blurred frames in a row
                    if (frameAnalysisStatus.getBlurState() == FrameAnalysisStatus.BlurState.BlurDetected) {
                        // Example: three blurred frames raise the counter to 1, 2 and 3; the third
                        // reports 9 and resets it, so a fourth starts again at 1. The counter is
                        // left alone on frames where an earlier check already set a hint.
                        if (++session.counter >= 3) {
                            session.counter = 0;
                            hintCode = 9;
                        }
                    } else {
                        session.counter = 0;
                    }
                }

                if (hintCode == 0) {
                    if (frameAnalysisStatus.getGlareState() == FrameAnalysisStatus.GlareState.GlareDetected) {
                        hintCode = 10;
                    }
                }

                if (hintCode == 0) {
                    FrameAnalysisStatus.OcclusionState occlusionState = frameAnalysisStatus.getOcclusionState();
                    hintCode = (occlusionState == FrameAnalysisStatus.OcclusionState.Occluded) ? 11 : 0;
                }
                // UiStateMapper turns errorCode into a status message through the same indexMap
                // lookup.
                session.errorCode = hintCode;

                // A code of 0 skips indexMap and maps to -1, which gives PROCESSING. Any other
                // code is looked up: table value 1 gives SENSING, 2 gives the one-time rotation
                // prompt, and the rest give ERROR.
                switch ((hintCode == 0 ? -1 : EnumSwitchMaps.indexMap[IntArrays.decrement(hintCode)])) {
                    case -1:
                        session.phase = ScanPhase.PROCESSING;
                        break;
                    case 1:
                        session.phase = ScanPhase.SENSING;
                        break;
                    case 2:
                        // The rotation prompt is shown once; after captureRequested is set, later
                        // frames with the same table value go to ERROR.
                        if (session.captureRequested) {
                            session.phase = ScanPhase.ERROR;
                            break;
                        }
                        session.controller.stateChanged = true;
                        session.stateLock.getClass();
                        session.captureRequested = true;
                        boolean torchOn2 = Intrinsics.areEqual(session._torch, true);
                        // The rotation reticle depends only on _torch being true, unlike the flip
                        // choice, which also needs captureRequested.
                        session.reticleVisibility = torchOn2 ? ScanModeEnum.SHOW_ROTATION_TO_PORTRAIT : ScanModeEnum.SHOW_ROTATION_TO_LANDSCAPE;
                        session.phase = ScanPhase.CARD_ANIMATION;
                        break;
                    default:
                        session.phase = ScanPhase.ERROR;
                        break;
                }

                // A null timeout turns off the whole wait-and-finish step.
                Number captureTimeout = session.captureSettings.getUxSettings().getSideCaptureTimeoutMs();
                if (captureTimeout != null) {
                    long timeoutMillis = captureTimeout.longValue();
                    long currentTime = System.currentTimeMillis();
                    long timestamp2;
                    // A wait start is stored only when isFrameCaptured() is true; otherwise elapsed time is 0
                    // and nothing fires this frame. Example: timeout 3000, start 10000, now 13500
                    // gives 3500 >= 3000, which fires if analyzer.finishSideCapture() is true.
                    if (session.pendingTimestamp != null) {
                        timestamp2 = session.pendingTimestamp;
                    } else {
                        if (frameAnalysisResult.isFrameCaptured()) {
                            session.pendingTimestamp = currentTime;
                        }
                        timestamp2 = currentTime;
                    }
                    // Because && stops at the first false operand, finishSideCapture is called
                    // only once the wait has reached the timeout.
                    if (currentTime - timestamp2 >= timeoutMillis && session.analyzer.finishSideCapture()) {
                        session.pendingTimestamp = null;
                        FilterSettings filterSettings = session.captureSettings.getFilterSettings();
                        if (filterSettings != null) {
                            filterSettings.getCaptureFilter();
                        }
                        AnalyzerResult.CompletenessStatus completenessStatus2 = session.analyzer.getResult().getCompletenessStatus();
                        // Completeness value 1 flips to the other side only while active is still
                        // true, so this path flips at most once. Value 2 finishes like the success
                        // branch above, and other values change nothing.
                        switch (EnumSwitchMaps.analyzerResultMap[completenessStatus2.ordinal()]) {
                            case 1:
                                if (session.active) {
                                    session.controller.stateChanged = true;
                                    session.phase = ScanPhase.CARD_ANIMATION;
                                    boolean torchOn3 = Intrinsics.areEqual(session._torch, true);
                                    boolean requested3 = session.captureRequested;
                                    session.reticleVisibility = (torchOn3 && requested3)
                                            ? ScanModeEnum.SHOW_FLIP_PORTRAIT
                                            : ScanModeEnum.SHOW_FLIP_LANDSCAPE;
                                    session.active = false;
                                    session.pendingTimestamp = null;
                                }
                                // rescheduleTimeout runs here and again after the outer switch, so
                                // these paths call it twice per result.
                                session.rescheduleTimeout();
                                break;
                            case 2:
                                session.controller.stateChanged = true;
                                session.phase = ScanPhase.SUCCESS;
                                FilterSettings filterSettings2 = session.captureSettings.getFilterSettings();
                                if (filterSettings2 != null) {
                                    filterSettings2.getCaptureFilter();
                                }

                                session.analyzing = true;
                                session.rescheduleTimeout();
                                break;
                            default:
                                break;
                        }
                    }
                }
                break;
            default:
                break;
        }
        // Runs for every result, including capture states that match no case.
        session.rescheduleTimeout();

        LazyHolder holder = session.stateLock;
        AnalyzerResult.CompletenessStatus completenessStatus = session.analyzer.getResult().getCompletenessStatus();
        String name = completenessStatus.name();
        if (session.pendingTimestamp != null) {
            long waitStart = session.pendingTimestamp;
            Number d = session.captureSettings.getUxSettings().getSideCaptureTimeoutMs();
            RangesKt.coerceAtLeast((d != null ? d.longValue() : 0L) - (System.currentTimeMillis() - waitStart), 0L);
        }
        // holder is session.stateLock as read above; if it is null, throw null raises
        // NullPointerException and ends the call.
        if (holder == null) {
            throw null;
        }
        Intrinsics.checkNotNullParameter(frameAnalysisResult, "frameAnalysisResult");
        Intrinsics.checkNotNullParameter(name, "completenessStatus");
    }
}
