/*
 * Immutable wrapper around one URL string, passed to IQuavivelView.load. Equality, hashing and
 * toString all come from that single URL.
 */
package com.quavivel.android.sdk.platform.api;

public class QuavivelConfig {
  // QuavivelURL
  private final String quavivelURL;

  public QuavivelConfig(String quavivelURL) {
    this.quavivelURL = quavivelURL;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // Because it compares getClass instead of using instanceof, an instance of a subclass never
    // equals a plain QuavivelConfig.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }

    QuavivelConfig that = (QuavivelConfig) o;

    // Equality and hash depend only on the URL, so quavivelURL must be non-null.
    return quavivelURL.equals(that.quavivelURL);
  }

  public String getQuavivelURL() {
    return quavivelURL;
  }

  @Override
  public int hashCode() {
    return quavivelURL.hashCode();
  }

  @Override
  public String toString() {
    return "QuavivelConfig{" +
        "quavivelURL='" + quavivelURL + '\'' +
        '}';
  }
}
