package com.quavivel.android.sdk.platform.api;

/**
 * The host's login result: an auth code the SDK exchanges for its own token.
 */
public class HostLoginResult {

  private final String authCode;

  public HostLoginResult(String authCode) {
    this.authCode = authCode;
  }

  public String getAuthCode() {
    return authCode;
  }
}
