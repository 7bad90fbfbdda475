// Stand-in for MPAndroidChart's chart description (library not served).
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
