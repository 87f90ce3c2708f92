// Stand-in for MPAndroidChart 2.0.x (not served by any registry here): a pie (or ring, with a hole) of the data's values, each slice in its colour, with a legend; no touch, rotation or highlight.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;

import java.util.List;

public class PieChart extends Chart {
    private PieData data;
    private boolean drawHole = true;
    private boolean holeColorTransparent;
    private float holeRadius = 50f;
    private boolean drawCenterText = true;
    private boolean drawSliceText = true;
    private boolean rotationEnabled = true;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PieChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setData(PieData data) {
        this.data = data;
        invalidate();
    }

    public void setDrawHoleEnabled(boolean drawHole) {
        this.drawHole = drawHole;
    }

    /** The hole always shows what is behind the chart in this stand-in. */
    public void setHoleColorTransparent(boolean holeColorTransparent) {
        this.holeColorTransparent = holeColorTransparent;
    }

    /** In percent of the pie's radius. */
    public void setHoleRadius(float holeRadius) {
        this.holeRadius = holeRadius;
    }

    public void setDrawCenterText(boolean drawCenterText) {
        this.drawCenterText = drawCenterText;
    }

    public void setDrawSliceText(boolean drawSliceText) {
        this.drawSliceText = drawSliceText;
    }

    public void setRotationEnabled(boolean rotationEnabled) {
        this.rotationEnabled = rotationEnabled;
    }

    /** This stand-in highlights nothing, so there is nothing to set or undo. */
    public void highlightValues(Object[] highlights) {
    }

    @Override
    protected boolean hasData() {
        return data != null;
    }

    @Override
    protected List<String> getLegendLabels() {
        return data.getXVals();
    }

    @Override
    protected int getLegendColor(int index) {
        return data.getDataSet().getColor(index);
    }

    @Override
    protected void drawData(Canvas canvas, RectF area) {
        List<Entry> entries = data.getDataSet().getYVals();
        float total = 0;
        for (Entry entry : entries) {
            total += entry.getVal();
        }
        if (total <= 0) {
            return;
        }
        float radius = Math.min(area.width(), area.height()) / 2;
        float inner = drawHole ? radius * holeRadius / 100f : 0;
        // A ring is drawn as a thick stroke along its middle circle, which leaves the hole empty.
        float middle = (radius + inner) / 2;
        RectF oval = new RectF(area.centerX() - middle, area.centerY() - middle,
                area.centerX() + middle, area.centerY() + middle);
        paint.setPathEffect(null);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(radius - inner);
        float angle = 270f;
        for (int i = 0; i < entries.size(); i++) {
            float sweep = 360f * entries.get(i).getVal() / total;
            paint.setColor(data.getDataSet().getColor(i));
            canvas.drawArc(oval, angle, sweep, false, paint);
            angle += sweep;
        }
        paint.setStyle(Paint.Style.FILL);
    }
}
