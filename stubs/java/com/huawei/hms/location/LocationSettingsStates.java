// Stand-in for the HMS location settings-states type (used as a field type only).
package com.huawei.hms.location;

public class LocationSettingsStates {
}
