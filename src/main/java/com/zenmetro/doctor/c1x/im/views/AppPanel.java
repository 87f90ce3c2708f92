/*
 * Holds one lazily built emoji grid in a vertical layout and shows or hides itself through its own
 * visibility. The listener is kept in a field, so a listener set before the grid exists reaches it
 * when swicthToPanel first builds it. releaseAppPanel drops the grid and the listener, so the next
 * swicthToPanel builds a fresh grid.
 */
package com.zenmetro.doctor.c1x.im.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * The chat footer's panel under the input line. Its one panel is the emoji grid, built the first
 * time the panel is shown.
 */
public class AppPanel extends LinearLayout {

    public static final String APP_PANEL_NAME_DEFAULT = "emoji";

    private EmojiGrid emojiGrid;
    private EmojiGrid.OnEmojiItemClickListener onEmojiItemClickListener;

    public AppPanel(Context context) {
        this(context, null);
    }

    public AppPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setOnEmojiItemClickListener(EmojiGrid.OnEmojiItemClickListener listener) {
        onEmojiItemClickListener = listener;
        if (emojiGrid != null) {
            emojiGrid.setOnEmojiItemClickListener(listener);
        }
    }

    /** Shows the named panel; APP_PANEL_NAME_DEFAULT is the emoji grid. */
    public void swicthToPanel(String panelName) {
        // Only the emoji name builds the grid, and only once; any other name, or a later call,
        // just makes the panel visible.
        if (APP_PANEL_NAME_DEFAULT.equals(panelName) && emojiGrid == null) {
            emojiGrid = new EmojiGrid(getContext());
            emojiGrid.setOnEmojiItemClickListener(onEmojiItemClickListener);
            // 200 dp in pixels, e.g. 400 px at density 2.0.
            int height = (int) (200 * getResources().getDisplayMetrics().density);
            addView(emojiGrid, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        }
        setVisibility(VISIBLE);
    }

    public boolean isPanelVisible() {
        return getVisibility() == VISIBLE;
    }

    public void setPanelGone() {
        setVisibility(GONE);
    }

    /**
     * After this, the listener must be set again before a new grid reports taps.
     */
    public void releaseAppPanel() {
        removeAllViews();
        emojiGrid = null;
        onEmojiItemClickListener = null;
    }
}
