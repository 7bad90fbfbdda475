// Stand-in for the OneSignal 3.x subscription state: reflects the user's setSubscription choice (SDK stand-in).
package com.onesignal;

public class OSSubscriptionState {
    private final boolean subscribed;

    OSSubscriptionState(boolean subscribed) {
        this.subscribed = subscribed;
    }

    public boolean getSubscribed() {
        return subscribed;
    }
}
