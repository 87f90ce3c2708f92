/*
 * Turns each change notification into an empty message with code 0x1a on the handler given at
 * construction. The reaction to a change therefore lives in that handler's message handling, which
 * must check for that code.
 */
package com.zenmetro.doctor.c1x.broadcast;

import android.database.ContentObserver;
import android.os.Handler;

public class ImageUpdateContentObserver extends ContentObserver {

    private Handler mHandler;
    private int IMG_UPDATE_CONTENT = 0x1a;

    public ImageUpdateContentObserver(Handler handler) {
        super(handler);
        mHandler = handler;
    }

    @Override
    public void onChange(boolean selfChange) {
        mHandler.sendEmptyMessage(IMG_UPDATE_CONTENT);
    }

}
