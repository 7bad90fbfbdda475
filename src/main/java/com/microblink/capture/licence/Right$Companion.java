/*
 * Finds the Right whose intValue equals the argument by scanning Right.values() in order, and
 * returns null when none matches.
 */
package com.microblink.capture.licence;


import androidx.annotation.Keep;

public final class Right$Companion {
    @Keep
    public final Right fromIntValue(int value) {
        Right[] values = Right.values();
        for (Right right : values) {
            if (right.intValue == value) {
                return right;
            }
        }
        return null;
    }
}
