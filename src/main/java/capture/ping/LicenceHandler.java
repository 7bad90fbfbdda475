/*
 * Contract for turning licensing on and off against a Context.
 */
package capture.ping;

import android.content.Context;

public interface LicenceHandler {
    void activate(Context context);

    void deactivate(Context context);
}
