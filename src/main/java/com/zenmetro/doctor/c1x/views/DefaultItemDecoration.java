package com.zenmetro.doctor.c1x.views;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Gives every item of a RecyclerView the same offsets, in pixels, on its four sides.
 */
public class DefaultItemDecoration extends RecyclerView.ItemDecoration {

    private final int left, top, right, bottom;

    public DefaultItemDecoration(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(left, top, right, bottom);
    }
}
