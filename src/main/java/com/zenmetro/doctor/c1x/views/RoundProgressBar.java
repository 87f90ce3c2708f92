/*
 * The setters change max and progress under the object's lock and schedule a redraw with
 * postInvalidate, so they can run off the UI thread. onDraw reads the same fields under the same
 * lock, then paints the ring, the arc and the text with one Paint whose style and colour it sets
 * each time.
 */
package com.zenmetro.doctor.c1x.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A circular progress bar: a grey ring, an arc for progress / max and the percentage in the
 * middle. setProgress may be called from any thread.
 */
public class RoundProgressBar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arc = new RectF();
    private final float ringWidth;
    private int max = 100;
    private int progress;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A 4 dp stroke converted to pixels.
        ringWidth = 4 * getResources().getDisplayMetrics().density;
    }

    public synchronized void setMax(int max) {
        // max is kept at 1 or more so onDraw never divides by zero; lowering it pulls progress
        // down with it.
        this.max = Math.max(1, max);
        this.progress = Math.min(this.progress, this.max);
        postInvalidate();
    }

    public synchronized void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(progress, max));
        postInvalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for a 48 dp square; resolveSize lets an exact or smaller limit from the parent win.
        int size = (int) (48 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Inset by half the stroke so the ring stays inside the view.
        float radius = Math.min(cx, cy) - ringWidth / 2;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(ringWidth);
        paint.setColor(Color.LTGRAY);
        canvas.drawCircle(cx, cy, radius, paint);
        paint.setColor(Color.rgb(0x2e, 0x9e, 0xf0));
        arc.set(cx - radius, cy - radius, cx + radius, cy + radius);
        // Starts at -90 degrees (the top) and sweeps clockwise; e.g. 25 of 100 → 90 degrees.
        canvas.drawArc(arc, -90, 360f * progress / max, false, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(radius * 0.6f);
        paint.setTextAlign(Paint.Align.CENTER);
        // Integer division truncates (2 of 3 shows 66%); shifting the baseline by half of ascent
        // plus descent centres the text vertically.
        canvas.drawText(100 * progress / max + "%", cx, cy - (paint.ascent() + paint.descent()) / 2, paint);
    }
}
