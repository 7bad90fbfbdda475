/*
 * Asks for a bitmap in an activity's context, answering through BitmapCallback.
 */
package app.media;

import android.app.Activity;

public interface BitmapRequester {
    void request(Activity activity,BitmapCallback callback);
}
