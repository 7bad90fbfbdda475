/*
 * Immutable snapshot of the capture screen's UI: reticle progress, card animation, status message,
 * last analyzer result, torch, cancellation, onboarding and introduction flags, a fatal error and
 * haptic feedback. A snapshot is never changed in place. copy$default builds a new one from an old
 * one and a bit mask, so a reducer replaces only the fields it names. equals and hashCode cover
 * all twelve fields, which lets a caller tell whether a new state differs from the last.
 */
package app.animation;

import kotlin.jvm.internal.Intrinsics;
import com.microblink.capture.result.AnalyzerResult;

public final class CaptureUiState {
    public final AnalyzerResult analyzerResult;
    public final CancelRequestState cancelRequestState;
    public final ScanModeEnum cardAnimationState;
    public final HapticFeedbackState hapticFeedbackState;
    public final boolean introductionDialogDisplayed;
    public final boolean onboardingButtonDisplayed;
    public final boolean onboardingDisplayed;
    public final boolean onboardingTooltipDisplayed;
    public final ProgressState reticleState;
    public final StatusMessage statusMessage;
    public final TorchState torchState;
    public final ScanError unrecoverableError;

    /**
     * Start state: reticle and card animation hidden, empty message, no result or error, torch
     * off, no cancel, vibration off. The onboarding button flag is the only boolean that starts
     * true.
     */
    public CaptureUiState() {
        this(ProgressState.HIDDEN, ScanModeEnum.HIDDEN, StatusMessage.EMPTY, null, TorchState.OFF, CancelRequestState.CANCEL_NOT_REQUESTED, true, false, false, false, null, HapticFeedbackState.VIBRATION_OFF);
    }

    /**
     * Every enum argument is checked and must be non-null. analyzerResult and unrecoverableError
     * may be null.
     */
    public CaptureUiState(ProgressState reticleState, ScanModeEnum cardAnimationState, StatusMessage statusMessage, AnalyzerResult analyzerResult, TorchState torchState, CancelRequestState cancelRequestState, boolean onboardingButtonDisplayed, boolean onboardingDisplayed, boolean introductionDialogDisplayed, boolean onboardingTooltipDisplayed, ScanError unrecoverableError, HapticFeedbackState hapticFeedbackState) {
        Intrinsics.checkNotNullParameter(reticleState, "reticleState");
        Intrinsics.checkNotNullParameter(cardAnimationState, "cardAnimationState");
        Intrinsics.checkNotNullParameter(statusMessage, "statusMessage");
        Intrinsics.checkNotNullParameter(torchState, "torchState");
        Intrinsics.checkNotNullParameter(cancelRequestState, "cancelRequestState");
        Intrinsics.checkNotNullParameter(hapticFeedbackState, "hapticFeedbackState");
        this.reticleState = reticleState;
        this.cardAnimationState = cardAnimationState;
        this.statusMessage = statusMessage;
        this.analyzerResult = analyzerResult;
        this.torchState = torchState;
        this.cancelRequestState = cancelRequestState;
        this.onboardingButtonDisplayed = onboardingButtonDisplayed;
        this.onboardingDisplayed = onboardingDisplayed;
        this.introductionDialogDisplayed = introductionDialogDisplayed;
        this.onboardingTooltipDisplayed = onboardingTooltipDisplayed;
        this.unrecoverableError = unrecoverableError;
        this.hapticFeedbackState = hapticFeedbackState;
    }

    // Each set bit of the mask keeps the current value of the matching field instead of the given one.
    public static CaptureUiState copy$default(CaptureUiState state, ProgressState reticleState, ScanModeEnum cardAnimationState, StatusMessage statusMessage, AnalyzerResult analyzerResult, TorchState torchState, CancelRequestState cancelRequestState, boolean onboardingButtonDisplayed, boolean onboardingDisplayed, boolean introductionDialogDisplayed, boolean onboardingTooltipDisplayed, ScanError unrecoverableError, HapticFeedbackState hapticFeedbackState, int mask) {
        // Mask bits follow parameter order, from 0x1 for reticleState to 0x800 for
        // hapticFeedbackState. Example: mask 4079 is 0xFEF, which has every bit set except 0x10.
        // So only torchState comes from the arguments, and the other eleven fields are copied from
        // state.
        ProgressState newReticleState = (mask & 1) != 0 ? state.reticleState : reticleState;
        ScanModeEnum newCardAnimationState = (mask & 2) != 0 ? state.cardAnimationState : cardAnimationState;
        StatusMessage newStatusMessage = (mask & 4) != 0 ? state.statusMessage : statusMessage;
        AnalyzerResult newAnalyzerResult = (mask & 8) != 0 ? state.analyzerResult : analyzerResult;
        TorchState newTorchState = (mask & 0x10) != 0 ? state.torchState : torchState;
        CancelRequestState newCancelRequestState = (mask & 0x20) != 0 ? state.cancelRequestState : cancelRequestState;
        boolean newOnboardingButtonDisplayed = (mask & 0x40) != 0 ? state.onboardingButtonDisplayed : onboardingButtonDisplayed;
        boolean newOnboardingDisplayed = (mask & 0x80) != 0 ? state.onboardingDisplayed : onboardingDisplayed;
        boolean newIntroductionDialogDisplayed = (mask & 0x100) != 0 ? state.introductionDialogDisplayed : introductionDialogDisplayed;
        boolean newOnboardingTooltipDisplayed = (mask & 0x200) != 0 ? state.onboardingTooltipDisplayed : onboardingTooltipDisplayed;
        ScanError newUnrecoverableError = (mask & 0x400) != 0 ? state.unrecoverableError : unrecoverableError;
        HapticFeedbackState newHapticFeedbackState = (mask & 0x800) != 0 ? state.hapticFeedbackState : hapticFeedbackState;
        state.getClass();
        // The constructor's null checks still apply, so a cleared mask bit paired with a null enum
        // argument throws here.
        return new CaptureUiState(newReticleState, newCardAnimationState, newStatusMessage, newAnalyzerResult, newTorchState, newCancelRequestState, newOnboardingButtonDisplayed, newOnboardingDisplayed, newIntroductionDialogDisplayed, newOnboardingTooltipDisplayed, newUnrecoverableError, newHapticFeedbackState);
    }

