/*
 * Applies each CaptureUiState collected from a flow to the hosting activity and its camera
 * overlay; emit casts the value and calls render. A cancel request other than CANCEL_NOT_REQUESTED
 * finishes the activity with RESULT_CANCELED and skips the rest of the state. Otherwise render
 * works through the state in a fixed order: error dialog, status text, reticle, card animation,
 * delayed finish with a result, torch button, onboarding views and haptic feedback. finishPosted
 * is the only value kept between calls, and this code also reads and changes the overlay's
 * errorDialog and IdCache.cachedValue.
 */
package app.animation;

import androidx.appcompat.app.AppCompatActivity;
import kotlinx.coroutines.flow.FlowCollector;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.Boxing;
import kotlin.Pair;
import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.internal.Intrinsics;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import app.capture.CaptureContract;
import app.capture.ResultHolder;
import app.resources.StringIds;
import theme.ThemeStyle;

import com.microblink.capture.overlay.resources.CaptureOverlayStrings;
import com.microblink.capture.overlay.resources.InstructionsStrings;
import com.microblink.capture.result.AnalyzerResult;

import kotlin.Unit;

public final class StateRenderer implements FlowCollector {
   public final AppCompatActivity activity;
   public final CameraOverlayController overlay;
   /**
    * Set once the delayed finish is posted and never cleared in this class, so a second finish is
    * never posted.
    */
   private boolean finishPosted;

   public StateRenderer(AppCompatActivity activity, CameraOverlayController overlay) {
      this.activity = activity;
      this.overlay = overlay;
   }

   /**
    * Stores the result for the caller, then finishes with Activity.RESULT_OK.
    */
   public static final void finishWithResult(AnalyzerResult analyzerResult, AppCompatActivity activity) {
      // A null result or activity fails these checks before anything is stored or finished.
      Intrinsics.checkNotNullParameter(analyzerResult, "$analyserResult");
      Intrinsics.checkNotNullParameter(activity, "$activity");
      // The result goes to the shared ResultHolder rather than into an Intent, and it is stored
      // before the activity finishes.
      ResultHolder.instance.setResult(analyzerResult);
      activity.setResult(Activity.RESULT_OK);
      activity.finish();
   }

