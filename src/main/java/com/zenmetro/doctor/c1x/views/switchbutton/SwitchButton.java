/*
 * Draws an on/off switch as a pill-shaped track with a round thumb at one end, and asks for 50 by
 * 30 dp unless the parent's measure spec decides otherwise. Clicks go through CompoundButton's
 * toggle, which calls the overridden setChecked and so triggers a redraw. onDraw then reads
 * isChecked and isEnabled to choose the track colour and where the thumb sits.
 */
package com.zenmetro.doctor.c1x.views.switchbutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * An on/off switch: a rounded track (green when checked, grey when not) with a white thumb at the
 * right or left end. A tap toggles it and notifies the OnCheckedChangeListener.
 */
public class SwitchButton extends CompoundButton {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A clickable CompoundButton flips its checked state on each performClick, so this line
        // alone turns taps into toggles.
        setClickable(true);
        setFocusable(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // resolveSize keeps the dp default only where the spec allows it: at density 2 the wish is
        // 100 by 60 px, an EXACTLY spec replaces it and an AT_MOST spec caps it.
        setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
                resolveSize((int) (30 * density), heightMeasureSpec));
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        // Without this the state would change but the old drawing would stay on screen.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        float left = getPaddingLeft();
        float top = getPaddingTop();
        // The shared Paint is reset here on every draw, which also clears the half alpha left over
        // from an earlier disabled draw.
        paint.setColor(isChecked() ? Color.rgb(0x4c, 0xd9, 0x64) : Color.rgb(0xcc, 0xcc, 0xcc));
        if (!isEnabled()) {
            paint.setAlpha(0x80);
        }
        rect.set(left, top, left + w, top + h);
        canvas.drawRoundRect(rect, h / 2, h / 2, paint);
        // Example with h = 60: inset 4.8, radius 25.2, and the thumb centre sits 30 from the
        // chosen end, which leaves a 4.8 px rim of track around it.
        float inset = h * 0.08f;
        float radius = h / 2 - inset;
        float cx = isChecked() ? left + w - h / 2 : left + h / 2;
        // setColor also sets alpha, so the thumb is drawn fully opaque even when disabled.
        paint.setColor(Color.WHITE);
        canvas.drawCircle(cx, top + h / 2, radius, paint);
    }
}
