/*
 * Shows the soft keyboard for the container's current activity.
 */
package jsapi.sync;

import android.app.Activity;

import org.json.JSONObject;

import app.webbridge.LoginService2;
import bridge.core.ErrorCode;
import util.KeyboardUtil;

public class ShowKeyboardSyncApiHandler extends SyncApiHandler {
    @Override
    public JSONObject handle(LoginService2.LoginServiceBase service, String params) {
        Activity activity = service.getContainer().getCurrentActivity();
        // Without a current activity, KEYBOARD_ACTIVITY_NOT_FOUND is returned and the keyboard
        // utility is not called.
        if (activity == null) {
            ErrorCode errorCode = ErrorCode.KEYBOARD_ACTIVITY_NOT_FOUND;
            return error(errorCode.getCode(), errorCode.getMessage());
        }
        KeyboardUtil.showKeyboard(activity);
        return success(new JSONObject());
    }
}
