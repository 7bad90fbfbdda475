/*
 * Event value made of a name and a parameter map. The map is copied when the event is built and
 * again on every read, so callers never hold the stored map. equals and hashCode cover both the
 * name and the params.
 */
package com.quavivel.android.sdk.platform.api;

import java.util.HashMap;
import java.util.Map;

public class JoliEvent {

  private final String eventName;
  private final Map<String, Object> params;

  public JoliEvent(String eventName, Map<String, Object> params) {
    this.eventName = eventName;
    // The copy means later changes to the caller's map do not reach the event; passing a null map
    // throws NullPointerException.
    this.params = new HashMap<>(params);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }

    JoliEvent joliEvent = (JoliEvent) o;

    if (!eventName.equals(joliEvent.eventName)) {
      return false;
    }
    return params.equals(joliEvent.params);
  }

  public String getEventName() {
    return eventName;
  }

  public Map<String, Object> getParams() {
    // Each call returns a new shallow copy, so edits to the result do not change the event.
    return new HashMap<>(this.params);
  }

  @Override
  public int hashCode() {
    int result = eventName.hashCode();
    result = 31 * result + params.hashCode();
    return result;
  }

  @Override
  public String toString() {
    return "JoliEvent{" +
        "eventName='" + eventName + '\'' +
        ", params=" + params +
        '}';
  }
}
