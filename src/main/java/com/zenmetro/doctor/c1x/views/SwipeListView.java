/*
 * Follows the row touched at ACTION_DOWN. Once the finger has moved sideways more than the touch
 * slop and more than it moved vertically, the list takes the gesture and scrolls that row's
 * content horizontally by 0..rightViewWidth pixels. The open row is remembered by adapter position
 * in openedPosition. layoutChildren reapplies each visible row's scroll after every layout because
 * ListView reuses row views. A touch on any other row, a new adapter or a data change closes the
 * open row.
 */
package com.zenmetro.doctor.c1x.views;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView whose rows are wider than the list by getRightViewWidth() pixels (the adapter gives
 * each row a right-hand action view of that width). Swiping a row to the left scrolls the action
 * view in; one row is open at a time, and a release past half the width keeps it open. A change
 * of the adapter's data closes the open row.
 */
public class SwipeListView extends ListView {

    /**
     * 80 dp in pixels.
     */
    private final int rightViewWidth;
    private final int touchSlop;
    private float downX, downY;
    /**
     * Adapter position under the finger at ACTION_DOWN, or INVALID_POSITION when the touch landed
     * on no row.
     */
    private int touchedPosition = INVALID_POSITION;
    private int openedPosition = INVALID_POSITION;
    /**
     * Set from the moment a horizontal swipe is recognised until the release; while it is set,
     * events skip ListView's own handling.
     */
    private boolean swiping;
    /**
     * Only clears the position; the row view itself is scrolled back the next time layoutChildren
     * runs.
     */
    private final DataSetObserver closeOnChange = new DataSetObserver() {
        @Override
        public void onChanged() {
            openedPosition = INVALID_POSITION;
        }

        @Override
        public void onInvalidated() {
            openedPosition = INVALID_POSITION;
        }
    };

    public SwipeListView(Context context) {
        this(context, null);
    }

    public SwipeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        rightViewWidth = (int) (80 * getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public int getRightViewWidth() {
        return rightViewWidth;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (getAdapter() != null) {
            getAdapter().unregisterDataSetObserver(closeOnChange);
        }
        // Cleared first so the new adapter's rows all start closed.
        openedPosition = INVALID_POSITION;
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerDataSetObserver(closeOnChange);
        }
    }

    @Override
    protected void layoutChildren() {
        super.layoutChildren();
        // Recycled rows keep their scroll, so each row is set to its own state.
        for (int i = 0; i < getChildCount(); i++) {
            // e.g. first visible position 10 and openedPosition 12: child 2 is scrolled to
            // rightViewWidth and every other child to 0.
            boolean open = getFirstVisiblePosition() + i == openedPosition;
            getChildAt(i).scrollTo(open ? rightViewWidth : 0, 0);
        }
    }

    private View getRow(int position) {
        // Yields null for a position that is off screen, since getChildAt returns null for an
        // index out of range.
        return getChildAt(position - getFirstVisiblePosition());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            swiping = false;
            touchedPosition = pointToPosition((int) downX, (int) downY);
            // A touch anywhere else, including outside every row, animates the open row shut;
            // touching the open row leaves it open so it can be dragged back.
            if (openedPosition != INVALID_POSITION && openedPosition != touchedPosition) {
                View opened = getRow(openedPosition);
                if (opened != null) {
                    scrollRow(opened, 0);
                }
                openedPosition = INVALID_POSITION;
            }
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && isHorizontalSwipe(ev)) {
            // Returning true takes the rest of the gesture from the row views; later events arrive
            // in onTouchEvent.
            swiping = true;
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    private boolean isHorizontalSwipe(MotionEvent ev) {
        float dx = Math.abs(ev.getX() - downX);
        // Needs a row under the down point that is still on screen, and a move past the slop that
        // is more sideways than vertical; e.g. dx 20, dy 5 with slop 16 qualifies.
        return touchedPosition != INVALID_POSITION && getRow(touchedPosition) != null && dx > touchSlop && dx > Math.abs(ev.getY() - downY);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Catches a swipe when the list itself received the gesture; a copied CANCEL makes
        // ListView drop its pending press or scroll before the row takes over.
        if (!swiping && ev.getActionMasked() == MotionEvent.ACTION_MOVE && isHorizontalSwipe(ev)) {
            swiping = true;
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
        }
        if (!swiping) {
            return super.onTouchEvent(ev);
        }
        View row = getRow(touchedPosition);
        // The touched row scrolled off screen during the gesture, so the swipe is abandoned but
        // the event is still consumed.
        if (row == null) {
            swiping = false;
            return true;
        }
        // The drag starts from the row's current state, so an open row begins at rightViewWidth.
        int start = touchedPosition == openedPosition ? rightViewWidth : 0;
        // e.g. width 240, open row, finger moved 100 px to the right → 140; the result is clamped
        // to 0..width.
        int x = (int) Math.max(0, Math.min(rightViewWidth, start + downX - ev.getX()));
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                row.scrollTo(x, 0);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // More than half the width keeps the row open; exactly half closes it (with 240,
                // the row needs more than 120).
                boolean open = x > rightViewWidth / 2;
                scrollRow(row, open ? rightViewWidth : 0);
                openedPosition = open ? touchedPosition : INVALID_POSITION;
                swiping = false;
                break;
            default:
                break;
        }
        return true;
    }

    private static void scrollRow(View row, int x) {
        // Animates the view's scrollX over 150 ms; callers update openedPosition immediately,
        // without waiting for the animation to end.
        ObjectAnimator.ofInt(row, "scrollX", x).setDuration(150).start();
    }
}