    /**
     * All enum fields and unrecoverableError compare by identity. Only analyzerResult goes through
     * Intrinsics.areEqual.
     */
    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof CaptureUiState)) {
            return false;
        }
        CaptureUiState captureUiStateVar = (CaptureUiState) other;
        if (this.reticleState != captureUiStateVar.reticleState) {
            return false;
        }
        if (this.cardAnimationState != captureUiStateVar.cardAnimationState) {
            return false;
        }
        if (this.statusMessage != captureUiStateVar.statusMessage) {
            return false;
        }
        // analyzerResult can be null on either side, so it goes through the null-aware helper
        // instead of a direct equals call.
        if (!Intrinsics.areEqual(this.analyzerResult, captureUiStateVar.analyzerResult)) {
            return false;
        }
        if (this.torchState != captureUiStateVar.torchState) {
            return false;
        }
        if (this.cancelRequestState != captureUiStateVar.cancelRequestState) {
            return false;
        }
        if (this.onboardingButtonDisplayed != captureUiStateVar.onboardingButtonDisplayed) {
            return false;
        }
        if (this.onboardingDisplayed != captureUiStateVar.onboardingDisplayed) {
            return false;
        }
        if (this.introductionDialogDisplayed != captureUiStateVar.introductionDialogDisplayed) {
            return false;
        }
        if (this.onboardingTooltipDisplayed != captureUiStateVar.onboardingTooltipDisplayed) {
            return false;
        }
        if (this.unrecoverableError != captureUiStateVar.unrecoverableError) {
            return false;
        }
        return this.hapticFeedbackState == captureUiStateVar.hapticFeedbackState;
    }

    @Override
    public final int hashCode() {
        // Standard 31-based fold in field order. Null references and false booleans add 0, true
        // adds 1, and int overflow wraps silently. Equal states hash alike because equals and
        // hashCode read the same twelve fields.
        int iHashCode = ((((((this.reticleState.hashCode() * 31) + this.cardAnimationState.hashCode()) * 31) + this.statusMessage.hashCode()) * 31) + (this.analyzerResult == null ? 0 : this.analyzerResult.hashCode()));
        int iHashCode2 = ((((((((((iHashCode * 31) + this.torchState.hashCode()) * 31) + this.cancelRequestState.hashCode()) * 31) + (this.onboardingButtonDisplayed ? 1 : 0)) * 31) + (this.onboardingDisplayed ? 1 : 0)) * 31) + (this.introductionDialogDisplayed ? 1 : 0)) * 31;
        int iHashCode3 = this.onboardingTooltipDisplayed ? 1 : 0;
        return ((((iHashCode2 + iHashCode3) * 31) + (this.unrecoverableError != null ? this.unrecoverableError.hashCode() : 0)) * 31) + this.hapticFeedbackState.hashCode();
    }

    @Override
    public final String toString() {
        // Lists every field in constructor order, using each value's own toString.
        return "CaptureUiState(reticleState=" + this.reticleState + ", cardAnimationState=" + this.cardAnimationState + ", statusMessage=" + this.statusMessage + ", analyzerResult=" + this.analyzerResult + ", torchState=" + this.torchState + ", cancelRequestState=" + this.cancelRequestState + ", onboardingButtonDisplayed=" + this.onboardingButtonDisplayed + ", onboardingDisplayed=" + this.onboardingDisplayed + ", introductionDialogDisplayed=" + this.introductionDialogDisplayed + ", onboardingTooltipDisplayed=" + this.onboardingTooltipDisplayed + ", unrecoverableError=" + this.unrecoverableError + ", hapticFeedbackState=" + this.hapticFeedbackState + ')';
    }
}
