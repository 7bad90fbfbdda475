/*
 * Receives a web page's loading progress and its title once loading finishes.
 */
package com.quavivel.android.sdk.platform.api;

public interface JoliWebContainerStatusListener {

  void onPageFinished(String title);

  void onProgress(int progress);
}
