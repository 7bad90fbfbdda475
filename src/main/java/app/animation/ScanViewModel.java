/*
 * Holds the capture screen's UI state and coordinates camera analysis, phase timing and the torch.
 * State changes go through updateState, which applies a reducer to a MutableStateFlow, published
 * read-only as state. From the new state, updateState pauses or resumes the CaptureStreamAnalyzer
 * and schedules the delayed hint reset. rescheduleTimeout waits out the last phase's display time,
 * and then onTimeout promotes a pending error and records when the new phase started. toggleTorch
 * requests the opposite torch state, and syncTorchState reads the camera's actual state back once
 * the request completes.
 */
package app.animation;

import androidx.lifecycle.ViewModel;
import com.google.common.util.concurrent.ListenableFuture;
import androidx.core.content.ContextCompat;
import kotlin.ranges.RangesKt;
import kotlinx.coroutines.flow.FlowKt;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.camera.core.Camera;
import androidx.camera.core.CameraControl;
import androidx.camera.core.CameraInfo;
import androidx.lifecycle.LiveData;

import com.microblink.capture.Analyzer;
import com.microblink.capture.settings.CaptureSettings;
import com.microblink.capture.settings.FilterSettings;

import java.util.concurrent.atomic.AtomicBoolean;

public final class ScanViewModel
        extends ViewModel {
    /**
     * Handler on the main looper; the timeout and hint-reset runnables are posted here, so they
     * run on the UI thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final MutableStateFlow stateFlow = StateFlowKt.MutableStateFlow(new CaptureUiState());

    public final StateFlow state = FlowKt.asStateFlow(stateFlow);

    public final LazyHolder stateLock = ServiceLocator.getInstance();

    /**
     * Kept as fixed instances so that removeCallbacks cancels exactly the ones posted earlier.
     */
    public final Runnable timeoutRunnable;
    public final Runnable hideRunnable;

    public final Analyzer analyzer;
    public CaptureSettings captureSettings;

    public boolean analyzing;
    public boolean errorPending;
    public boolean active;
    public ScanPhase phase;
    public ScanPhase lastPhase;
    public long phaseStartTime;
    public ScanModeEnum reticleVisibility;
    public final CaptureStreamAnalyzer controller;
    public Camera camera;
    public TorchState torchState;
    /**
     * Set while a torch request is in flight; toggleTorch ignores calls until syncTorchState
     * clears it.
     */
    public final AtomicBoolean torchToggling;
    public Long pendingTimestamp;
    public final AtomicBoolean hideScheduled;
    public int errorCode;
    public Boolean _torch;
    public int counter;
    public boolean captureRequested;
    public long lastTimestamp;

    public ScanViewModel() {
        stateLock.initialize();
        this.analyzer = new Analyzer();
        this.phase = ScanPhase.SENSING;
        this.reticleVisibility = ScanModeEnum.HIDDEN;
        this.torchState = TorchState.OFF;
        this.torchToggling = new AtomicBoolean(false);
        this.hideScheduled = new AtomicBoolean(false);
        this.active = true;
        CaptureSettings settings = this.captureSettings = new CaptureSettings(null, null, null, null, null, null, null, 127, null);
        FrameAnalysisListener listener = new FrameAnalysisListener(this);
        FilterSettings filterSettings = settings.getFilterSettings();
        if (filterSettings != null) {
            filterSettings.getCaptureFilter();
        }
        // The analyzer reports through FrameAnalysisListener and the three callbacks, and each of
        // them holds this view model.
        controller = new CaptureStreamAnalyzer(
                analyzer,
                listener,
                null,
                new ClearResultAction(this),
                new ErrorHandler(this),
                new ResultHandler(this)
        );
        this.timeoutRunnable = () -> onTimeout(this);
        this.hideRunnable = () -> hideOverlay(this);
    }

    public static final void syncTorchState(ScanViewModel viewModel) {
        Camera camera = viewModel.camera;
        CameraInfo cameraInfo;
        LiveData liveTorchState;
        Integer value;
        TorchState newTorchState;
        // The torch counts as ON only when every link is present and the LiveData value is 1,
        // CameraX's TorchState.ON; with no camera or no value yet, it is OFF.
        if (camera != null && (cameraInfo = camera.getCameraInfo()) != null
                && (liveTorchState = cameraInfo.getTorchState()) != null
                && (value = (Integer) liveTorchState.getValue()) != null && value.intValue() == 1) {
            newTorchState = TorchState.ON;
        } else {
            newTorchState = TorchState.OFF;
        }
        viewModel.torchState = newTorchState;
        viewModel.updateState(new HapticStateReducer(viewModel));
        // Cleared last, after the UI state is updated, so a new toggle cannot start before the
        // previous result is in the state.
        viewModel.torchToggling.set(false);
    }

    public static final void onTimeout(ScanViewModel viewModel) {
        // A pending error becomes the ERROR phase with errorCode 13, unless the phase is
        // CARD_ANIMATION, SUCCESS or ERROR_DIALOG, which keep their phase.
        if (viewModel.errorPending) {
            ScanPhase phase = viewModel.phase;
            if (phase != ScanPhase.CARD_ANIMATION && phase != ScanPhase.SUCCESS && phase != ScanPhase.ERROR_DIALOG) {
                viewModel.phase = ScanPhase.ERROR;
                viewModel.errorCode = 13;
            }
        }
        viewModel.updateState(new UiStateMapper(viewModel));
        // Records which phase is now showing and since when, so the next rescheduleTimeout can
        // wait out its duration.
        viewModel.lastPhase = viewModel.phase;
        viewModel.phaseStartTime = System.currentTimeMillis();
        viewModel.errorPending = false;
    }

    public static final void hideOverlay(ScanViewModel viewModel) {
        viewModel.updateState(ResetHintsReducer.INSTANCE);
    }

    public final void rescheduleTimeout() {
        handler.removeCallbacks(timeoutRunnable);
        // The delay is lastPhase.durationMs minus the time since phaseStartTime, floored at 0. If
        // SUCCESS (750 ms) began 300 ms ago, the timeout fires in 450 ms; after 900 ms, or before
        // any lastPhase is set, it fires at once.
        long elapsed = System.currentTimeMillis() - phaseStartTime;
        ScanPhase previousPhase = lastPhase;
        // wait out the rest of the last phase's display time
        handler.postDelayed(timeoutRunnable, RangesKt.coerceAtLeast((previousPhase != null ? previousPhase.durationMs : 0L) - elapsed, 0L));
    }

    public final void updateState(Function1 reducer) {
        MutableStateFlow flow = this.stateFlow;
        Object current;
        CaptureUiState next;
        // Retries until flow.compareAndSet accepts next against current. The reducer may therefore run several
        // times and must not have side effects.
        do {
            current = flow.getValue();
            next = (CaptureUiState) reducer.invoke(current);
            // analysis runs only while nothing blocks the camera view
            if (!next.onboardingButtonDisplayed && !next.introductionDialogDisplayed
                    && next.cancelRequestState == CancelRequestState.CANCEL_NOT_REQUESTED
                    && next.cardAnimationState == ScanModeEnum.HIDDEN && next.reticleState != ProgressState.SUCCESS
                    && next.statusMessage == null) {
                controller.paused = false;
                // hideScheduled ensures the hide is posted only once per unblocked stretch. The
                // delay comes from captureSettings.getUxSettings().getShowHelpTooltipTimeIntervalMs().
                if (!hideScheduled.getAndSet(true) && captureSettings.getUxSettings().getShowOnboardingInfo()) {
                    handler.removeCallbacks(hideRunnable);
                    handler.postDelayed(hideRunnable, captureSettings.getUxSettings().getShowHelpTooltipTimeIntervalMs());
                }
            } else {
                controller.paused = true;
                // A blocking state re-arms hideScheduled and cancels a posted hint reset, so the
                // next unblocked state schedules a fresh one with the full delay.
                if (hideScheduled.getAndSet(false)) {
                    handler.removeCallbacks(hideRunnable);
                }
                pendingTimestamp = null;
            }
        } while (!flow.compareAndSet(current, next));
    }

    public final void toggleTorch(Context context) {
        Camera camera = this.camera;
        if (camera != null) {
            CameraControl cameraControl = camera.getCameraControl();
            if (cameraControl != null) {
                // Only one request runs at a time: compareAndSet fails while torchToggling is
                // true, and the call then has no effect. Nothing happens either when no camera or
                // camera control is present.
                if (torchToggling.compareAndSet(false, true)) {
                    ListenableFuture torchUpdate = cameraControl.enableTorch(torchState != TorchState.ON);
                    // The listener runs on the main executor once the future completes, whether or
                    // not enabling succeeded. syncTorchState then reads the camera's real torch
                    // state.
                    torchUpdate.addListener(() -> syncTorchState(this), ContextCompat.getMainExecutor(context));
                }
            }
        }
    }
}
