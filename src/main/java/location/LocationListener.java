/*
 * Callback interface that receives one Android Location update.
 */
package location;

import android.location.Location;

public interface LocationListener {
    void onLocation(Location location);
}
