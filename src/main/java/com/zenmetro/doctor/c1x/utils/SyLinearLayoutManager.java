package com.zenmetro.doctor.c1x.utils;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * A vertical LinearLayoutManager for a RecyclerView inside a scroll view. With a wrap_content
 * height the RecyclerView is measured around all its items: recyclerview 28's LinearLayoutManager
 * auto-measures, so nothing needs overriding.
 */
public class SyLinearLayoutManager extends LinearLayoutManager {

    public SyLinearLayoutManager(Context context) {
        super(context);
    }
}
