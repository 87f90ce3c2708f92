/*
 * Forwards the new vertical offset of every scroll change to a single listener, after ScrollView
 * has handled the change.
 */
package com.zenmetro.doctor.c1x.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that reports its vertical scroll position to an OnScrollListener.
 */
public class MyScrollView extends ScrollView {

    public interface OnScrollListener {
        void onScroll(int scrollY);
    }

    private OnScrollListener onScrollListener;

    public MyScrollView(Context context) {
        super(context);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollListener(OnScrollListener listener) {
        onScrollListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Runs for every change, whether from a drag, a fling or a programmatic scroll; t is the
        // new top offset in pixels.
        if (onScrollListener != null) {
            onScrollListener.onScroll(t);
        }
    }
}
