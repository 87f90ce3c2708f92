// Stand-in for MPAndroidChart 2.0.x (not served by any registry here): the chart's key, one colour square and label per slice or line.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
    public enum LegendForm {
        SQUARE
    }

    public enum LegendPosition {
        RIGHT_OF_CHART, BELOW_CHART_RIGHT
    }

    public enum LegendDirection {
        LEFT_TO_RIGHT
    }

    private LegendForm form = LegendForm.SQUARE;
    private LegendPosition position = LegendPosition.BELOW_CHART_RIGHT;
    private LegendDirection direction = LegendDirection.LEFT_TO_RIGHT;
    private float yEntrySpace;

    public void setForm(LegendForm form) {
        this.form = form;
    }

    public void setPosition(LegendPosition position) {
        this.position = position;
    }

    public LegendPosition getPosition() {
        return position;
    }

    public void setDirection(LegendDirection direction) {
        this.direction = direction;
    }

    /** Space between the entries of a legend stacked in a column, in dp. */
    public void setYEntrySpace(float yEntrySpace) {
        this.yEntrySpace = yEntrySpace;
    }

    public float getYEntrySpace() {
        return yEntrySpace;
    }
}
