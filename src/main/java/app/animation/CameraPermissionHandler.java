/*
 * Drives the camera permission flow for a CameraFragment and its permission overlay. The
 * constructor hides the overlay and registers two result launchers, one for the system permission
 * prompt and one for the app details settings screen. A grant from either path hides the overlay
 * and runs onPermissionGranted. A denial shows the overlay and points its button either at a fresh
 * request or at a dialog that leads to settings. requestInFlight is shared between the button
 * handler and the permission callback, so only one prompt is pending at a time.
 */
package app.animation;

import androidx.core.content.ContextCompat;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.activity.result.ActivityResultLauncher;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;

import androidx.activity.result.ActivityResult;

import com.microblink.capture.camera.CameraFragment;

import java.util.concurrent.atomic.AtomicBoolean;

import res.StringRes;

public final class CameraPermissionHandler {
    public final AskPermissionOverlayBinding askPermissionOverlayBinding;
    public final CameraFragment cameraFragment;
    public final Function0 onPermissionGranted;
    /**
     * Set when a request launches and cleared in onPermissionResult. While it is true, further
     * taps on the request button are ignored.
     */
    public final AtomicBoolean requestInFlight;
    public final ActivityResultLauncher requestLauncher;
    public final ActivityResultLauncher settingsLauncher;
    /**
     * Created once in the constructor, so onPermissionResult swaps the button between these two
     * fixed listener instances.
     */
    public final View.OnClickListener requestClickListener;
    public final View.OnClickListener rationaleClickListener;

    /**
     * Both launchers are registered here, and the Activity Result API accepts registration only
     * before the fragment is started, so the handler must be built early in the fragment's life.
     * onPermissionGranted may be null, and both result callbacks check it before use.
     */
    public CameraPermissionHandler(CameraFragment cameraFragment, AskPermissionOverlayBinding askPermissionOverlayBinding, CameraRefreshAction onPermissionGranted) {
        Intrinsics.checkNotNullParameter(cameraFragment, "cameraFragment");
        Intrinsics.checkNotNullParameter(askPermissionOverlayBinding, "askPermissionOverlayBinding");
        this.cameraFragment = cameraFragment;
        this.askPermissionOverlayBinding = askPermissionOverlayBinding;
        this.onPermissionGranted = onPermissionGranted;
        this.requestInFlight = new AtomicBoolean(false);
        // The prompt starts hidden. Only a denial, or a return from settings without the
        // permission, makes it visible.
        askPermissionOverlayBinding.getRoot().setVisibility(View.GONE);
        ActivityResultLauncher requestLauncher = cameraFragment.registerForActivityResult(new ActivityResultContracts.RequestPermission(), result -> onPermissionResult(this, ((Boolean) result).booleanValue()));
        Intrinsics.checkNotNullExpressionValue(requestLauncher, "cameraFragment.registerF\u2026\n            }\n\n        }");
        this.requestLauncher = requestLauncher;
        ActivityResultLauncher settingsLauncher = cameraFragment.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> onSettingsResult(this, (ActivityResult) result));
        Intrinsics.checkNotNullExpressionValue(settingsLauncher, "cameraFragment.registerF\u2026w.VISIBLE\n        }\n    }");
        this.settingsLauncher = settingsLauncher;
        this.requestClickListener = view -> requestCameraPermission(this, view);
        this.rationaleClickListener = view -> showRationaleDialog(this, view);
    }

    public static final void showRationaleDialog(CameraPermissionHandler owner, View view) {
        Intrinsics.checkNotNullParameter(owner, "this$0");
        Context ctx = owner.cameraFragment.requireContext();
        Intrinsics.checkNotNullExpressionValue(ctx, "cameraFragment.requireContext()");
        // The dialog is not cancelable, so the only way out is the OK button, which always goes on
        // to the settings screen.
        new AlertDialog.Builder(ctx)
                .setCancelable(false)
                .setTitle(StringRes.cameraPermissionDeniedTitle)
                .setMessage(StringRes.cameraPermissionDeniedMessage)
                .setNeutralButton(android.R.string.ok, (dialog, which) -> openAppSettings(owner, ctx, dialog, which))
                .create()
                .show();
    }

    public static final void openAppSettings(CameraPermissionHandler owner, Context ctx, DialogInterface dialog, int which) {
        Intrinsics.checkNotNullParameter(owner, "this$0");
        Intrinsics.checkNotNullParameter(ctx, "$ctx");
        // The dialog is closed first, then the app's own details page in system settings is
        // opened. Returning from that page runs onSettingsResult.
        dialog.dismiss();
        owner.settingsLauncher.launch(new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.parse("package:" + ctx.getPackageName())));
    }

    public static final void requestCameraPermission(CameraPermissionHandler owner, View view) {
        Intrinsics.checkNotNullParameter(owner, "this$0");
        // getAndSet returns the previous value, so of two quick taps only the first sees false and
        // launches. The second does nothing until the result clears the flag.
        if (!owner.requestInFlight.getAndSet(true)) {
            owner.requestLauncher.launch("android.permission.CAMERA");
        }
    }

    /**
     * The ActivityResult is not read. Only the checkSelfPermission check on the camera permission decides
     * whether the prompt hides and the listener runs.
     */
    public static final void onSettingsResult(CameraPermissionHandler owner, ActivityResult result) {
        Intrinsics.checkNotNullParameter(owner, "this$0");
        Intrinsics.checkNotNullParameter(result, "<anonymous parameter 0>");
        // Example: the user enables the camera in settings and comes back. The check returns
        // PERMISSION_GRANTED, the overlay hides, and the camera start callback runs. Coming back
        // without a change leaves the overlay visible.
        if (ContextCompat.checkSelfPermission(owner.cameraFragment.requireContext(), "android.permission.CAMERA") == PackageManager.PERMISSION_GRANTED) {
            owner.askPermissionOverlayBinding.root.setVisibility(View.GONE);
            Function0 listener = owner.onPermissionGranted;
            if (listener != null) {
                listener.invoke();
            }
        } else {
            owner.askPermissionOverlayBinding.root.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Clears the in-flight flag first so a new request is possible. The outcome is stored under
     * AlreadyDeniedCameraPermission in private preferences. onPermissionGranted may be null.
     */
    public static final void onPermissionResult(CameraPermissionHandler owner, boolean result) {
        Intrinsics.checkNotNullParameter(owner, "this$0");
        owner.requestInFlight.set(false);
        if (result) {
            // A grant resets the stored denial flag to false. apply writes the preference
            // asynchronously.
            owner.cameraFragment.requireContext().getSharedPreferences("CameraPermissionManager.prefs", Context.MODE_PRIVATE).edit().putBoolean("AlreadyDeniedCameraPermission", false).apply();
            owner.askPermissionOverlayBinding.root.setVisibility(View.GONE);
            Function0 listener = owner.onPermissionGranted;
            if (listener != null) {
                listener.invoke();
            }
        } else {
            owner.cameraFragment.requireContext().getSharedPreferences("CameraPermissionManager.prefs", Context.MODE_PRIVATE).edit().putBoolean("AlreadyDeniedCameraPermission", true).apply();
            owner.askPermissionOverlayBinding.root.setVisibility(View.VISIBLE);
            // True means the system will still show its prompt, so the button re-requests. False
            // sends the button to the dialog that leads to settings.
            boolean shouldShowRationale = owner.cameraFragment.shouldShowRequestPermissionRationale("android.permission.CAMERA");
            owner.askPermissionOverlayBinding.permissionButton.setOnClickListener(shouldShowRationale ? owner.requestClickListener : owner.rationaleClickListener);
        }
    }
}
