/*
 * Builds auth endpoint URLs from a mutable base, so reassigning baseUrl changes every URL built
 * afterwards.
 */
package app.auth;

public abstract class ApiUrls {

    public static String baseUrl = "https://app.gameplatform.example";

    public static String loginUrl() {
        return baseUrl + "/api/auth/login/v2";
    }

    public static String otpUrl() {
        return baseUrl + "/api/auth/otp";
    }

}
