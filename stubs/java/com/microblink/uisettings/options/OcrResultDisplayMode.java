// Stand-in for Microblink's OcrResultDisplayMode: how recognized text is shown while scanning.
package com.microblink.uisettings.options;

public enum OcrResultDisplayMode {
    ANIMATED_DOTS
}
