/*
 * A ViewDragHelper does the dragging: onInterceptTouchEvent and onTouchEvent feed it events,
 * DragCallback limits it to the surface and to horizontal moves within the bottom view's width,
 * and computeScroll advances its settle animations frame by frame. The surface's left edge is kept
 * in surfaceLeft, which the callback writes while the surface moves and close writes when it
 * shuts. onLayout reapplies it, so a relayout does not snap an open row shut. onTouchEvent also
 * uses the touch slop to tell taps from drags, then either closes the row or passes an item click
 * up to the list. With fewer than two children no dragging happens.
 */
package com.zenmetro.doctor.c1x.views.pulltorefresh;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.FrameLayout;

/**
 * A list row that slides open. The first child is the bottom view, kept at the right edge; the
 * last child is the surface. Dragging the surface to the left reveals the bottom view; a release
 * past half its width leaves the row open, otherwise it closes. A tap on an open row closes it; a
 * tap on a closed row is an item click of the enclosing list.
 */
public class SwipeLayout extends FrameLayout {

    private final ViewDragHelper dragHelper;
    private final int touchSlop;
    /**
     * Last left edge of the surface, between getPaddingLeft() minus the drag distance (open) and
     * getPaddingLeft() (closed); the tap test in onTouchEvent compares it with getPaddingLeft() to
     * know whether the row is open.
     */
    private int surfaceLeft;
    private float downX, downY;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        dragHelper = ViewDragHelper.create(this, new DragCallback());
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    private View getSurfaceView() {
        return getChildCount() > 0 ? getChildAt(getChildCount() - 1) : null;
    }

    /**
     * Width of the bottom view, or 0 with fewer than two children, which also keeps the helper
     * from starting a drag.
     */
    private int getDragDistance() {
        return getChildCount() > 1 ? getChildAt(0).getWidth() : 0;
    }

    /** Slides the surface back over the bottom view. */
    public void close() {
        View surface = getSurfaceView();
        if (surface == null) {
            return;
        }
        // Before the first layout, or when the surface already sits at the closed position, it is
        // moved directly instead of animated.
        if (isLaidOut() && dragHelper.smoothSlideViewTo(surface, getPaddingLeft(), surface.getTop())) {
            ViewCompat.postInvalidateOnAnimation(this);
        } else {
            surface.offsetLeftAndRight(getPaddingLeft() - surface.getLeft());
        }
        surfaceLeft = getPaddingLeft();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (getChildCount() < 2) {
            return;
        }
        View bottomView = getChildAt(0);
        int r = getWidth() - getPaddingRight();
        // Pins the bottom view to the right inner edge at its measured width, e.g. width 400,
        // right padding 0 and a 120 wide bottom view give left 280 and right 400.
        bottomView.layout(r - bottomView.getMeasuredWidth(), bottomView.getTop(), r, bottomView.getBottom());
        View surface = getSurfaceView();
        // super.onLayout puts the surface back at its gravity position, so the saved offset is
        // clamped to the current drag range and reapplied; with left padding 0 and a 120 wide
        // bottom view, surfaceLeft is kept in [-120, 0].
        surfaceLeft = Math.max(getPaddingLeft() - getDragDistance(), Math.min(getPaddingLeft(), surfaceLeft));
        surface.offsetLeftAndRight(surfaceLeft - surface.getLeft());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return getChildCount() > 1 && dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getChildCount() < 2) {
            return super.onTouchEvent(event);
        }
        dragHelper.processTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(event.getX() - downX) > touchSlop) {
                    // Keeps an enclosing list from scrolling while the row is dragged.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_UP:
                // Only a touch that stayed within the slop on both axes counts as a tap; a drag
                // ends here without a click.
                if (Math.abs(event.getX() - downX) < touchSlop && Math.abs(event.getY() - downY) < touchSlop) {
                    if (surfaceLeft != getPaddingLeft()) {
                        close();
                    } else {
                        performRowClick();
                    }
                }
                break;
            default:
                break;
        }
        return true;
    }

    private void performRowClick() {
        View row = this;
        ViewParent parent = getParent();
        // Climbs until the parent is an AdapterView, so row ends as the list's direct child, the
        // view getPositionForView works with; without an enclosing AdapterView nothing happens.
        while (parent instanceof View && !(parent instanceof AdapterView)) {
            row = (View) parent;
            parent = parent.getParent();
        }
        if (parent instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) parent;
            int position = list.getPositionForView(row);
            if (position != AdapterView.INVALID_POSITION) {
                list.performItemClick(row, position, list.getItemIdAtPosition(position));
            }
        }
    }

    @Override
    public void computeScroll() {
        // Keeps a settle started by close or onViewReleased going: while the helper still moves
        // the surface, another frame is requested.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return child == getSurfaceView();
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return getDragDistance();
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            return Math.max(getPaddingLeft() - getDragDistance(), Math.min(getPaddingLeft(), left));
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            // Returning the current top keeps the surface from moving vertically.
            return child.getTop();
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            // Keeps surfaceLeft in step with every move, including each frame of a settle.
            surfaceLeft = left;
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            int open = getPaddingLeft() - getDragDistance();
            // A leftward fling opens and a rightward one closes; with no velocity the position
            // decides. With left padding 0 and a 120 wide bottom view, open is -120 and a release
            // at -70 opens, since -70 < -60.
            boolean toOpen = xvel < 0 || (xvel == 0 && releasedChild.getLeft() < getPaddingLeft() - getDragDistance() / 2);
            dragHelper.settleCapturedViewAt(toOpen ? open : getPaddingLeft(), releasedChild.getTop());
            ViewCompat.postInvalidateOnAnimation(SwipeLayout.this);
        }
    }
}
