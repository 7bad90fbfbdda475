// Stand-in for MPAndroidChart's pie slice entry (library not served).
package com.github.mikephil.charting.data;

public class PieEntry extends Entry {
    public PieEntry(float value, Object data) {
        super(value, data);
    }
}
