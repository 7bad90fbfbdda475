// Stand-in for Microblink's classinfo.ClassInfo: which document a scanned card is.
package com.microblink.entities.recognizers.blinkid.generic.classinfo;

import java.io.Serializable;

public final class ClassInfo implements Serializable {
    private final Type type;

    public ClassInfo(Type type) {
        this.type = type;
    }

    public Type getType() {
        return type;
    }
}
