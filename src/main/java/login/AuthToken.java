/*
 * Immutable holder of the platform's login tokens.
 */
package login;

/** Platform access token, refresh token and the refresh token's expiry (epoch ms). */
public class AuthToken {
    public final String joliToken;
    public final String refreshToken;
    /**
     * Epoch milliseconds; nothing here compares it with the clock.
     */
    public final long refreshTokenExpireAt;

    public AuthToken(String joliToken, String refreshToken, long refreshTokenExpireAt) {
        this.joliToken = joliToken;
        this.refreshToken = refreshToken;
        this.refreshTokenExpireAt = refreshTokenExpireAt;
    }

    public String getJoliToken() {
        return joliToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public long getRefreshTokenExpireAt() {
        return refreshTokenExpireAt;
    }

    @Override
    public String toString() {
        // Prints only the expiry, so logging the object writes neither token.
        return "AuthToken{refreshTokenExpireAt=" + refreshTokenExpireAt + '}';
    }
}
