/*
 * Exposes the app's custom permission names as string constants, grouped in a nested permission
 * class.
 */
package com.evvodex.jmango.tunetalkimsi;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.evvodex.jmango.tunetalkimsi.permission.C2D_MESSAGE";
        public static final String tunetalkimsi = "com.evvodex.jmango.tunetalkimsi";
    }
}
