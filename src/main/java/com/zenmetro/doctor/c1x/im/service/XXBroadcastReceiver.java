package com.zenmetro.doctor.c1x.im.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import java.util.ArrayList;

/**
 * Passes network changes on to the registered handlers (XXService) and, after the device boots,
 * starts XXService with its boot action so it logs in from the stored account.
 */
public class XXBroadcastReceiver extends BroadcastReceiver {

    public static final String BOOT_COMPLETED_ACTION = "com.zenmetro.action.BOOT_COMPLETED";

    public static ArrayList<EventHandler> mListeners = new ArrayList<EventHandler>();

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            for (EventHandler handler : new ArrayList<EventHandler>(mListeners)) {
                handler.onNetChange();
            }
        } else if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
            Intent service = new Intent(context, XXService.class);
            service.setAction(BOOT_COMPLETED_ACTION);
            context.startService(service);
        }
    }

    public interface EventHandler {
        void onNetChange();
    }
}
