/*
 * Shows a seven-column grid whose adapter has one cell per EmoticonUtil emoji plus a trailing
 * delete cell, and sends each tap to the listener according to its position. The constructor
 * fetches the emoji list once, and both the adapter and the click handler read that list.
 * Positions 0 to size-1 are emoji and position size is the delete cell.
 */
package com.zenmetro.doctor.c1x.im.views;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.zenmetro.doctor.c1x.im.utils.EmoticonUtil;

import java.util.List;

/**
 * A grid of the emoji of EmoticonUtil with a delete key as its last cell. A tap reports the
 * emoji's index and text, or the delete key, to the OnEmojiItemClickListener.
 */
public class EmojiGrid extends GridView {

    public interface OnEmojiItemClickListener {
        void onEmojiItemClick(int emojiId, String emojiName);

        void onEmojiDelClick();
    }

    /**
     * Backspace symbol, shown only as the last cell's text; the listener gets no text for it.
     */
    private static final String DELETE_KEY = "\u232B";

    private final List<String> emojis;
    private OnEmojiItemClickListener listener;

    public EmojiGrid(Context context) {
        super(context);
        EmoticonUtil.initEmoji();
        emojis = EmoticonUtil.getEmojis();
        setNumColumns(7);
        setGravity(Gravity.CENTER);
        setAdapter(new EmojiAdapter());
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap is ignored while no listener is set, so a listener set later still
                // receives the taps that follow.
                if (listener == null) {
                    return;
                }
                // With the 34 emoji there are 35 cells: position 34 deletes, and position 0
                // reports index 0 with its text.
                if (position == emojis.size()) {
                    listener.onEmojiDelClick();
                } else {
                    listener.onEmojiItemClick(position, emojis.get(position));
                }
            }
        });
    }

    public void setOnEmojiItemClickListener(OnEmojiItemClickListener listener) {
        this.listener = listener;
    }

    private class EmojiAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The extra cell is the delete key.
            return emojis.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            return position < emojis.size() ? emojis.get(position) : DELETE_KEY;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Every cell comes from the branch below as a TextView, so a recycled view can be cast
            // and reused, with only its text changed.
            TextView cell = (TextView) convertView;
            if (cell == null) {
                cell = new TextView(getContext());
                cell.setGravity(Gravity.CENTER);
                cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                // 6 dp of top and bottom padding, e.g. 12 px at density 2.0.
                int pad = (int) (6 * getResources().getDisplayMetrics().density);
                cell.setPadding(0, pad, 0, pad);
            }
            cell.setText((String) getItem(position));
            return cell;
        }
    }
}
