package com.microblink.fragment.overlay.blinkcard.scanlineui;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.microblink.fragment.overlay.blinkcard.BlinkCardOverlayView;
import com.microblink.fragment.overlay.components.FlipManager;
import com.microblink.fragment.overlay.components.TorchController;
import com.microblink.fragment.overlay.components.snackbar.SnackbarManager;
import com.microblink.fragment.overlay.components.statusmsg.StatusTextManager;
import com.microblink.fragment.overlay.components.statusmsg.StatusTextStyler;
import com.microblink.library.R;
import com.microblink.recognition.Right;
import com.microblink.recognition.RightsManager;
import com.microblink.view.animation.DefaultScanLineAnimator;
import com.microblink.view.animation.ScanLineAnimator;
import com.microblink.view.blinkid.BlinkidCameraOverlay;
import com.microblink.view.recognition.RecognizerRunnerView;

/**
 * Scan line implementation of BlinkCardOverlayView. Provides both front and back side scanning
 */
public class ScanLineOverlayView implements BlinkCardOverlayView {

    /**
     * Bound to the main looper, so scan callbacks arriving on other threads post their view
     * changes to the UI thread.
     */
    private final Handler handler;
    private final boolean showSnackbarOnTorch;
    private final boolean navigationButtonsVisible;

    private final int styleResourceId;
    private Context context;

    ScanLineOverlayResources resources;

    private ScanLineAnimator scanLineAnimator;
    private StatusTextManager statusTextManager;
    private FlipManager flipManager;
    private ImageView torchButton;

    private View manualEntryButton;
    private SnackbarManager snackbarManager;
    private ScanLineOverlayStrings strings;

    /**
     * strings may be null; defaults are then created in createLayout, where a Context first
     * exists.
     */
    public ScanLineOverlayView(boolean navigationButtonsVisible,
                               boolean showSnackbarOnTorch,
                               ScanLineOverlayStrings strings,
                               int styleResourceId) {
        this.handler = new Handler(Looper.getMainLooper());
        this.navigationButtonsVisible = navigationButtonsVisible;
        this.showSnackbarOnTorch = showSnackbarOnTorch;
        this.strings = strings;
        this.styleResourceId = styleResourceId;
    }

