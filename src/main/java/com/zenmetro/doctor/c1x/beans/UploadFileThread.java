/*
 * Thread subclass that keeps the Context given to its constructor; its run only delegates to
 * Thread.run.
 */
package com.zenmetro.doctor.c1x.beans;

import android.content.Context;

public class UploadFileThread extends Thread{

    private Context mContext;
    private String string;

    public UploadFileThread(Context mContext){
        this.mContext = mContext;
    }

    @Override
    public void run() {
        super.run();
    }
}
