/*
 * Launches the capture screen for a set of capture settings and turns its outcome into a
 * ScanResult. createIntent hands off to buildCaptureIntent, which targets CaptureActivity and lets
 * the settings write themselves into the intent. On return, parseResult maps any non-OK result
 * code to a status read from the EXTRA_CANCEL_REASON extra. An OK code pulls the analyzer result
 * from the shared ResultHolder rather than from the returned intent, so the capture screen must
 * have stored it there before finishing.
 */
package app.capture;

import kotlin.jvm.internal.DefaultConstructorMarker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import app.scan.ScanResult;

import androidx.activity.result.contract.ActivityResultContract;

import com.microblink.capture.CaptureActivity;
import com.microblink.capture.result.AnalyzerResult;
import com.microblink.capture.settings.CaptureSettings;


import java.io.Serializable;

public final class CaptureContract extends ActivityResultContract<CaptureSettings, ScanResult> {
    public static final Companion companion = new Companion(null);

    @Override
    public Intent createIntent(Context context, CaptureSettings obj) {
        return buildCaptureIntent(context, (CaptureSettings) obj);
    }

    /**
     * Reasons a capture ends without a result; parseResult reads one back from the
     * EXTRA_CANCEL_REASON extra as a Serializable.
     */
    public enum CancelReason {
        USER_REQUESTED,
        ERROR_LICENCE_CHECK,
        ERROR_ANALYZER_SETTINGS_UNSUITABLE,
        UNKNOWN_ERROR;

        private CancelReason() {
        }

        public static CancelReason[] all() {
            return new CancelReason[]{USER_REQUESTED, ERROR_LICENCE_CHECK, ERROR_ANALYZER_SETTINGS_UNSUITABLE, UNKNOWN_ERROR};
        }
    }

    public Intent buildCaptureIntent(Context context, CaptureSettings input) {
        Intent intent = new Intent(context, CaptureActivity.class);
        input.putInIntent(intent);
        return intent;
    }

    @Override
    public ScanResult parseResult(int resultCode, Intent intent) {
        CancelReason cancelReason;
        // Every code other than RESULT_OK, including RESULT_CANCELED, is a failure.
        if (resultCode != Activity.RESULT_OK) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // From API 33 the typed overload checks the class itself; a missing intent or
                // missing extra gives null.
                cancelReason = intent != null ? intent.getSerializableExtra("EXTRA_CANCEL_REASON", CancelReason.class) : null;
            } else {
                // Older releases return an untyped Serializable, so the instanceof check below
                // turns a value of any other type into null.
                Serializable serializableExtra = intent != null ? intent.getSerializableExtra("EXTRA_CANCEL_REASON") : null;
                if (serializableExtra instanceof CancelReason) {
                    cancelReason = (CancelReason) serializableExtra;
                } else {
                    cancelReason = null;
                }
            }
            // Defaults to CANCELLED, which is what USER_REQUESTED, UNKNOWN_ERROR and a null reason
            // all end up as.
            ScanResult.ScanStatus status = ScanResult.ScanStatus.CANCELLED;
            if (cancelReason != null) {
                switch (cancelReason) {
                    case USER_REQUESTED:
                        status = ScanResult.ScanStatus.CANCELLED;
                        break;
                    case ERROR_LICENCE_CHECK:
                        status = ScanResult.ScanStatus.ERROR_LICENCE_CHECK;
                        break;
                    case ERROR_ANALYZER_SETTINGS_UNSUITABLE:
                        status = ScanResult.ScanStatus.ERROR_ANALYZER_SETTINGS_UNSUITABLE;
                        break;
                }
            } else {
                status = ScanResult.ScanStatus.CANCELLED;
            }
            return new ScanResult(status, null);
        }
        AnalyzerResult result = ResultHolder.instance.getResult();
        if (result != null) {
            return new ScanResult(ScanResult.ScanStatus.DOCUMENT_CAPTURED, result);
        }
        // An OK code with nothing stored in the holder is reported as CANCELLED rather than
        // captured.
        return new ScanResult(ScanResult.ScanStatus.CANCELLED, null);
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
