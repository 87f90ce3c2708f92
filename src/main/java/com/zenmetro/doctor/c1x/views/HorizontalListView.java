/*
 * Lays out every adapter item side by side in one row and moves them by shifting an offset, not by
 * scrolling the View. A data change sets a flag, and the next onMeasure rebuilds all children from
 * the adapter and totals their widths into contentWidth, which limits the offset. onLayout then
 * places the children from the left padding minus the offset. Drags and flings both go through
 * scrollTo, which clamps the offset and requests layout. Touches reach the shared GestureDetector
 * through onInterceptTouchEvent until a drag is claimed, and through onTouchEvent after that.
 */
package com.zenmetro.doctor.c1x.views;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.OverScroller;

/**
 * A list of the adapter's items in one row, scrolled sideways by dragging or flinging. A tap on an
 * item calls the OnItemClickListener. Every item view is kept (the adapters here are short).
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter adapter;
    /**
     * Set by the observer and cleared in onMeasure; while it is true the children no longer match
     * the adapter.
     */
    private boolean dataChanged;
    /**
     * Pixels the content is shifted left, kept within 0..getMaxScroll().
     */
    private int scrollOffset;
    /**
     * Sum of the children's measured widths from the last onMeasure, padding excluded.
     */
    private int contentWidth;
    /**
     * True once a gesture has been taken as a horizontal drag; onInterceptTouchEvent returns it,
     * so the rest of the gesture is routed to onTouchEvent.
     */
    private boolean scrolling;
    private final OverScroller scroller;
    private final GestureDetector gestureDetector;

    /**
     * Both callbacks mark the children stale and request layout, so any adapter change rebuilds
     * every item view on the next measure.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            dataChanged = true;
            requestLayout();
            invalidate();
        }

        @Override
        public void onInvalidated() {
            onChanged();
        }
    };

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new OverScroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A new touch stops any running fling and resets the drag state, so the next
                // gesture is judged afresh.
                scroller.forceFinished(true);
                scrolling = false;
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Until a drag has started, a mostly vertical move is left to the parent
                // (distanceX 3, distanceY 10 returns false); once scrolling, vertical drift no
                // longer ends the drag.
                if (!scrolling && Math.abs(distanceX) < Math.abs(distanceY)) {
                    return false;
                }
                scrolling = true;
                // Stops an enclosing list or scroll view from intercepting the rest of this
                // gesture.
                getParent().requestDisallowInterceptTouchEvent(true);
                // distanceX is the previous x minus the current x, so a finger moving left gives a
                // positive value and raises the offset.
                scrollTo(scrollOffset + (int) distanceX);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Velocity is negated because a leftward fling has negative velocityX but must
                // raise the offset; computeScroll steps the scroller within 0..getMaxScroll().
                scroller.fling(scrollOffset, 0, (int) -velocityX, 0, 0, getMaxScroll(), 0, 0);
                postInvalidateOnAnimation();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // A child's index equals its adapter position because onMeasure adds one view per
                // item in order, so i serves as both position and id lookup.
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (e.getX() >= child.getLeft() && e.getX() < child.getRight()
                            && e.getY() >= child.getTop() && e.getY() < child.getBottom()) {
                        performItemClick(child, i, adapter.getItemId(i));
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Moves the observer from the old adapter to the new one, so only the current adapter
        // triggers rebuilds.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        scrollOffset = 0;
        // Marks the children stale directly; with a null adapter the rebuild leaves no children.
        observer.onChanged();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    /** Scrolls the item at this position to the left edge. */
    @Override
    public void setSelection(int position) {
        // position indexes the children, which match adapter positions because every item has a
        // view.
        if (position >= 0 && position < getChildCount()) {
            // getLeft already includes the padding minus the offset; adding the offset and
            // removing the padding gives the item's place in the content, e.g. left 150, offset
            // 100, padding 10 → 240.
            scrollTo(getChildAt(position).getLeft() + scrollOffset - getPaddingLeft());
        }
    }

    private int getMaxScroll() {
        // Content width minus the inner width, never below zero; e.g. content 900, width 400,
        // padding 20+20 → 540.
        return Math.max(0, contentWidth - (getWidth() - getPaddingLeft() - getPaddingRight()));
    }

    private void scrollTo(int offset) {
        // Only a real change triggers layout, so dragging against an edge costs nothing.
        int clamped = Math.max(0, Math.min(getMaxScroll(), offset));
        if (clamped != scrollOffset) {
            scrollOffset = clamped;
            // The offset is applied in onLayout, so a layout pass and not just a redraw is needed
            // to move the children.
            requestLayout();
            invalidate();
        }
    }

    @Override
    public void computeScroll() {
        // Each frame of a fling takes the scroller's position and schedules another frame, until
        // computeScrollOffset returns false.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX());
            postInvalidateOnAnimation();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Drops every old child and creates a new view per item with no recycled convertView.
        if (dataChanged) {
            removeAllViewsInLayout();
            int count = adapter == null ? 0 : adapter.getCount();
            for (int i = 0; i < count; i++) {
                View child = adapter.getView(i, null, this);
                ViewGroup.LayoutParams lp = child.getLayoutParams();
                // The loop below reads lp without a null check, so each child must carry params
                // here.
                if (lp == null) {
                    lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                }
                // The true flag adds the view without requesting another layout while this measure
                // runs.
                addViewInLayout(child, -1, lp, true);
            }
            dataChanged = false;
        }
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int available = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
        // Children get the list's height limit less padding: EXACTLY stays exact, AT_MOST stays at
        // most, and an unbounded parent gives unbounded children.
        int childHeightSpec = heightMode == MeasureSpec.UNSPECIFIED
                ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                : MeasureSpec.makeMeasureSpec(Math.max(0, available), heightMode == MeasureSpec.EXACTLY ? MeasureSpec.EXACTLY : MeasureSpec.AT_MOST);
        int maxHeight = 0;
        contentWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            // Only a fixed positive width is honoured; WRAP_CONTENT and MATCH_PARENT are negative
            // constants, so both measure at natural width and items never shrink to fit.
            int widthSpec = lp.width > 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            int heightSpec = lp.height > 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY) : childHeightSpec;
            child.measure(widthSpec, heightSpec);
            contentWidth += child.getMeasuredWidth();
            maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
        }
        // Takes whatever width the parent offers; the height is the tallest child plus padding,
        // e.g. tallest 120, padding 8+8, AT_MOST 200 → 136.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
                resolveSize(maxHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Re-clamped because contentWidth or the width may have shrunk since the offset was set,
        // for example after items were removed.
        scrollOffset = Math.max(0, Math.min(getMaxScroll(), scrollOffset));
        int x = getPaddingLeft() - scrollOffset;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(x, getPaddingTop(), x + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Taps go on to the item views (so the release is not fed here); a sideways drag becomes a
        // scroll of this list.
        if (ev.getActionMasked() != MotionEvent.ACTION_UP) {
            gestureDetector.onTouchEvent(ev);
        }
        // Once this returns true, the ViewGroup cancels the touched child and sends the following
        // events, including the release, to onTouchEvent.
        return scrolling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Falls back to the AdapterView default when the detector does not consume the event, for
        // example a vertical move before any drag.
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }
}
