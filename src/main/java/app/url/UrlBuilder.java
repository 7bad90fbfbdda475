package app.url;

import account.ApiUrls;

/** URLs on the platform's API host. */
public abstract class UrlBuilder {
    public static String build(String path) {
        return ApiUrls.baseUrl + path;
    }
}
