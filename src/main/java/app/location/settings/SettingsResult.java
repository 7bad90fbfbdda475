package app.location.settings;

import com.huawei.hms.location.LocationSettingsStates;
import com.huawei.hms.support.api.client.Status;

/**
 * SettingsResult
 * Setting parameter return result
 */
public final class SettingsResult {
    public Status status;

    public LocationSettingsStates settingsStates;

    /**
     * get Status
     *
     * @return Status
     */
    public final Status getStatus() {
        return status;
    }

    /**
     * get LocationSettingsStates
     *
     * @return LocationSettingsStates
     */
    public final LocationSettingsStates getSettingsStates() {
        return settingsStates;
    }

    /**
     * set LocationSettingsStates
     *
     * @param settingsStates LocationSettingsStates
     */
    public final void setSettingsStates(LocationSettingsStates settingsStates) {
        this.settingsStates = settingsStates;
    }

    /**
     * set Status
     *
     * @param status Status
     */
    public final void setStatus(Status status) {
        this.status = status;
    }

}
