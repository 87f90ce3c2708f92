/*
 * Swipes are detected in onInterceptTouchEvent, or in onTouchEvent when the list already holds the
 * touch. A swipe starts once the finger moves past the touch slop, more sideways than vertically,
 * on a row with a front view. The front view then follows the finger through translationX, clamped
 * to the open distance measured from the back view, and on release it snaps open or shut.
 * openedPosition records the single open row; a touch on another row closes it, and layoutChildren
 * reapplies each row's offset after every layout.
 */
package com.zenmetro.doctor.c1x.views.swipelistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListView;

/**
 * A ListView whose rows have a back view under a front view: in each row's root the first child
 * is the back view and the last child the front view. Swiping the front view to the left reveals
 * the back view's content; one row is open at a time. Taps call onClickFrontView (closed row) or
 * onClickBackView (open row) of the SwipeListViewListener.
 */
public class SwipeListView extends ListView {

    private SwipeListViewListener listener;
    private final int touchSlop;
    private float downX, downY;
    /**
     * Adapter position under the finger at the last ACTION_DOWN; INVALID_POSITION when it fell
     * between rows.
     */
    private int touchedPosition = INVALID_POSITION;
    private int openedPosition = INVALID_POSITION;
    private boolean swiping;

    public SwipeListView(Context context) {
        this(context, null);
    }

    public SwipeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setSwipeListViewListener(SwipeListViewListener listener) {
        this.listener = listener;
    }

    /** Slides the row at this adapter position closed, if it is open. */
    public void closeAnimate(int position) {
        if (position != openedPosition) {
            return;
        }
        if (listener != null) {
            listener.onStartClose(position, false);
        }
        // When the row is off screen there is no view to animate, but the state is still cleared
        // and layoutChildren shows the row closed when it comes back.
        View front = getFrontView(position);
        if (front != null) {
            front.animate().translationX(0).setDuration(150);
        }
        openedPosition = INVALID_POSITION;
        // onClosed follows right away, not when the 150 ms animation ends.
        if (listener != null) {
            listener.onClosed(position, false);
        }
    }

    public void closeOpenedItems() {
        if (openedPosition != INVALID_POSITION) {
            closeAnimate(openedPosition);
        }
    }

    private View getFrontView(int position) {
        // Visible children are indexed from the first visible position, e.g. position 7 with first
        // visible 5 is child 2; off-screen positions give null.
        View row = getChildAt(position - getFirstVisiblePosition());
        if (!(row instanceof ViewGroup) || ((ViewGroup) row).getChildCount() < 2) {
            return null;
        }
        ViewGroup group = (ViewGroup) row;
        return group.getChildAt(group.getChildCount() - 1);
    }

    /** How far the front view slides: up to the left edge of the back view's content. */
    private int getOpenDistance(int position) {
        // Callers first get a front view for this position, so the row is on screen and is a
        // ViewGroup.
        ViewGroup row = (ViewGroup) getChildAt(position - getFirstVisiblePosition());
        View back = row.getChildAt(0);
        int left = back.getLeft();
        if (back instanceof ViewGroup && ((ViewGroup) back).getChildCount() > 0) {
            ViewGroup backGroup = (ViewGroup) back;
            int minLeft = Integer.MAX_VALUE;
            for (int i = 0; i < backGroup.getChildCount(); i++) {
                if (backGroup.getChildAt(i).getVisibility() != GONE) {
                    minLeft = Math.min(minLeft, backGroup.getChildAt(i).getLeft());
                }
            }
            if (minLeft != Integer.MAX_VALUE) {
                left += minLeft;
            }
        }
        // With a 400 px row, the back view at 0 and its visible children starting at 280 and 340,
        // the distance is 120.
        return row.getWidth() - left;
    }

    @Override
    protected void layoutChildren() {
        super.layoutChildren();
        // Recycled rows keep their offset, so each row is set to its own state.
        for (int i = 0; i < getChildCount(); i++) {
            int position = getFirstVisiblePosition() + i;
            View front = getFrontView(position);
            if (front != null) {
                front.setTranslationX(position == openedPosition ? -getOpenDistance(position) : 0);
            }
        }
    }

    @Override
    public boolean performItemClick(View view, int position, long id) {
        // The listener hears which side was tapped before the ordinary item click runs.
        if (listener != null) {
            if (position == openedPosition) {
                listener.onClickBackView(position);
            } else {
                listener.onClickFrontView(position);
            }
        }
        return super.performItemClick(view, position, id);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            swiping = false;
            touchedPosition = pointToPosition((int) downX, (int) downY);
            // A touch on any other row, or between rows, closes the open one.
            if (openedPosition != INVALID_POSITION && openedPosition != touchedPosition) {
                closeAnimate(openedPosition);
            }
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && isHorizontalSwipe(ev)) {
            // Returning true takes the remaining events away from the row's children.
            startSwipe();
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    private boolean isHorizontalSwipe(MotionEvent ev) {
        float dx = Math.abs(ev.getX() - downX);
        // E.g. with a slop of 16, a move of 30 across and 10 down is a swipe, while 30 across and
        // 40 down is not.
        return touchedPosition != INVALID_POSITION && getFrontView(touchedPosition) != null
                && dx > touchSlop && dx > Math.abs(ev.getY() - downY);
    }

    private void startSwipe() {
        swiping = true;
        if (listener != null) {
            if (touchedPosition == openedPosition) {
                listener.onStartClose(touchedPosition, false);
            } else {
                listener.onStartOpen(touchedPosition, MotionEvent.ACTION_MOVE, false);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!swiping && ev.getActionMasked() == MotionEvent.ACTION_MOVE && isHorizontalSwipe(ev)) {
            startSwipe();
            // When the list already held the touch, a copy sent as ACTION_CANCEL makes ListView
            // drop its pending press and scroll before the swipe takes over.
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
        }
        View front = swiping ? getFrontView(touchedPosition) : null;
        if (front == null) {
            // Not swiping, or the row went off screen: normal list handling.
            swiping = false;
            return super.onTouchEvent(ev);
        }
        int distance = getOpenDistance(touchedPosition);
        // The offset is the finger's movement added to where the row started; for an open row with
        // distance 120, moving 50 right gives -70, and any value stays within [-120, 0].
        float start = touchedPosition == openedPosition ? -distance : 0;
        float x = Math.max(-distance, Math.min(0, start + ev.getX() - downX));
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                front.setTranslationX(x);
                if (listener != null) {
                    listener.onMove(touchedPosition, x);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                swiping = false;
                // Past half the distance opens: with distance 120, x = -70 opens since 70 > 60,
                // and x = -50 closes.
                boolean open = -x > distance / 2;
                boolean wasOpen = touchedPosition == openedPosition;
                front.animate().translationX(open ? -distance : 0).setDuration(150);
                openedPosition = open ? touchedPosition : INVALID_POSITION;
                // Callbacks fire only when the open state changed.
                if (listener != null && open != wasOpen) {
                    if (open) {
                        listener.onOpened(touchedPosition, false);
                    } else {
                        listener.onClosed(touchedPosition, false);
                    }
                }
                break;
            default:
                break;
        }
        return true;
    }
}
