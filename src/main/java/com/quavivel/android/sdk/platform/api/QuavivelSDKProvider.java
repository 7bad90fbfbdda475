/*
 * Host-implemented provider of the services and network environment the SDK relies on. Every
 * getter returns null by default, so a host overrides only what it supports, and callers must be
 * ready for null.
 */
package com.quavivel.android.sdk.platform.api;

public interface QuavivelSDKProvider {

  /**
   * JoliBox服务需要依赖的外部所有 Services
   */
  default LoginService getLoginService() {
    return null;
  }

  default PaymentService getPaymentService() {
    return null;
  }

  default AdService getAdService() {
    return null;
  }

  default EventService getEventService() {
    return null;
  }

  default HostInfoService getHostInfoService() {
    return null;
  }

  default HostMethodService getHostMethodService() { return null; }

  default JoliNetEnv getNetEnv() { return null; }
}
