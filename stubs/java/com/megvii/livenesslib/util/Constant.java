// Stand-in for Face++'s Constant: the folder the liveness screen keeps its frames in.
package com.megvii.livenesslib.util;

import android.os.Environment;

public final class Constant {
    public static final String dirName = Environment.getExternalStorageDirectory().getAbsolutePath() + "/livenesslib";

    private Constant() {
    }
}
