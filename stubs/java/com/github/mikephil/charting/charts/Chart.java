// Stand-in for MPAndroidChart 2.0.x (not served by any registry here): what both charts share: the no-data texts, the description and the legend, drawn plainly.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Legend;

import java.util.List;

/**
 * Unlike the library's generic Chart, this one has no data type parameter, and each subclass
 * supplies its data only through the abstract hooks below.
 */
public abstract class Chart extends View {
    private final Legend legend = new Legend();
    private String description = "Description";
    private int descriptionColor = Color.BLACK;
    private String noDataText = "No chart data available.";
    private String noDataTextDescription;
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Chart(Context context) {
        super(context);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Chart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public Legend getLegend() {
        return legend;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDescriptionColor(int descriptionColor) {
        this.descriptionColor = descriptionColor;
    }

    public void setNoDataText(String noDataText) {
        this.noDataText = noDataText;
    }

    public void setNoDataTextDescription(String noDataTextDescription) {
        this.noDataTextDescription = noDataTextDescription;
    }

    protected abstract boolean hasData();

    /** The legend's labels and colours, one per slice or line. */
    protected abstract List<String> getLegendLabels();

    protected abstract int getLegendColor(int index);

    /** Draws the data inside the given area. */
    protected abstract void drawData(Canvas canvas, RectF area);

    protected float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setStyle(Paint.Style.FILL);
        paint.setPathEffect(null);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(dp(12));
        // Here the no-data texts are drawn in the description colour and size, whereas the library
        // draws them with a separate info paint.
        paint.setColor(descriptionColor);
        if (!hasData()) {
            float y = getHeight() / 2f;
            if (noDataText != null && noDataText.length() > 0) {
                canvas.drawText(noDataText, getWidth() / 2f, y, paint);
                y += paint.getTextSize() * 1.5f;
            }
            if (noDataTextDescription != null) {
                canvas.drawText(noDataTextDescription, getWidth() / 2f, y, paint);
            }
            return;
        }
        RectF area = new RectF(getPaddingLeft() + dp(8), getPaddingTop() + dp(8),
                getWidth() - getPaddingRight() - dp(8), getHeight() - getPaddingBottom() - dp(8));
        if (description != null && description.length() > 0) {
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description, area.right, area.bottom, paint);
            area.bottom -= paint.getTextSize() * 1.5f;
        }
        if (legend.isEnabled()) {
            drawLegend(canvas, area);
        }
        drawData(canvas, area);
    }

    /** Draws the legend at the right of or below the area, and takes its room off the area. */
    private void drawLegend(Canvas canvas, RectF area) {
        List<String> labels = getLegendLabels();
        paint.setTextSize(dp(legend.getTextSize()));
        paint.setTextAlign(Paint.Align.LEFT);
        float form = paint.getTextSize();
        float gap = form / 2;
        if (legend.getPosition() == Legend.LegendPosition.RIGHT_OF_CHART) {
            float width = 0;
            for (String label : labels) {
                width = Math.max(width, paint.measureText(label == null ? "" : label));
            }
            float left = area.right - width - form - gap;
            float step = form + dp(legend.getYEntrySpace());
            float y = area.centerY() - step * labels.size() / 2;
            for (int i = 0; i < labels.size(); i++, y += step) {
                drawLegendEntry(canvas, left, y, form, gap, labels.get(i), getLegendColor(i));
            }
            area.right = left - gap;
        } else {
            float width = 0;
            for (String label : labels) {
                width += form + gap + paint.measureText(label == null ? "" : label) + form;
            }
            float x = area.right - width;
            float y = area.bottom - form;
            for (int i = 0; i < labels.size(); i++) {
                String label = labels.get(i) == null ? "" : labels.get(i);
                drawLegendEntry(canvas, x, y, form, gap, label, getLegendColor(i));
                x += form + gap + paint.measureText(label) + form;
            }
            area.bottom = y - gap;
        }
    }

    private void drawLegendEntry(Canvas canvas, float x, float top, float form, float gap, String label, int color) {
        paint.setColor(color);
        canvas.drawRect(x, top, x + form, top + form, paint);
        if (label != null) {
            paint.setColor(legend.getTextColor());
            canvas.drawText(label, x + form + gap, top + form * 0.85f, paint);
        }
    }
}
