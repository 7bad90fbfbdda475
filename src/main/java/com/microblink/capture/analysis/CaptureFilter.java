package com.microblink.capture.analysis;

import android.os.Parcelable;

/**
 * Denotes a type usable as frame capture filter.
 */
public interface CaptureFilter extends Parcelable {
}