   /**
    * Every path returns Unit.INSTANCE, which emit hands back directly.
    */
   public final Unit render(CaptureUiState state) {
      if(state.cancelRequestState != CancelRequestState.CANCEL_NOT_REQUESTED) {
         Intent intent = new Intent();
         int ordinal = state.cancelRequestState.ordinal();
         // Ordinal 1 maps to USER_REQUESTED, 2 to ERROR_LICENCE_CHECK, 3 to
         // ERROR_ANALYZER_SETTINGS_UNSUITABLE, and any other ordinal to UNKNOWN_ERROR.
         intent.putExtra("EXTRA_CANCEL_REASON",
               ordinal != 1
               ? ordinal != 2
               ? ordinal != 3 ? CaptureContract.CancelReason.UNKNOWN_ERROR : CaptureContract.CancelReason.ERROR_ANALYZER_SETTINGS_UNSUITABLE
               : CaptureContract.CancelReason.ERROR_LICENCE_CHECK : CaptureContract.CancelReason.USER_REQUESTED);
         // The reason travels in EXTRA_CANCEL_REASON.
         this.activity.setResult(Activity.RESULT_CANCELED, intent);
         // Once a cancel is handled, no other part of the state is applied.
         this.activity.finish();
      } else {
         ScanError error = state.unrecoverableError;
         if(error != null) {
            // While overlay.errorDialog holds a dialog, a further error shows nothing new. The
            // dialog returned below is stored there.
            if(this.overlay.errorDialog == null) {
               int ordinal = error.ordinal();
               int dialogMessage;
               resolveMessage: {
                  // Ordinals 0, 1 and 4 fall through to the scanning-unavailable message. Ordinal
                  // 2 gives the check-internet message and 3 the network communication message;
                  // any other ordinal throws.
                  if(ordinal != 0 && ordinal != 1) {
                     if(ordinal == 2) {
                        dialogMessage = this.overlay.strings.getAlertStrings().getErrorDialogMessageCheckInternet();
                        break resolveMessage;
                     }
                     if(ordinal == 3) {
                        dialogMessage = this.overlay.strings.getAlertStrings().getErrorDialogMessageNetworkCommunicationError();
                        break resolveMessage;
                     }
                     if(ordinal != 4) {
                        throw new NoWhenBranchMatchedException();
                     }
                  }
                  dialogMessage = this.overlay.strings.getAlertStrings().getErrorDialogMessageScanningUnavailable();
               }
               // The dialog receives this action, the button text from the alert strings, the
               // chosen message, and null as its last argument.
               ErrorDisplayAction action = new ErrorDisplayAction(this.overlay, error);
               CaptureOverlayStrings overlayStrings = this.overlay.strings;
               this.overlay.errorDialog = this.overlay.showMessageDialog(action, overlayStrings.getAlertStrings().getErrorDialogButtonText(), dialogMessage, null);
            }
         }

         StatusTextManager statusTextManager = this.overlay.statusTextManager;
         InstructionsStrings strings = this.overlay.strings.getInstructionsStrings();
         int statusResource;
         // Cases 6 and 10 both use strings.getMoveFarther(). An ordinal above 15 throws.
         switch(state.statusMessage.ordinal()) {
         case 0:
            statusResource = StringIds.noStatus;
            break;
         case 1:
            statusResource = strings.getScanFrontSide();
            break;
         case 2:
            statusResource = strings.getScanBackSide();
            break;
         case 3:
            statusResource = strings.getFlipDocument();
            break;
         case 4:
            statusResource = strings.getRotateDocument();
            break;
         case 5:
            statusResource = strings.getRotateDocumentShort();
            break;
         case 6:
            statusResource = strings.getMoveFarther();
            break;
         case 7:
            statusResource = strings.getMoveCloser();
            break;
         case 8:
            statusResource = strings.getKeepDocumentVisible();
            break;
         case 9:
            statusResource = strings.getAlignDocument();
            break;
         case 10:
            statusResource = strings.getMoveFarther();
            break;
         case 11:
            statusResource = strings.getIncreaseLightingIntensity();
            break;
         case 12:
            statusResource = strings.getDecreaseLightingIntensity();
            break;
         case 13:
            statusResource = strings.getEliminateBlur();
            break;
         case 14:
            statusResource = strings.getEliminateGlare();
            break;
         case 15: {
            // the pending resource is used only once
            Integer pending = IdCache.cachedValue;
            // When nothing is cached, StringIds.noStatus is shown instead.
            IdCache.cachedValue = null;
            statusResource = pending != null ? pending.intValue() : StringIds.noStatus;
            break;
         }
         default:
            throw new NoWhenBranchMatchedException();
         }
         // The id is resolved to text here, so the status manager receives a String rather than a
         // resource id.
         String status = this.activity.getString(statusResource);
         Intrinsics.checkNotNullExpressionValue(status, "activity.getString(state\u2026Message.stringResource())");
         Intrinsics.checkNotNullParameter(status, "newStatus");
         // Text is stored and posted only when animations are enabled; otherwise this state's
         // status is dropped. Removing the queued updateRunnable before posting leaves at most one
         // pending run, and that run reads the latest pendingText.
         if(statusTextManager.animationsEnabled) {
            statusTextManager.pendingText = status;
            statusTextManager.mainHandler.removeCallbacks(statusTextManager.updateRunnable);
            statusTextManager.mainHandler.post(statusTextManager.updateRunnable);
         }

         ReticleController reticleViewManager = this.overlay.reticleViewManager;
         ProgressState reticleState = state.reticleState;
         Intrinsics.checkNotNullParameter(reticleState, "state");
         // HIDDEN cancels the reticle image's running animation and makes it fully transparent. It
         // then hides and stops both helper views.
         if(reticleState == ProgressState.HIDDEN) {
            reticleViewManager.reticleImage.animate().cancel();
            reticleViewManager.reticleImage.setAlpha(0.0F);
            reticleViewManager.sensingView.setVisibility(View.GONE);
            reticleViewManager.sensingView.setAnimationEnabled(false);
            reticleViewManager.progressView.setVisibility(View.GONE);
            reticleViewManager.progressView.setAnimationEnabled(false);
         } else {
            int ordinal = reticleState.ordinal();
            // Ordinal 3 uses successIcon, 4 uses errorIcon, and every other state uses
            // defaultIcon.
            reticleViewManager.showIcon(ordinal != 3 ? ordinal != 4 ? reticleViewManager.defaultIcon : reticleViewManager.errorIcon : reticleViewManager.successIcon);
            View sensingView = reticleViewManager.sensingView;
            ProgressState sensing = ProgressState.SENSING;
            // Each helper view is shown and animated only in its own state.
            sensingView.setVisibility(reticleState == sensing ? View.VISIBLE : View.GONE);
            reticleViewManager.sensingView.setAnimationEnabled(reticleState == sensing);
            View progressView = reticleViewManager.progressView;
            ProgressState progress = ProgressState.INDEFINITE_PROGRESS;
            progressView.setVisibility(reticleState == progress ? View.VISIBLE : View.GONE);
            reticleViewManager.progressView.setAnimationEnabled(reticleState == progress);
         }

         // HIDDEN hides the card view and binds nothing. SHOW_FLIP_LANDSCAPE and
         // SHOW_FLIP_PORTRAIT use flipAnimation, both rotation modes use rotationAnimation, and an
         // unknown ordinal throws.
         ScanModeEnum scanMode = state.cardAnimationState;
         int modeOrdinal = scanMode.ordinal();
         ImageBinder animation;
         if(modeOrdinal != 0) {
            if(modeOrdinal != 1 && modeOrdinal != 2) {
               if(modeOrdinal != 3 && modeOrdinal != 4) {
                  throw new NoWhenBranchMatchedException();
               }
               animation = this.overlay.rotationAnimation;
            } else {
               animation = this.overlay.flipAnimation;
            }
         } else {
            // Visibility is set only on this path; the bind path does not make the view visible in
            // this method.
            this.overlay.cameraOverlayBinding.cardAnimationView.setVisibility(View.GONE);
            animation = null;
         }
         if(animation != null) {
            ImageView cardAnimationView = this.overlay.cameraOverlayBinding.cardAnimationView;
            Intrinsics.checkNotNullExpressionValue(cardAnimationView, "cameraOverlayBinding.cardAnimationView");
            // The mode's isPortrait picks the orientation, so SHOW_FLIP_PORTRAIT binds
            // flipAnimation with true and SHOW_FLIP_LANDSCAPE with false. A HideReticleAction on
            // the overlay is passed as the last argument.
            animation.bind(cardAnimationView, scanMode.isPortrait, this.overlay.styleResources, new HideReticleAction(this.overlay));
         }

         AnalyzerResult analyzerResult = state.analyzerResult;
         if(analyzerResult != null && !this.finishPosted) {
            // The flag is set before posting, and nothing here cancels the posted finish, so it
            // runs even if later states arrive within the 700 ms.
            this.finishPosted = true;
            AppCompatActivity currentActivity = this.activity;
            // Finishing waits 700 ms on the overlay handler. Only the first render that carries a
            // result posts the delayed finish.
            this.overlay.handler.postDelayed(() -> finishWithResult(analyzerResult, currentActivity), 700L);
         }

         TorchState torchState = state.torchState;
         ImageButton torchButton = this.overlay.cameraOverlayBinding.topButtonBar.torchButton;
         Intrinsics.checkNotNullExpressionValue(torchButton, "cameraOverlayBinding.topButtonBar.torchButton");
         // Ordinal 0 hides the torch button. Ordinal 1 shows the on icon and hides the snackbar,
         // and 2 shows the off icon with the snackbar for 5000 ms; any other ordinal changes
         // nothing.
         int torchOrdinal = torchState.ordinal();
         if(torchOrdinal != 0) {
            if(torchOrdinal != 1) {
               if(torchOrdinal == 2) {
                  torchButton.setVisibility(View.VISIBLE);
                  Drawable drawable = torchButton.getDrawable();
                  ThemeStyle styleResources = this.overlay.styleResources;
                  // The drawable is compared by reference with what torchOffIcon returns. When the
                  // button already holds that object, the snackbar is not shown again.
                  if(drawable != styleResources.torchOffIcon()) {
                     SnackbarSwitcher snackbarManager = this.overlay.snackbarManager;
                     // Removing the pending hide first makes the 5000 ms countdown start from this
                     // show, not from an earlier one.
                     snackbarManager.handler.removeCallbacks(snackbarManager.hideRunnable);
                     snackbarManager.show();
                     snackbarManager.handler.postDelayed(snackbarManager.hideRunnable, 5000L);
                     torchButton.setImageDrawable(this.overlay.styleResources.torchOffIcon());
                  }
               }
            } else {
               torchButton.setVisibility(View.VISIBLE);
               Drawable drawable = torchButton.getDrawable();
               ThemeStyle styleResources = this.overlay.styleResources;
               // This is the same reference check as the off case: the icon swap and snackbar hide
               // run only when the button does not hold the on icon.
               if(drawable != styleResources.torchOnIcon()) {
                  torchButton.setImageDrawable(this.overlay.styleResources.torchOnIcon());
                  SnackbarSwitcher snackbarManager = this.overlay.snackbarManager;
                  // Cancelling the queued hide before hiding stops an earlier scheduled hide from
                  // running afterwards.
                  snackbarManager.handler.removeCallbacks(snackbarManager.hideRunnable);
                  snackbarManager.hide();
               }
            }
         } else {
            torchButton.setVisibility(View.GONE);
         }

         // A false onboarding or introduction flag does nothing here, so this method never hides
         // those views. The help button, by contrast, is set on both branches.
         if(state.onboardingDisplayed) {
            this.overlay.onboardingOverlay.showOnboarding();
         }
         if(state.introductionDialogDisplayed) {
            this.overlay.onboardingOverlay.showIntroDialog(this.activity);
         }
         if(state.onboardingButtonDisplayed) {
            this.overlay.cameraOverlayBinding.topButtonBar.helpButton.setVisibility(View.VISIBLE);
         } else {
            this.overlay.cameraOverlayBinding.topButtonBar.helpButton.setVisibility(View.GONE);
         }
         if(state.onboardingTooltipDisplayed) {
            // show is called only while the tooltip view is not VISIBLE, so a repeated state does
            // not show it again. A false flag leaves the tooltip as it is.
            if(this.overlay.tooltipManager.view.getVisibility() != View.VISIBLE) {
               this.overlay.tooltipManager.show();
            }
         }

         HapticFeedbackState hapticFeedback = state.hapticFeedbackState;
         if(hapticFeedback != HapticFeedbackState.VIBRATION_OFF) {
            // Ordinal 1 gives 100 ms at amplitude 50 and ordinal 2 gives 300 ms at amplitude 100.
            // Any other value except VIBRATION_OFF gives the pair 0 and 0.
            int feedbackOrdinal = hapticFeedback.ordinal();
            Pair pattern;
            if(feedbackOrdinal != 1) {
               if(feedbackOrdinal != 2) {
                  pattern = new Pair(Boxing.boxLong(0L), Boxing.boxInt(0));
               } else {
                  pattern = new Pair(Boxing.boxLong(300L), Boxing.boxInt(100));
               }
            } else {
               pattern = new Pair(Boxing.boxLong(100L), Boxing.boxInt(50));
            }
            long duration = ((Number)pattern.getFirst()).longValue();
            int amplitude = ((Number)pattern.getSecond()).intValue();
            Vibrator vibrator = this.overlay.vibrator;
            // A null vibrator skips the vibration, but VibrationOffLambda is still applied either
            // way.
            if(vibrator != null) {
               vibrator.vibrate(VibrationEffect.createOneShot(duration, amplitude));
            }
            this.overlay.viewModel.updateState(VibrationOffLambda.INSTANCE);
         }
      }
      return Unit.INSTANCE;
   }

   @Override
   public final Object emit(Object value, Continuation continuation) {
      // The value is cast to CaptureUiState, so any other emitted type fails with
      // ClassCastException. The continuation is unused because render completes synchronously.
      return this.render((CaptureUiState)value);
   }
}
