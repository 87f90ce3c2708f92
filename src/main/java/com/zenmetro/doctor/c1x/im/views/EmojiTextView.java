package com.zenmetro.doctor.c1x.im.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Shows a chat message. Emoji travel in the text as Unicode characters (those of
 * EmoticonUtil.getEmojis()), which the font draws, so the message is shown as it is.
 */
public class EmojiTextView extends TextView {

    public EmojiTextView(Context context) {
        super(context);
    }

    public EmojiTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEmojiText(String text) {
        setText(text);
    }
}
