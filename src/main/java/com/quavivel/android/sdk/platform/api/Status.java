/*
 * Holds the two outcome states ERROR and FINISHED, with no further data.
 */
package com.quavivel.android.sdk.platform.api;

/**
 * 状态
 */
public enum Status {
  ERROR,
  FINISHED
}
