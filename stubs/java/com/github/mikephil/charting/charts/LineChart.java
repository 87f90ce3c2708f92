// Stand-in for MPAndroidChart 2.0.x (not served by any registry here): each data set as a polyline over the x values, with the left axis's grid and labels, x labels and a legend; no touch, drag or zoom.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.ArrayList;
import java.util.List;

public class LineChart extends Chart {
    private static final int GRID_LINES = 5;

    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    /**
     * The right axis gets a maximum in setData but is never drawn here, unlike MPAndroidChart,
     * which draws a right axis unless it is disabled.
     */
    private final YAxis axisRight = new YAxis();
    private LineData data;
    /**
     * Stored but never read: this stub paints no grid background, whereas MPAndroidChart fills the
     * area behind the grid when this is on.
     */
    private boolean drawGridBackground = true;
    /**
     * Touch, drag, scale, pinch-zoom and highlight-per-drag flags are only stored here, and this
     * stub handles no gestures, unlike MPAndroidChart, where these setters turn the chart's touch
     * gestures on or off.
     */
    private boolean touchEnabled = true;
    private boolean dragEnabled = true;
    private boolean scaleEnabled = true;
    private boolean pinchZoom;
    private boolean highlightPerDragEnabled = true;

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setData(LineData data) {
        this.data = data;
        axisLeft.setDataMaximum(data.getYMax());
        axisRight.setDataMaximum(data.getYMax());
        invalidate();
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public void setDrawGridBackground(boolean drawGridBackground) {
        this.drawGridBackground = drawGridBackground;
    }

    public void setTouchEnabled(boolean touchEnabled) {
        this.touchEnabled = touchEnabled;
    }

    public void setDragEnabled(boolean dragEnabled) {
        this.dragEnabled = dragEnabled;
    }

    public void setScaleEnabled(boolean scaleEnabled) {
        this.scaleEnabled = scaleEnabled;
    }

    public void setPinchZoom(boolean pinchZoom) {
        this.pinchZoom = pinchZoom;
    }

    public void setHighlightPerDragEnabled(boolean highlightPerDragEnabled) {
        this.highlightPerDragEnabled = highlightPerDragEnabled;
    }

    @Override
    protected boolean hasData() {
        return data != null;
    }

    @Override
    protected List<String> getLegendLabels() {
        List<String> labels = new ArrayList<String>();
        for (LineDataSet set : data.getDataSets()) {
            labels.add(set.getLabel());
        }
        return labels;
    }

    @Override
    protected int getLegendColor(int index) {
        return data.getDataSets().get(index).getColor(0);
    }

    @Override
    protected void drawData(Canvas canvas, RectF area) {
        List<String> xLabels = xAxis.getValues() != null ? xAxis.getValues() : data.getXVals();
        float max = axisLeft.getAxisMaxValue() > 0 ? axisLeft.getAxisMaxValue() : 1f;
        paint.setStyle(Paint.Style.FILL);
        paint.setPathEffect(null);

        // x labels along the bottom, every mAxisLabelModulus-th value
        paint.setTextSize(dp(xAxis.getTextSize()));
        if (xAxis.isEnabled()) {
            area.bottom -= paint.getTextSize() * 1.5f;
        }
        // y labels on the left
        float labelWidth = 0;
        if (axisLeft.isEnabled()) {
            paint.setTextSize(dp(axisLeft.getTextSize()));
            labelWidth = paint.measureText(axisLeft.getFormattedLabel(max)) + dp(4);
            area.left += labelWidth;
        }
        int count = Math.max(xLabels.size(), 1);
        float stepX = count > 1 ? area.width() / (count - 1) : 0;

        if (axisLeft.isEnabled()) {
            paint.setTextAlign(Paint.Align.RIGHT);
            for (int i = 0; i <= GRID_LINES; i++) {
                float value = max * i / GRID_LINES;
                float y = area.bottom - area.height() * i / GRID_LINES;
                paint.setColor(axisLeft.getTextColor());
                canvas.drawText(axisLeft.getFormattedLabel(value), area.left - dp(4), y, paint);
                if (axisLeft.isDrawGridLinesEnabled()) {
                    drawLine(canvas, area.left, y, area.right, y, axisLeft.getAxisLineColor(), 1f,
                            axisLeft.getGridDashIntervals());
                }
            }
            if (axisLeft.isDrawAxisLineEnabled()) {
                drawLine(canvas, area.left, area.top, area.left, area.bottom, axisLeft.getAxisLineColor(), 1f, null);
            }
        }
        if (xAxis.isEnabled()) {
            paint.setStyle(Paint.Style.FILL);
            paint.setPathEffect(null);
            paint.setTextSize(dp(xAxis.getTextSize()));
            paint.setColor(xAxis.getTextColor());
            int modulus = Math.max(xAxis.mAxisLabelModulus, 1);
            for (int i = 0; i < xLabels.size(); i += modulus) {
                float x = area.left + stepX * i;
                float half = paint.measureText(xLabels.get(i)) / 2;
                // keeps the first and last labels inside the chart
                x = Math.max(area.left + half, Math.min(area.right - half, x));
                paint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(xLabels.get(i), x, area.bottom + paint.getTextSize() * 1.2f, paint);
                if (xAxis.isDrawGridLinesEnabled()) {
                    drawLine(canvas, x, area.top, x, area.bottom, xAxis.getTextColor(), 1f, null);
                }
            }
            if (xAxis.isDrawAxisLineEnabled()) {
                drawLine(canvas, area.left, area.bottom, area.right, area.bottom, xAxis.getTextColor(), 1f, null);
            }
        }

        for (LineDataSet set : data.getDataSets()) {
            Path path = new Path();
            List<Entry> entries = set.getYVals();
            for (int i = 0; i < entries.size(); i++) {
                float x = area.left + stepX * entries.get(i).getXIndex();
                // Every set is scaled against the left axis's maximum, whatever its axis
                // dependency, whereas MPAndroidChart plots sets that depend on the right axis
                // against that axis.
                float y = area.bottom - area.height() * entries.get(i).getVal() / max;
                if (i == 0) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
                if (set.isDrawCirclesEnabled()) {
                    paint.setStyle(Paint.Style.FILL);
                    paint.setPathEffect(null);
                    paint.setColor(set.getColor(0));
                    canvas.drawCircle(x, y, dp(3), paint);
                }
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(set.getColor(0));
            paint.setStrokeWidth(dp(set.getLineWidth()));
            paint.setPathEffect(dash(set.getDashIntervals()));
            canvas.drawPath(path, paint);
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setPathEffect(null);
    }

    private void drawLine(Canvas canvas, float x1, float y1, float x2, float y2, int color, float width, float[] dash) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(color);
        paint.setStrokeWidth(dp(width));
        paint.setPathEffect(dash(dash));
        canvas.drawLine(x1, y1, x2, y2, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setPathEffect(null);
    }

    private DashPathEffect dash(float[] intervals) {
        return intervals == null ? null : new DashPathEffect(new float[]{dp(intervals[0]), dp(intervals[1])}, 0);
    }
}
