/*
 * Decorates a status listener: each change is logged under the given tag and then forwarded to the
 * delegate only when that delegate is non-null, so callers may pass null.
 */
package quavivel.launch;

import com.quavivel.android.sdk.platform.api.QuavivelStatusListener;
import com.quavivel.android.sdk.platform.api.Status;

import logging.JoliLogger;

public class LoggingStatusListener implements QuavivelStatusListener {
    public final String tag_;
    public final QuavivelStatusListener delegate_;

    public LoggingStatusListener(String tag, QuavivelStatusListener delegate) {
        tag_ = tag;
        delegate_ = delegate;
    }

    @Override
    public void onStatusChanged(Status status, String message) {
        String logMsg = "onStatusChanged: status:" + status + ",msg:" + message;
        JoliLogger.info(this.tag_, logMsg);
        if (this.delegate_ != null) {
            this.delegate_.onStatusChanged(status, message);
        }
    }
}
