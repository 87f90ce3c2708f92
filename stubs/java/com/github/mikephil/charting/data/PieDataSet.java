// Stand-in for MPAndroidChart 2.0.x (not served by any registry here): the slices of a pie chart.
package com.github.mikephil.charting.data;

import java.util.List;

public class PieDataSet extends DataSet {
    private float selectionShift;

    public PieDataSet(List<Entry> yVals, String label) {
        super(yVals, label);
    }

    /** How far a highlighted slice moves out; this stand-in highlights nothing. */
    public void setSelectionShift(float selectionShift) {
        this.selectionShift = selectionShift;
    }
}
