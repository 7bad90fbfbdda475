/*
 * Hosts the capture screen. It reads CaptureSettings from the launching intent, applies the theme,
 * wires up the overlay controller and layout, and hands the analyzer settings to the
 * ScanViewModel. The CameraOverlayController is both the overlay returned to OverlayProvider
 * callers and the holder of the dialog and view model that onDestroy reads.
 */
package com.microblink.capture;

import androidx.appcompat.app.AppCompatActivity;
import kotlin.jvm.internal.Reflection;

import res.DialogStyle;
import res.LayoutIds;

import app.animation.CameraOverlayController;
import app.animation.DefaultFactoryProvider;
import app.animation.LayoutHolder;
import app.animation.OverlayProvider;
import app.animation.ScanViewModel;
import app.animation.ScanningOverlay;
import app.animation.TorchAvailableLambda;
import app.animation.ViewModelCreationExtrasProvider;
import app.animation.ViewModelStoreProvider2;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.lifecycle.ViewModelLazy;

import com.microblink.capture.settings.CaptureSettings;
import com.microblink.capture.settings.FilterSettings;

public final class CaptureActivity extends AppCompatActivity implements OverlayProvider {
    /**
     * Created along with the activity and returned by provideOverlay; attach in onCreate gives it
     * the style and strings from the settings.
     */
    public final CameraOverlayController controller = new CameraOverlayController();

    @Override
    public ScanningOverlay provideOverlay() {
        return controller;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CaptureSettings.CaptureSettingsIntentReader reader = CaptureSettings.companion;
        Intent intent = getIntent();
        CaptureSettings settings = reader.fromIntent(intent);
        // Without a theme in the settings, the activity keeps the theme it already has.
        Number activityTheme = settings.getActivityTheme();

        if (activityTheme != null) {
            setTheme(activityTheme.intValue());
            TypedValue typedValue = new TypedValue();
            getTheme().resolveAttribute(androidx.appcompat.R.attr.colorPrimary, typedValue, true);
            // A theme whose colorPrimary resolves to 0 is replaced by DialogStyle.THEME, so the
            // fallback theme supplies the primary color.
            if (typedValue.data == 0) {
                setTheme(DialogStyle.THEME);
            }
        }

        controller.attach(this, settings.getStyle(), settings.getStrings());
        View inflate = getLayoutInflater().inflate(LayoutIds.CAPTURE_ACTIVITY, null, false);
        // A null inflation result fails at once with a NullPointerException that names the root
        // view.
        if (inflate == null) {
            throw new NullPointerException("rootView");
        } else {
            LinearLayout root = (LinearLayout) inflate;
            new LayoutHolder(root);
            setContentView(root);

            if (settings.getUxSettings().getKeepScreenOn()) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }

            DefaultFactoryProvider factoryProducer = new DefaultFactoryProvider(this);
            ViewModelStoreProvider2 storeProducer = new ViewModelStoreProvider2(this);
            ViewModelCreationExtrasProvider extrasProducer = new ViewModelCreationExtrasProvider(this);
            // The view model is looked up in the store given by ViewModelStoreProvider2 and
            // created by the default factory only if it is missing, so the same store yields the
            // same ScanViewModel and analyzer.
            ScanViewModel viewModel = (ScanViewModel) new ViewModelLazy(Reflection.getOrCreateKotlinClass(ScanViewModel.class), storeProducer, factoryProducer, extrasProducer).getValue();

            // Analyzer settings are applied before the view model gets the new captureSettings and
            // its state update.
            viewModel.analyzer.applySettings(settings.getAnalyzerSettings());
            FilterSettings filterSettings = settings.getFilterSettings();
            if (filterSettings != null) {
                filterSettings.getCaptureFilter();
            }

            // Kept on the view model so that onDestroy can read the filter settings back.
            viewModel.captureSettings = settings;
            viewModel.updateState(new TorchAvailableLambda(settings));
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        CameraOverlayController cameraOverlayController = controller;
        // A dialog still showing when the activity is destroyed is dismissed here.
        Dialog dialog = cameraOverlayController.dialog;

        if (dialog != null) {
            dialog.dismiss();
        }

        // Read without a null check, so the controller's view model and its captureSettings must
        // both be set by this point.
        ScanViewModel viewModel = cameraOverlayController.viewModel;

        FilterSettings filterSettings = viewModel.captureSettings.getFilterSettings();
        if (filterSettings != null) {
            filterSettings.getCaptureFilter();
        }
    }
}
