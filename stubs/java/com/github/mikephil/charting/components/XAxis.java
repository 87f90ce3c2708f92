// Stand-in for MPAndroidChart 2.0.x (not served by any registry here): the x axis of a line chart, labelled with its values.
package com.github.mikephil.charting.components;

import java.util.List;

public class XAxis extends ComponentBase {
    public enum XAxisPosition {
        BOTTOM
    }

    /** A label is drawn at every mAxisLabelModulus-th x value. */
    public int mAxisLabelModulus = 1;

    private XAxisPosition position = XAxisPosition.BOTTOM;
    private boolean drawGridLines = true;
    private boolean drawAxisLine = true;
    private boolean avoidFirstLastClipping;
    private List<String> values;

    public void setPosition(XAxisPosition position) {
        this.position = position;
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

    /** Labels are always kept inside the chart by this stand-in. */
    public void setAvoidFirstLastClipping(boolean avoidFirstLastClipping) {
        this.avoidFirstLastClipping = avoidFirstLastClipping;
    }

    public void setValues(List<String> values) {
        this.values = values;
    }

    public List<String> getValues() {
        return values;
    }
}
