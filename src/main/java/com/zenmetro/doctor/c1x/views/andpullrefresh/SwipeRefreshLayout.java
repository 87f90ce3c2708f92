package com.zenmetro.doctor.c1x.views.andpullrefresh;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;

/**
 * Pull down to refresh (the support library's spinner) and, in Mode.BOTH, pull up at the end of
 * the content to load more. A load shows a small spinner at the bottom until setLoading(false).
 */
public class SwipeRefreshLayout extends android.support.v4.widget.SwipeRefreshLayout {

    public interface OnRefreshListener extends android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener {
    }

    public interface OnLoadListener {
        void onLoad();
    }

    /** PULL_FROM_START: refresh only. BOTH: refresh and load more. */
    public enum Mode {
        PULL_FROM_START, BOTH
    }

    private Mode mode = Mode.BOTH;
    private OnLoadListener onLoadListener;
    private boolean loading;
    private ProgressBar footer;
    private final float loadDistance;
    private float lastY;
    private boolean loadFired;

    public SwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadDistance = 40 * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Added after the inflated content, so the support class still takes that content as its
        // target.
        footer = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleSmall);
        footer.setVisibility(loading ? VISIBLE : GONE);
        addView(footer);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        super.setOnRefreshListener(listener);
    }

    public void setOnLoadListener(OnLoadListener listener) {
        onLoadListener = listener;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    /** The four arguments are colour resource ids of the spinners. */
    public void setColor(int color1, int color2, int color3, int color4) {
        setColorSchemeResources(color1, color2, color3, color4);
        if (footer != null) {
            footer.setIndeterminateTintList(ColorStateList.valueOf(getResources().getColor(color1)));
        }
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
        if (footer != null) {
            footer.setVisibility(loading ? VISIBLE : GONE);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                loadFired = false;
                break;
            case MotionEvent.ACTION_MOVE:
                View target = getContent();
                if (target != null && target.canScrollVertically(1)) {
                    // The pull is measured from where the content reached its end.
                    lastY = ev.getY();
                } else if (!loadFired && canLoad() && lastY - ev.getY() > loadDistance) {
                    loadFired = true;
                    setLoading(true);
                    onLoadListener.onLoad();
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean canLoad() {
        return mode == Mode.BOTH && onLoadListener != null && isEnabled() && !loading && !isRefreshing();
    }

    /** The first child that is neither the support class's spinner (child 0) nor the footer. */
    private View getContent() {
        for (int i = 1; i < getChildCount(); i++) {
            if (getChildAt(i) != footer) {
                return getChildAt(i);
            }
        }
        return null;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (footer != null) {
            footer.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.AT_MOST));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (footer != null) {
            int w = footer.getMeasuredWidth();
            int h = footer.getMeasuredHeight();
            int x = (getMeasuredWidth() - w) / 2;
            int y = getMeasuredHeight() - getPaddingBottom() - h - h / 2;
            footer.layout(x, y, x + w, y + h);
        }
    }
}
