// Stand-in for MPAndroidChart's chart legend (library not served).
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
