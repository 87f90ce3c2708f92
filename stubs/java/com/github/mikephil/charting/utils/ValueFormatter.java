// Stand-in for MPAndroidChart 2.0.x (not served by any registry here): turns a chart value into the text shown for it.
package com.github.mikephil.charting.utils;

public interface ValueFormatter {
    String getFormattedValue(float value);
}
