/*
 * Connects the capture overlay's views to the ScanViewModel. attach starts a lifecycle-scoped
 * coroutine that collects state, onAttach fetches the activity's view model, and inflateOverlay
 * builds the views plus the helper objects that render that state. attach must run before
 * inflateOverlay, which reads activity, strings and styleResources. onAttach must run before any
 * button press or getResolutionConfig call, since those read viewModel. Camera binding,
 * configuration changes and dialogs go through the remaining methods, which share the public
 * fields.
 */
package app.animation;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.camera.core.Camera;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwnerKt;
import androidx.lifecycle.ViewModelProvider;

import com.evvodex.jmango.tunetalkimsi.R;
import com.microblink.capture.overlay.resources.CaptureOverlayStrings;
import com.microblink.capture.overlay.tooltip.TouchInterceptRelativeLayout;

import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function0;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import theme.ThemeStyle;

/**
 * The capture overlay: inflates its views for CameraFragment, holds the helpers StateRenderer
 * drives, and renders the view model's state while the activity is resumed.
 */
public final class CameraOverlayController implements ScanningOverlay {
    /**
     * Bound to the main looper, so any work posted here runs on the UI thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final ImageBinder flipAnimation = new RotatingImageAnimator();
    public final ImageBinder rotationAnimation = new ImageRevealAnimator();
    public AppCompatActivity activity;
    public ScanViewModel viewModel;
    public CaptureOverlayStrings strings;
    public ThemeStyle styleResources;
    public Vibrator vibrator;
    /**
     * The most recent dialog from showMessageDialog, replaced on each call.
     */
    public Dialog dialog;
    public Dialog errorDialog;
    public CameraOverlayBinding cameraOverlayBinding;
    public StatusTextManager statusTextManager;
    public ReticleController reticleViewManager;
    public SnackbarSwitcher snackbarManager;
    public OnboardingOverlay onboardingOverlay;
    public TooltipAnimator tooltipManager;

    public final void attach(AppCompatActivity activity, Integer style, CaptureOverlayStrings strings) {
        this.activity = activity;
        this.strings = strings;
        this.styleResources = new ThemeStyle(activity, style);
        this.vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        LifecycleCollector collector = new LifecycleCollector(activity, this);
        // Launched in the activity's lifecycle scope, so collection stops when the activity is
        // destroyed. The lambda passes its continuation straight to collect, the Java-side way to
        // call a suspend function.
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(activity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                (scope, continuation) -> collector.collect(continuation));
    }

    /**
     * The view model lives in the activity, so it is the one CaptureActivity configures.
     */
    public final void onAttach(Fragment fragment, Context context) {
        viewModel = new ViewModelProvider(fragment.requireActivity()).get(ScanViewModel.class);
    }

    public final View inflateOverlay(LayoutInflater inflater) {
        // With a null parent and attachToRoot false, the layout's own root is returned. It must be
        // a TouchInterceptRelativeLayout, or the cast below throws.
        View view = inflater.inflate(R.layout.capture_overlay, null, false);
        ImageButton helpButton = view.findViewById(R.id.captureHelpButton);
        ImageButton torchButton = view.findViewById(R.id.captureTorchButton);
        cameraOverlayBinding = new CameraOverlayBinding((TouchInterceptRelativeLayout) view, view.findViewById(R.id.captureCardAnimation),
                new CameraOverlayBinding.TopButtonBar(helpButton, torchButton));
        statusTextManager = new StatusTextManager(view.findViewById(R.id.captureStatusText), new HeadlineStyler(this),
                android.R.anim.fade_out, android.R.anim.fade_in);
        reticleViewManager = new ReticleController(view.findViewById(R.id.captureReticle), view.findViewById(R.id.captureReticleSensing),
                view.findViewById(R.id.captureReticleProgress), ContextCompat.getDrawable(activity, R.drawable.capture_reticle_default),
                ContextCompat.getDrawable(activity, R.drawable.capture_reticle_error), ContextCompat.getDrawable(activity, R.drawable.capture_reticle_success));
        // getFlashlightWarning gives a string resource id, resolved here once into text.
        snackbarManager = new SnackbarSwitcher(view.findViewById(R.id.captureSnackbar), activity.getString(strings.getFlashlightWarning()),
                ContextCompat.getDrawable(activity, R.drawable.capture_snackbar_background), new CaptionStyler(this),
                android.R.anim.fade_in, android.R.anim.fade_out);
        TextView tooltip = view.findViewById(R.id.captureTooltip);
        tooltip.setText(strings.getHelpTooltip());
        tooltipManager = new TooltipAnimator(tooltip, new ResetViewModelAction(this));
        onboardingOverlay = new OnboardingOverlay(view.findViewById(R.id.captureOnboarding), activity, styleResources,
                strings.getOnboardingStrings(), new OnCloseListener(this), new ClearErrorAction(this));
        // Any touch on the root hides the tooltip. The lambda returns Unit because setOnTouch
        // takes a Kotlin function.
        cameraOverlayBinding.root.setOnTouch(() -> {
            tooltipManager.hide();
            return Unit.INSTANCE;
        });
        torchButton.setOnClickListener(v -> viewModel.toggleTorch(activity));
        // Pressing help pushes ResetCaptureState into the view model instead of opening anything
        // here.
        helpButton.setOnClickListener(v -> viewModel.updateState(ResetCaptureState.INSTANCE));
        return view;
    }

    /**
     * CameraSettings' resolution mapped to the size CameraFragment asks CameraX for.
     */
    public final ImageStreamConfig getResolutionConfig() {
        // resolutionMap turns the settings enum's ordinal into a case number. Cases 1, 2 and 3
        // pick 1080p, 2160p and 4320p, and any other number picks the default.
        int resolution = EnumSwitchMaps.resolutionMap[viewModel.captureSettings.getCameraSettings().getResolution().ordinal()];
        return new ImageStreamConfig(viewModel.controller, resolution == 1 ? CameraResolution.RESOLUTION_1080p
                : resolution == 2 ? CameraResolution.RESOLUTION_2160p
                : resolution == 3 ? CameraResolution.RESOLUTION_4320p : CameraResolution.RESOLUTION_DEFAULT);
    }

    public final void onCameraBound(Camera camera, CameraResolutions resolutions) {
        // The camera is stored first so the torch logic can use it. A camera without a flash marks
        // the torch unsupported and pushes a state update.
        viewModel.camera = camera;
        if (camera.getCameraInfo().hasFlashUnit()) {
            ScanViewModel.syncTorchState(viewModel);
        } else {
            viewModel.torchState = TorchState.NOT_SUPPORTED_BY_CAMERA;
            viewModel.updateState(new HapticStateReducer(viewModel));
        }
    }

    /**
     * The tooltip's animations are built from its measured size, so they are built again.
     */
    public final void onConfigurationChanged(Configuration configuration, Context context) {
        tooltipManager.showAnimator = null;
        tooltipManager.hideAnimator = null;
    }

    /**
     * The dialog cannot be cancelled, so only its button closes it, after running onButton. The
     * title is optional.
     */
    public final Dialog showMessageDialog(Function0 onButton, int buttonText, int message, Integer title) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setCancelable(false)
                .setMessage(message)
                .setPositiveButton(buttonText, (shown, which) -> onButton.invoke());
        if (title != null) {
            builder.setTitle(title);
        }
        dialog = builder.show();
        return dialog;
    }
}
