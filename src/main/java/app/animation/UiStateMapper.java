/*
 * The phase decides the progress state through its indicatorState, whether the reticle shows, the
 * status message and the haptic state. When analyzing is set, the analyzer's result is detached
 * into the state. All other fields carry over from the incoming state through the Kotlin copy
 * bridge.
 */
package app.animation;

import com.microblink.capture.result.AnalyzerResult;

import capture.ping.IntArrays;

import kotlin.NoWhenBranchMatchedException;
import kotlin.NotImplementedError;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import org.jetbrains.annotations.NotNull;

/**
 * Builds the next CaptureUiState from the session. ScanPhase and ScanModeEnum are matched by
 * ordinal, so reordering their constants changes the mapping.
 */
public final class UiStateMapper extends Lambda implements Function1 {

    @NotNull
    public final ScanViewModel session;

    public UiStateMapper(@NotNull ScanViewModel session) {
        super(1);
        this.session = session;
    }

    @Override
    public Object invoke(Object obj) {
        CaptureUiState it = (CaptureUiState) obj;
        Intrinsics.checkNotNullParameter(it, "it");

        ScanViewModel viewModel = session;
        ScanPhase phase = viewModel.phase;
        // Each phase carries its own ProgressState. The reticle is shown only in CARD_ANIMATION
        // and is HIDDEN otherwise.
        ProgressState progressState = phase.indicatorState;
        // Reticle visibility from session
        ScanModeEnum reticleVisibility = (phase == ScanPhase.CARD_ANIMATION) ? session.reticleVisibility : ScanModeEnum.HIDDEN;

        StatusMessage statusMessage;
        switch (phase.ordinal()) {
            case 0:
                // Ordinal 0 asks for the front side while active is true. FrameAnalysisListener
                // clears active when it moves to the flip, which switches the prompt to the back
                // side.
                statusMessage = session.active ? StatusMessage.SCAN_FRONT_SIDE : StatusMessage.SCAN_BACK_SIDE;
                break;
            case 1:
                statusMessage = StatusMessage.EMPTY;
                break;
            case 2:
                // ScanModeEnum ordinals: 0 gives empty, 1 and 2 give flip, 3 and 4 give rotate.
                switch (session.reticleVisibility.ordinal()) {
                    case 0:
                        statusMessage = StatusMessage.EMPTY;
                        break;
                    case 1:
                    case 2:
                        statusMessage = StatusMessage.FLIP_DOCUMENT;
                        break;
                    case 3:
                    case 4:
                        statusMessage = StatusMessage.ROTATE_DOCUMENT;
                        break;
                    default:
                        throw new NoWhenBranchMatchedException();
                }
                break;
            case 3:
                statusMessage = StatusMessage.EMPTY;
                break;
            case 4:
                int errorCode = session.errorCode;

                // Same lookup as in FrameAnalysisListener: errorCode 0 gives -1, and, like table
                // value 1 and any unlisted value, it leads to an empty message.
                switch ((errorCode == 0 ? -1 : EnumSwitchMaps.indexMap[IntArrays.decrement(errorCode)])) {
                    case 2:
                        statusMessage = StatusMessage.ROTATE_DOCUMENT_SHORT;
                        break;
                    case 3:
                        statusMessage = StatusMessage.MOVE_CLOSER;
                        break;
                    case 4:
                        statusMessage = StatusMessage.MOVE_FARTHER;
                        break;
                    case 5:
                        statusMessage = StatusMessage.ALIGN_DOCUMENT;
                        break;
                    case 6:
                        statusMessage = StatusMessage.MOVE_DOCUMENT_FROM_EDGE;
                        break;
                    case 7:
                        statusMessage = StatusMessage.INCREASE_LIGHTING_INTENSITY;
                        break;
                    case 8:
                        statusMessage = StatusMessage.DECREASE_LIGHTING_INTENSITY;
                        break;
                    case 9:
                        statusMessage = StatusMessage.ELIMINATE_BLUR;
                        break;
                    case 10:
                        statusMessage = StatusMessage.ELIMINATE_GLARE;
                        break;
                    case 11:
                        statusMessage = StatusMessage.KEEP_DOCUMENT_VISIBLE;
                        break;
                    case 12:
                        statusMessage = StatusMessage.FLIP_DOCUMENT;
                        break;
                    case 13:
                        statusMessage = StatusMessage.FILTER_SPECIFIC_MESSAGE;
                        break;
                    default:
                        statusMessage = StatusMessage.EMPTY;
                        break;
                }
                break;
            case 5:
                // A phase with ordinal 5 throws NotImplementedError instead of producing a state.
                throw new NotImplementedError();
            default:
                throw new NoWhenBranchMatchedException();
        }

        AnalyzerResult analyzerResult = null;
        // detachResult is called on every invocation while analyzing stays true. Otherwise null is
        // written, which clears any result in the state.
        if (session.analyzing) {
            analyzerResult = session.analyzer.detachResult();
        }

        // Haptics
        HapticFeedbackState hapticState;
        int phaseIndex = session.phase.ordinal();
        // Ordinals 2 and 3 request one short vibration; every other phase turns vibration off.
        if (phaseIndex != 2 && phaseIndex != 3) {
            hapticState = HapticFeedbackState.VIBRATION_OFF;
        } else {
            hapticState = HapticFeedbackState.VIBRATION_ONE_TIME_SHORT;
        }

        // Mask 2032 sets bits 4 to 10, so the seven placeholder arguments, the fifth through the
        // eleventh, keep their values from it. Progress, reticle, message, analyzer result and
        // haptic state (bits 0 to 3 and 11) are replaced.
        return CaptureUiState.copy$default(
                it,
                progressState,
                reticleVisibility,
                statusMessage,
                analyzerResult,
                null,
                null,
                false,
                false,
                false,
                false,
                null,
                hapticState,
                2032
        );
    }
}
