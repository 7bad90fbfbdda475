// Stand-in for MPAndroidChart's highlight (library not served).
package com.github.mikephil.charting.highlight;

public class Highlight {
}
