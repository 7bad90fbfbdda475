/*
 * Maps an analysis exception to a ScanError and passes it to the view model wrapped in a
 * VibrationReducer. CaptureStreamAnalyzer uses it as onError, so it runs at most once per
 * analyzer, on the first exception.
 */
package app.animation;

import analyzer.InvalidSettingsException;
import com.microblink.capture.licence.exception.InvalidLicenceKeyException;
import com.microblink.capture.licence.exception.LicenceLockedException;
import com.microblink.capture.licence.exception.RemoteLicenceCheckException;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import org.jetbrains.annotations.NotNull;

public final class ResultHandler extends Lambda implements Function1 {

    @NotNull
    public final ScanViewModel session;

    public ResultHandler(@NotNull ScanViewModel session) {
        super(1);
        this.session = session;
    }

    @Override
    public Object invoke(Object obj) {
        Throwable ex = (Throwable) obj;
        Intrinsics.checkNotNullParameter(ex, "exception");

        ScanError scanError;
        // Checks run in order and the first match wins. A subclass of a listed exception gets that
        // entry's error, and anything not listed becomes ERROR_UNEXPECTED.
        if (ex instanceof RemoteLicenceCheckException) {
            scanError = ScanError.ERROR_NETWORK_NOT_AVAILABLE;
        } else if ((ex instanceof LicenceLockedException) || (ex instanceof InvalidLicenceKeyException)) {
            scanError = ScanError.ERROR_INVALID_LICENCE;
        } else if (ex instanceof InvalidSettingsException) {
            scanError = ScanError.ERROR_ANALYZER_SETTINGS_UNSUITABLE;
        } else {
            scanError = ScanError.ERROR_UNEXPECTED;
        }

        session.updateState(new VibrationReducer(scanError));
        return Unit.INSTANCE;
    }
}
