package com.zenmetro.doctor.c1x.views;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * A LinearLayoutManager for a RecyclerView nested in a list row or scroll view. With a
 * wrap_content size the RecyclerView is measured around all its items: recyclerview 28's
 * LinearLayoutManager auto-measures, so nothing needs overriding.
 */
public class FullyLinearLayoutManager extends LinearLayoutManager {

    public FullyLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
