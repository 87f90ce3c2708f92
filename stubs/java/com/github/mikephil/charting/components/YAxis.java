// Stand-in for MPAndroidChart 2.0.x (not served by any registry here): a y axis of a line chart, from zero up to its maximum (this stand-in always starts at zero).
package com.github.mikephil.charting.components;

import android.graphics.Color;

import com.github.mikephil.charting.utils.ValueFormatter;

public class YAxis extends ComponentBase {
    public enum AxisDependency {
        LEFT, RIGHT
    }

    private ValueFormatter valueFormatter;
    private float axisMaxValue;
    private boolean customAxisMax;
    private boolean startAtZero = true;
    private float[] gridDashIntervals;
    private boolean drawGridLines = true;
    private boolean drawAxisLine = true;
    private int axisLineColor = Color.GRAY;

    public void setValueFormatter(ValueFormatter valueFormatter) {
        this.valueFormatter = valueFormatter;
    }

    public String getFormattedLabel(float value) {
        return valueFormatter == null ? String.valueOf(value) : valueFormatter.getFormattedValue(value);
    }

    public void setAxisMaxValue(float axisMaxValue) {
        this.axisMaxValue = axisMaxValue;
        customAxisMax = true;
    }

    /** The maximum set, else the data's maximum once the chart has data. */
    public float getAxisMaxValue() {
        return axisMaxValue;
    }

    /** Called by the chart when data is set; a maximum set by setAxisMaxValue stays. */
    public void setDataMaximum(float dataMax) {
        if (!customAxisMax) {
            axisMaxValue = dataMax;
        }
    }

    public void setStartAtZero(boolean startAtZero) {
        this.startAtZero = startAtZero;
    }

    public void enableGridDashedLine(float lineLength, float spaceLength, float phase) {
        gridDashIntervals = new float[]{lineLength, spaceLength};
    }

    /** Dash and gap lengths in dp, or null for solid grid lines. */
    public float[] getGridDashIntervals() {
        return gridDashIntervals;
    }

    public void setDrawGridLines(boolean drawGridLines) {
        this.drawGridLines = drawGridLines;
    }

    public boolean isDrawGridLinesEnabled() {
        return drawGridLines;
    }

    public void setDrawAxisLine(boolean drawAxisLine) {
        this.drawAxisLine = drawAxisLine;
    }

    public boolean isDrawAxisLineEnabled() {
        return drawAxisLine;
    }

    public void setAxisLineColor(int axisLineColor) {
        this.axisLineColor = axisLineColor;
    }

    public int getAxisLineColor() {
        return axisLineColor;
    }
}
