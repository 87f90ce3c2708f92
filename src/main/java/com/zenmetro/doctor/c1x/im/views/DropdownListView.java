package com.zenmetro.doctor.c1x.im.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The chat message list. Chat screens implement OnRefreshListenerHeader to reload the history.
 */
public class DropdownListView extends ListView {

    public interface OnRefreshListenerHeader {
        void onRefresh();
    }

    public DropdownListView(Context context) {
        super(context);
    }

    public DropdownListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
