/*
 * Immutable pair of the host app's package name and version name, built by AccountInfoLoader and
 * readable both as public fields and through getters.
 */
package util;

/** The host app's package name and version. */
public class AccountInfo {
    public final String hostAppId;
    public final String appVersion;

    public AccountInfo(String hostAppId, String appVersion) {
        this.hostAppId = hostAppId;
        this.appVersion = appVersion;
    }

    public String getHostAppId() {
        return hostAppId;
    }

    public String getAppVersion() {
        return appVersion;
    }
}
