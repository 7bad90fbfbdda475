/*
 * Builds the four auth and user-info endpoint URLs by appending fixed paths to baseUrl, which is
 * read on every call, so reassigning it changes all later URLs.
 */
package account;

public abstract class ApiUrls {
    public static String baseUrl = "https://app.gameplatform.example";

    public static String getRenewRefreshTokenUrl() {
        return baseUrl + "/api/auth/refresh-token/renew";
    }

    public static String getRefreshTokenUrl() {
        return baseUrl + "/api/auth/token/refresh";
    }

    public static String getPartnerInitUrl() {
        return baseUrl + "/api/auth/partner/init";
    }

    public static String getUserInfoUrl() {
        return baseUrl + "/api/users/info";
    }
}
