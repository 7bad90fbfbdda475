/*
 * Gives the view load call a client session id that is made once per instance by IdUtil and
 * returned unchanged on every request.
 */
package app.quavivel.view;

import com.quavivel.android.sdk.platform.api.IQuavivelViewLoadCall;

import util.IdUtil;

public class ViewLoadCallback implements IQuavivelViewLoadCall {
    public final String sessionId = IdUtil.createTimestampId();

    @Override
    public String getClientSessionId() {
        return sessionId;
    }
}
