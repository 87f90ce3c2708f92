package com.zenmetro.doctor.c1x.im.views;

import android.view.View;
import android.widget.PopupWindow;

/**
 * The popup shown while a voice message is recorded. It takes no focus, so the hold-to-talk
 * button keeps receiving the finger's moves.
 */
public class RecordPopupWindow extends PopupWindow {

    public RecordPopupWindow(View contentView, int width, int height) {
        super(contentView, width, height, false);
    }
}