    /**
     * Must run before the other callbacks, since it sets context, resources, managers and views
     * that they use.
     */
    @Override
    public View createLayout(final Activity activity, ViewGroup parent) {
        this.context = activity;

        if (strings == null) {
            strings = ScanLineOverlayStrings.createDefault(activity);
        }

        resources = new ScanLineOverlayResources(activity, styleResourceId);

        LayoutInflater li = activity.getLayoutInflater();


        // setup layout
        View v = li.inflate(R.layout.mb_overlay_blink_card, parent, false);

        TextSwitcher instructionsTs = v.findViewById(R.id.scanInstructionsTv);

        statusTextManager = new StatusTextManager(instructionsTs, new StatusTextStyler.Default(resources.instructionsTextAppearance), R.anim.mb_blinkcard_instructions_right_out, R.anim.mb_blinkcard_instructions_left_in);
        statusTextManager.setShouldAnimate(true);
        statusTextManager.setSimultaneouslyStartAnimations(true);

        flipManager = new FlipManager(v.findViewById(R.id.flipCardView));

        BlinkidCameraOverlay cameraOverlay = v.findViewById(R.id.scan_frame_layout);

        // show Microblink logo unless its removal is allowed by licence rights
        if (!RightsManager.isLicenseLoaded() || !RightsManager.hasRight(Right.ALLOW_REMOVE_PRODUCTION_OVERLAY)) {
            cameraOverlay.setMicroblinkAdVisibility(View.VISIBLE);
        }

        scanLineAnimator = new DefaultScanLineAnimator(cameraOverlay);

        View topButtonsContainer = v.findViewById(R.id.top_buttons_container);
        // The top buttons only fit system windows when navigation buttons are shown.
        topButtonsContainer.setFitsSystemWindows(navigationButtonsVisible);

        ImageView backButton = v.findViewById(R.id.defaultBackButton);
        if (!navigationButtonsVisible) {
            backButton.setVisibility(View.GONE);
        } else {
            backButton.setImageDrawable(resources.exitScanDrawable);
            backButton.setVisibility(View.VISIBLE);
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.onBackPressed();
                }
            });
        }

        torchButton = v.findViewById(R.id.defaultTorchButton);
        // When navigation buttons are hidden, torchButton becomes null, and createTorchController
        // passes that null to TorchController.
        if (!navigationButtonsVisible) {
            torchButton.setVisibility(View.GONE);
            torchButton = null;
        } else {
            torchButton.setVisibility(View.VISIBLE);
        }

        View toolbarSpace = v.findViewById(R.id.toolbarSpace);

        // A layout without toolbarSpace is tolerated.
        if (toolbarSpace != null) {
            toolbarSpace.setVisibility(navigationButtonsVisible ? View.GONE : View.VISIBLE);
        }

        manualEntryButton = v.findViewById(R.id.manual_entry);

        ViewSwitcher snackbarViewSwitcher = v.findViewById(R.id.snackbarViewSwitcher);
        // glare warning snackbar text is styled with this overlay's text appearance
        snackbarManager = new SnackbarManager(snackbarViewSwitcher,
                strings.glareMessage,
                resources.glareWarningBackgroundDrawable, new StatusTextStyler() {
            @Override
            public void applyStyle(TextView textView) {
                // Adds 4 extra pixels between lines, with multiplier 1 so the base spacing is
                // kept.
                textView.setLineSpacing(4f, 1.f);
                textView.setTextAppearance(textView.getContext(), resources.glareWarningTextAppearance);
            }
        });

        return v;
    }

    @Override
    public TorchController createTorchController(RecognizerRunnerView rv) {
        TorchController torchController = new TorchController();
        torchController.setup(torchButton, rv, resources.torchOffDrawable, resources.torchOnDrawable);
        return torchController;
    }

    @Override
    public void onFirstSideScanStarted() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                statusTextManager.updateStatusImmediately(strings.frontSideInstructions);
                scanLineAnimator.onScanStart();
            }
        });
    }

    @Override
    public void onSecondSideScanStarted() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                statusTextManager.updateStatusImmediately(strings.flipCardInstructions);
                // The returned flip animation duration delays clearing the flip instructions until
                // the flip has finished.
                long animationTime = flipManager.flipToBackSide();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        statusTextManager.updateStatusImmediately("\t");
                    }
                }, animationTime);
            }
        });
    }

    @Override
    public void onScanningPaused() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Pause or resume may arrive before createLayout has created the animator.
                if (scanLineAnimator != null) {
                    scanLineAnimator.onScanPause();
                }
            }
        });
    }

    @Override
    public void onScanningResumed() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (scanLineAnimator != null) {
                    scanLineAnimator.onScanResume();
                }
            }
        });
    }

    @Override
    public void enableManualEntryButton(final View.OnClickListener listener) {
        // Already visible means no action: the slide-in is not replayed and the click listener is
        // not replaced.
        if (manualEntryButton.getVisibility() == View.VISIBLE) {
            return;
        }

        int marginBottom = (int) context.getResources().getDimension(R.dimen.mb_margin_bottom_manual_entry_btn);
        // The button starts shifted down by the bottom margin dimension, then slides up to 0 over
        // 500 ms with overshoot.
        manualEntryButton.setTranslationY(marginBottom);
        manualEntryButton.animate().setInterpolator(new OvershootInterpolator()).translationY(0f).setDuration(500);
        manualEntryButton.setVisibility(View.VISIBLE);
        manualEntryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks are ignored while the glare snackbar is shown.
                if (!snackbarManager.isSnackbarShown()) {
                    listener.onClick(view);
                }
            }
        });
    }

    @Override
    public void disableManualEntryButton() {
        // After hiding, a later enableManualEntryButton call plays the slide-in again.
        manualEntryButton.setVisibility(View.GONE);
    }

    @Override
    public void onTorchStateChanged(boolean torchOn) {
      // The glare snackbar appears only when the torch is on and the option is set; in every other
      // case it is hidden.
      if (torchOn && showSnackbarOnTorch) {
          snackbarManager.showSnackbar();
      } else {
          snackbarManager.hideSnackbar();
      }
    }
}
