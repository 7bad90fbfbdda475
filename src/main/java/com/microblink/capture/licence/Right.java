package com.microblink.capture.licence;

/**
 * Licence rights, queried from the native side by intValue.
 */
public enum Right {
    USE_PING(1);

    public static final Right$Companion Companion = new Right$Companion();
    public final int intValue;

    Right(int intValue) {
        this.intValue = intValue;
    }
}
