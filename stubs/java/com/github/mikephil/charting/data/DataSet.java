// Stand-in for MPAndroidChart 2.0.x (not served by any registry here): the entries of one series, its label and its colours.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.utils.ValueFormatter;

import java.util.ArrayList;
import java.util.List;

public abstract class DataSet {
    private final List<Entry> yVals;
    private final String label;
    private List<Integer> colors = new ArrayList<Integer>();
    private ValueFormatter valueFormatter;
    private int valueTextColor;
    private float valueTextSize;

    public DataSet(List<Entry> yVals, String label) {
        this.yVals = yVals == null ? new ArrayList<Entry>() : yVals;
        this.label = label;
        colors.add(Color.rgb(140, 234, 255));
    }

    public List<Entry> getYVals() {
        return yVals;
    }

    public String getLabel() {
        return label;
    }

    /** The colour of the entry at the given position; colours repeat when there are fewer. */
    public int getColor(int index) {
        return colors.get(index % colors.size());
    }

    public void setColors(List<Integer> colors) {
        this.colors = colors;
    }

    public void setColor(int color) {
        colors = new ArrayList<Integer>();
        colors.add(color);
    }

    public void setValueFormatter(ValueFormatter valueFormatter) {
        this.valueFormatter = valueFormatter;
    }

    public void setValueTextColor(int valueTextColor) {
        this.valueTextColor = valueTextColor;
    }

    public void setValueTextSize(float valueTextSize) {
        this.valueTextSize = valueTextSize;
    }

    public float getYMax() {
        float max = 0f;
        for (Entry entry : yVals) {
            max = Math.max(max, entry.getVal());
        }
        return max;
    }
}
