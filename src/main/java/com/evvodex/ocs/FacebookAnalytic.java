package com.evvodex.ocs;

/**
 * Names of the parameters of the Facebook app events (BaseActivity.sendFBEvent).
 */
public class FacebookAnalytic {

    public enum TYPE_EVENT {
        mode
    }
}
