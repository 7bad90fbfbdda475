package capture.ping;

import android.content.Context;

import com.microblink.capture.licence.exception.InvalidLicenceKeyException;

/**
 * The local licence path: with no licence key there is nothing to lease, so the analyzer is
 * refused.
 */
public final class JsonParser {
    public final void initialize(Context context) {
        throw new InvalidLicenceKeyException("Please set the license key before using Analyzer.");
    }
}
