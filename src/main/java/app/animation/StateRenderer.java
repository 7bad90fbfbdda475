package app.animation;

import android.content.Context;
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
import app.style.ThemeStyle;

import com.microblink.capture.overlay.resources.CaptureOverlayStrings;
import com.microblink.capture.overlay.resources.InstructionsStrings;
import com.microblink.capture.result.AnalyzerResult;

import wf.v;

/**
 * Applies each emitted CaptureUiState to the overlay views and the activity.
 */
public final class StateRenderer implements Yf.f_2 {
   public final i.c_2 activity;
   public final CameraOverlayController overlay;

   public StateRenderer(i.c_2 activity, CameraOverlayController overlay) {
      this.activity = activity;
      this.overlay = overlay;
   }

   /**
    * Stores the result for the caller, then finishes with result code -1, which is
    * Activity.RESULT_OK.
    */
   public static final void finishWithResult(AnalyzerResult analyzerResult, i.c_2 activity) {
      Kf.n_2.h(analyzerResult, "$analyserResult");
      Kf.n_2.h(activity, "$activity");
      ResultHolder.INSTANCE.setResult(analyzerResult);
      activity.setResult(-1);
      activity.finish();
   }

   public final v render(CaptureUiState state) {
      // Any cancel request finishes the activity at once, and nothing else in this state is
      // rendered.
      if(state.cancelRequestState != CancelRequestState.CANCEL_NOT_REQUESTED) {
         Intent intent = new Intent();
         // Ordinal 1 maps to USER_REQUESTED, 2 to licence check and 3 to unsuitable settings. Any
         // other ordinal reports UNKNOWN_ERROR.
         int ordinal = state.cancelRequestState.ordinal();
         intent.putExtra("EXTRA_CANCEL_REASON",
               ordinal != 1
               ? ordinal != 2
               ? ordinal != 3 ? CaptureContract.CancelReason.UNKNOWN_ERROR : CaptureContract.CancelReason.ERROR_ANALYZER_SETTINGS_UNSUITABLE
               : CaptureContract.CancelReason.ERROR_LICENCE_CHECK : CaptureContract.CancelReason.USER_REQUESTED);
         // Result code 0 is Activity.RESULT_CANCELED, and the reason travels in
         // EXTRA_CANCEL_REASON.
         this.activity.setResult(0, intent);
         this.activity.finish();
      } else {
         ScanError error = state.unrecoverableError;
         if(error != null) {
            // Only one error dialog exists at a time. While errorDialog is set, later errors open
            // nothing new.
            if(this.overlay.errorDialog == null) {
               int ordinal = error.ordinal();
               int dialogMessage;
               resolveMessage: {
                  // Ordinals 0, 1 and 4 share one message, and any ordinal above 4 throws.
                  if(ordinal != 0 && ordinal != 1) {
                     if(ordinal == 2) {
                        dialogMessage = this.overlay.strings.a().b();
                        break resolveMessage;
                     }
                     if(ordinal == 3) {
                        dialogMessage = this.overlay.strings.a().c();
                        break resolveMessage;
                     }
                     if(ordinal != 4) {
                        throw new wf.k_2();
                     }
                  }
                  dialogMessage = this.overlay.strings.a().d();
               }
               HideReticleAction action = new HideReticleAction(this.overlay, error);
               CaptureOverlayStrings overlayStrings = this.overlay.strings;
               this.overlay.errorDialog = this.overlay.showMessageDialog(action, overlayStrings.a().a(), dialogMessage, null);
            }
         }

         StatusTextManager statusTextManager = this.overlay.statusTextManager;
         Context context = this.activity;
         InstructionsStrings strings = this.overlay.strings.d();
         int statusResource;
         // Cases 6 and 10 both use strings.i(). An ordinal above 15 throws.
         switch(state.statusMessage.ordinal()) {
         case 0:
            statusResource = StringIds.noStatus;
            break;
         case 1:
            statusResource = strings.m();
            break;
         case 2:
            statusResource = strings.l();
            break;
         case 3:
            statusResource = strings.e();
            break;
         case 4:
            statusResource = strings.j();
            break;
         case 5:
            statusResource = strings.k();
            break;
         case 6:
            statusResource = strings.i();
            break;
         case 7:
            statusResource = strings.h();
            break;
         case 8:
            statusResource = strings.g();
            break;
         case 9:
            statusResource = strings.a();
            break;
         case 10:
            statusResource = strings.i();
            break;
         case 11:
            statusResource = strings.f();
            break;
         case 12:
            statusResource = strings.b();
            break;
         case 13:
            statusResource = strings.c();
            break;
         case 14:
            statusResource = strings.d();
            break;
         case 15: {
            // the pending resource is used only once
            Integer pending = PendingStatusMessage.resourceId;
            PendingStatusMessage.resourceId = null;
            // Falls back to noStatus when nothing is pending, including any repeat render after
            // the value was consumed.
            statusResource = pending != null ? pending.intValue() : StringIds.noStatus;
            break;
         }
         default:
            throw new wf.k_2();
         }
         String status = context.getString(statusResource);
         Kf.n_2.g(status, "activity.getString(state\u2026Message.stringResource())");
         Kf.n_2.h(status, "newStatus");
         // A disabled manager drops the text. Otherwise a queued update is removed first, so only
         // the newest text is posted.
         if(statusTextManager.enabled) {
            statusTextManager.pendingStatus = status;
            statusTextManager.handler.removeCallbacks(statusTextManager.updateRunnable);
            statusTextManager.handler.post(statusTextManager.updateRunnable);
         }

         ReticleViewManager reticleViewManager = this.overlay.reticleViewManager;
         ReticleState reticleState = state.reticleState;
         Kf.n_2.h(reticleState, "state");
         // HIDDEN cancels any running reticle animation, fades the reticle to 0 and stops both
         // helper views.
         if(reticleState == ReticleState.HIDDEN) {
            reticleViewManager.reticle.animate().cancel();
            reticleViewManager.reticle.setAlpha(0.0F);
            reticleViewManager.sensingView.setVisibility(8);
            reticleViewManager.sensingView.setAnimationEnabled(false);
            reticleViewManager.progressView.setVisibility(8);
            reticleViewManager.progressView.setAnimationEnabled(false);
         } else {
            int ordinal = reticleState.ordinal();
            // Ordinal 3 uses successStyle, 4 uses errorStyle, and every other state uses
            // defaultStyle.
            reticleViewManager.applyStyle(ordinal != 3 ? ordinal != 4 ? reticleViewManager.defaultStyle : reticleViewManager.errorStyle : reticleViewManager.successStyle);
            View sensingView = reticleViewManager.sensingView;
            ReticleState sensing = ReticleState.SENSING;
            // Visibility 0 is View.VISIBLE and 8 is View.GONE. Each helper view is shown and
            // animated only in its own state.
            sensingView.setVisibility(reticleState == sensing ? 0 : 8);
            reticleViewManager.sensingView.setAnimationEnabled(reticleState == sensing);
            View progressView = reticleViewManager.progressView;
            ReticleState progress = ReticleState.INDEFINITE_PROGRESS;
            progressView.setVisibility(reticleState == progress ? 0 : 8);
            reticleViewManager.progressView.setAnimationEnabled(reticleState == progress);
         }

         ScanModeEnum scanMode = state.scanMode;
         int modeOrdinal = scanMode.ordinal();
         CardAnimation animation;
         // Mode 0 hides the card view and plays nothing. Modes 1 and 2 play the flip animation, 3
         // and 4 the rotation, and other ordinals throw.
         if(modeOrdinal != 0) {
            if(modeOrdinal != 1 && modeOrdinal != 2) {
               if(modeOrdinal != 3 && modeOrdinal != 4) {
                  throw new wf.k_2();
               }
               animation = this.overlay.rotationAnimation;
            } else {
               animation = this.overlay.flipAnimation;
            }
         } else {
            this.overlay.cameraOverlayBinding.cardAnimationView.setVisibility(8);
            animation = null;
         }
         if(animation != null) {
            ImageView cardAnimationView = this.overlay.cameraOverlayBinding.cardAnimationView;
            Kf.n_2.g(cardAnimationView, "cameraOverlayBinding.cardAnimationView");
            animation.play(cardAnimationView, scanMode.isPortrait, this.overlay.styleResources, new CardAnimationCallback(this.overlay));
         }

         AnalyzerResult analyzerResult = state.analyzerResult;
         if(analyzerResult != null) {
            i.c_2 currentActivity = this.activity;
            // Finishing waits 700 ms on the overlay handler. Every render that carries a result
            // posts one more delayed finish.
            Cf.b_2.a(this.overlay.handler.postDelayed(() -> finishWithResult(analyzerResult, currentActivity), 700L));
         }

         TorchState torchState = state.torchState;
         ImageButton torchButton = this.overlay.cameraOverlayBinding.topButtonBar.torchButton;
         Kf.n_2.g(torchButton, "cameraOverlayBinding.topButtonBar.torchButton");
         int torchOrdinal = torchState.ordinal();
         // Ordinal 0 hides the torch button. Ordinal 1 sets the on icon and hides the snackbar.
         // Ordinal 2 sets the off icon and shows the snackbar.
         if(torchOrdinal != 0) {
            if(torchOrdinal != 1) {
               if(torchOrdinal == 2) {
                  torchButton.setVisibility(0);
                  Drawable drawable = torchButton.getDrawable();
                  ThemeStyle styleResources = this.overlay.styleResources;
                  // The icon identity check turns repeat renders of the same torch state into
                  // no-ops, so the snackbar is not shown again.
                  if(drawable != styleResources.torchOffIcon()) {
                     SnackbarManager snackbarManager = this.overlay.snackbarManager;
                     snackbarManager.handler.removeCallbacks(snackbarManager.hideRunnable);
                     snackbarManager.show();
                     // The pending hide was removed just above, so the snackbar stays up a full
                     // 5000 ms from this show.
                     snackbarManager.handler.postDelayed(snackbarManager.hideRunnable, 5000L);
                     torchButton.setImageDrawable(this.overlay.styleResources.torchOffIcon());
                  }
               }
            } else {
               torchButton.setVisibility(0);
               Drawable drawable = torchButton.getDrawable();
               ThemeStyle styleResources = this.overlay.styleResources;
               if(drawable != styleResources.torchOnIcon()) {
                  torchButton.setImageDrawable(this.overlay.styleResources.torchOnIcon());
                  SnackbarManager snackbarManager = this.overlay.snackbarManager;
                  snackbarManager.handler.removeCallbacks(snackbarManager.hideRunnable);
                  snackbarManager.hide();
               }
            }
         } else {
            torchButton.setVisibility(8);
         }

         // Called on every render while the flag stays set.
         if(state.onboardingRequested) {
            this.overlay.onboardingOverlay.showOnboarding(this.activity);
         }
         if(state.processing) {
            this.overlay.cameraOverlayBinding.processingView.setVisibility(0);
         } else {
            this.overlay.cameraOverlayBinding.processingView.setVisibility(8);
         }
         if(state.helpShown) {
            this.overlay.onboardingOverlay.showHelp();
         } else {
            this.overlay.onboardingOverlay.hideHelp();
         }
         if(state.tooltipRequested) {
            // Calls show only when the tooltip is not already VISIBLE (0).
            if(this.overlay.tooltipManager.tooltipView.getVisibility() != 0) {
               this.overlay.tooltipManager.show();
            }
         }

         HapticFeedbackState hapticFeedback = state.hapticFeedback;
         if(hapticFeedback != HapticFeedbackState.VIBRATION_OFF) {
            int feedbackOrdinal = hapticFeedback.ordinal();
            wf.m_2 pattern;
            // Ordinal 1 gives 100 ms at amplitude 50, and ordinal 2 gives 300 ms at amplitude 100.
            // Any other non-off value gives 0 and 0.
            if(feedbackOrdinal != 1) {
               if(feedbackOrdinal != 2) {
                  pattern = new wf.m_2(Cf.b_2.c(0L), Cf.b_2.b(0));
               } else {
                  pattern = new wf.m_2(Cf.b_2.c(300L), Cf.b_2.b(100));
               }
            } else {
               pattern = new wf.m_2(Cf.b_2.c(100L), Cf.b_2.b(50));
            }
            long duration = ((Number)pattern.a()).longValue();
            int amplitude = ((Number)pattern.b()).intValue();
            Vibrator vibrator = this.overlay.vibrator;
            // A null vibrator skips the vibration, but VibrationDone is still dispatched either
            // way.
            if(vibrator != null) {
               vibrator.vibrate(VibrationEffect.createOneShot(duration, amplitude));
            }
            this.overlay.viewModel.dispatch(VibrationDone.INSTANCE);
         }
      }
      return v.a;
   }

   /**
    * Casts each value to CaptureUiState and renders it. The continuation is not used.
    */
   @Override
   public final Object c(Object value, Af.f_2 continuation) {
      return this.render((CaptureUiState)value);
   }
}
