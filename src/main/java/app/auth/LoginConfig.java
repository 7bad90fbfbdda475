package app.auth;

/** Options of the SDK's login screens; the default screens take none. */
public class LoginConfig {
}
