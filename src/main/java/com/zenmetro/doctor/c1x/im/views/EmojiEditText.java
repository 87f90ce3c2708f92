package com.zenmetro.doctor.c1x.im.views;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

/**
 * The chat input. setEmojiText puts an emoji (a Unicode character from EmoticonUtil) at the
 * cursor, replacing any selection. getInputConnection lets the emoji panel send key events, such
 * as DEL, straight to this field.
 */
public class EmojiEditText extends EditText {

    private InputConnection inputConnection;

    public EmojiEditText(Context context) {
        super(context);
    }

    public EmojiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEmojiText(String emoji) {
        Editable text = getText();
        int start = Math.max(0, Math.min(getSelectionStart(), getSelectionEnd()));
        int end = Math.max(0, Math.max(getSelectionStart(), getSelectionEnd()));
        text.replace(start, end, emoji);
    }

    public InputConnection getInputConnection() {
        if (inputConnection == null) {
            inputConnection = new BaseInputConnection(this, true) {
                @Override
                public Editable getEditable() {
                    return getText();
                }

                @Override
                public boolean sendKeyEvent(KeyEvent event) {
                    return dispatchKeyEvent(event);
                }
            };
        }
        return inputConnection;
    }
}
