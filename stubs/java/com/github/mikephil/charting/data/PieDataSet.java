// Stand-in for MPAndroidChart's pie data set (library not served): slice values, colours and drawing options.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.utils.MPPointF;

import java.util.List;

public class PieDataSet {
    private final List<PieEntry> entries;
    private final String label;
    private int[] colors = {0xFF888888};
    private boolean drawIcons = true;
    private boolean drawValues = true;
    private float sliceSpace;
    private float selectionShift;
    private MPPointF iconsOffset = new MPPointF(0, 0);

    public PieDataSet(List<PieEntry> entries, String label) {
        this.entries = entries;
        this.label = label;
    }

    public List<PieEntry> getEntries() {
        return entries;
    }

    public void setColors(int... colors) {
        this.colors = colors;
    }

    public int getColor(int index) {
        return colors[index % colors.length];
    }

    public void setDrawIcons(boolean drawIcons) {
        this.drawIcons = drawIcons;
    }

    public void setDrawValues(boolean drawValues) {
        this.drawValues = drawValues;
    }

    /**
     * Kept but never read by this stub's PieChart, which draws slices without gaps, whereas the
     * library leaves this spacing between slices.
     */
    public void setSliceSpace(float degrees) {
        this.sliceSpace = degrees;
    }

    public void setIconsOffset(MPPointF offset) {
        this.iconsOffset = offset;
    }

    public void setSelectionShift(float shift) {
        this.selectionShift = shift;
    }
}
