// Stand-in for MPAndroidChart's chart entry (library not served).
package com.github.mikephil.charting.data;

public class Entry {
    private final float y;
    private final Object data;

    public Entry(float y, Object data) {
        this.y = y;
        this.data = data;
    }

    public float getY() {
        return y;
    }
}
