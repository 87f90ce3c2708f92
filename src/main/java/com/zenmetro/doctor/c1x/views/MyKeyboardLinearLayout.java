package com.zenmetro.doctor.c1x.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A root LinearLayout that reports its size changes, so a screen can tell the soft keyboard
 * opening (the height shrinks) from it closing (the height grows back).
 */
public class MyKeyboardLinearLayout extends LinearLayout {

    public interface KeyboardChangeListener {
        void onKeyboardChange(int w, int h, int oldw, int oldh);
    }

    private KeyboardChangeListener keyboardChangeListener;

    public MyKeyboardLinearLayout(Context context) {
        super(context);
    }

    public MyKeyboardLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnKeyboardChangeListener(KeyboardChangeListener listener) {
        keyboardChangeListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (keyboardChangeListener != null) {
            keyboardChangeListener.onKeyboardChange(w, h, oldw, oldh);
        }
    }
}
