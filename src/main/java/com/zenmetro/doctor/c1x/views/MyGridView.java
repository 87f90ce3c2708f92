package com.zenmetro.doctor.c1x.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

/**
 * A GridView as tall as all its rows, for grids inside list rows and scroll views. A touch that
 * lands on no item goes to the OnTouchInvalidPositionListener; its return value says whether the
 * grid consumes the touch (false lets the enclosing row handle it).
 */
public class MyGridView extends GridView {

    public interface OnTouchInvalidPositionListener {
        /** @param motionEvent the action of the touch, a MotionEvent.ACTION_* value */
        boolean onTouchInvalidPosition(int motionEvent);
    }

    private OnTouchInvalidPositionListener onTouchInvalidPositionListener;
    private boolean touchOnNoItem;

    public MyGridView(Context context) {
        super(context);
    }

    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTouchInvalidPositionListener(OnTouchInvalidPositionListener listener) {
        onTouchInvalidPositionListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            touchOnNoItem = pointToPosition((int) ev.getX(), (int) ev.getY()) == INVALID_POSITION;
        }
        if (onTouchInvalidPositionListener != null && touchOnNoItem) {
            return onTouchInvalidPositionListener.onTouchInvalidPosition(ev.getActionMasked());
        }
        return super.onTouchEvent(ev);
    }
}
