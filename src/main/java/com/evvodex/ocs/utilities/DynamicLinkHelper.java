package com.evvodex.ocs.utilities;

import android.app.Activity;
import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.ShortDynamicLink;

/**
 * Short Firebase dynamic links that open the given URL in this app (e.g. a referral link that
 * SplashActivity reads back).
 */
public class DynamicLinkHelper {

    private static final String DOMAIN_URI_PREFIX = "https://link.telco.example";

    public static Task<ShortDynamicLink> getCreateLinkBuilder(Activity activity, String url) {
        return FirebaseDynamicLinks.getInstance().createDynamicLink()
                .setLink(Uri.parse(url))
                .setDomainUriPrefix(DOMAIN_URI_PREFIX)
                .setAndroidParameters(new DynamicLink.AndroidParameters.Builder(activity.getPackageName()).build())
                .buildShortDynamicLink();
    }
}
