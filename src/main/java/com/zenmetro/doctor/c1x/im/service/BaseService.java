/*
 * Serves as the shared base of the chat service. It reads the logged-in doctor, hospital and
 * config beans from the application's stored managers and owns the notification manager used for
 * new-message notifications. onCreate must run before notifyClient or clearNotification, because
 * it fetches that manager and, from API 26, creates the silent channel that the builder posts to.
 * Each conversation has its own notification, tagged with the sender jid under a shared id, so
 * posting again replaces that conversation's notification and clearing removes only that one.
 */
package com.zenmetro.doctor.c1x.im.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.zenmetro.doctor.c1x.MainActivity;
import com.zenmetro.doctor.c1x.R;
import com.zenmetro.doctor.c1x.beans.ConfigBean;
import com.zenmetro.doctor.c1x.beans.DoctorBean;
import com.zenmetro.doctor.c1x.beans.HospitalBean;
import com.zenmetro.doctor.c1x.im.ZenmetroApplication;

/**
 * Base of the chat service: the stored account beans and the new-message notifications, one per
 * conversation (tagged with the sender jid).
 */
public abstract class BaseService extends Service {

    protected static final int SERVICE_NOTIFICATION = 1;
    private static final int MESSAGE_NOTIFICATION = 2;
    private static final String CHANNEL_ID = "im_messages";

    private NotificationManager mNotificationManager;

    @Override
    public void onCreate() {
        super.onCreate();
        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only from API 26; creating a channel whose id already exists
        // leaves its user-visible settings as they are.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // silent: XXService plays the new-message sound and vibrates as the settings say
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT);
            channel.setSound(null, null);
            mNotificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * SmackImpl treats a null result here as "no doctor account" and falls back to
     * getHospitalBean.
     */
    public DoctorBean getDoctorBean() {
        return (DoctorBean) ZenmetroApplication.docSpManager.getObject("doctor");
    }

    public HospitalBean getHospitalBean() {
        return (HospitalBean) ZenmetroApplication.hosSpManager.getObject("hospital");
    }

    public ConfigBean getConfigBean() {
        return (ConfigBean) ZenmetroApplication.configSpManager.getObject("configBean");
    }

    /**
     * Posts the new-message notification of one conversation; nothing is posted when a bound
     * screen shows that conversation (showNotification false).
     */
    protected void notifyClient(String from, String name, String message, boolean showNotification, int contentType) {
        if (!showNotification) {
            return;
        }
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT makes all conversations share one PendingIntent,
        // which brings up MainActivity and clears the activities above an existing instance.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new Notification.Builder(this, CHANNEL_ID) : new Notification.Builder(this);
        Notification notification = builder
                .setSmallIcon(R.drawable.ic_launcher1)
                .setContentTitle(name != null ? name : from)
                .setContentText(message)
                .setTicker(message)
                .setAutoCancel(true)
                .setWhen(System.currentTimeMillis())
                .setContentIntent(contentIntent)
                .build();
        // Tag and id together identify the notification: a second message from the same jid
        // replaces the first, while a different jid adds a separate notification.
        mNotificationManager.notify(from, MESSAGE_NOTIFICATION, notification);
    }

    protected void clearNotification(String jid) {
        // Cancels only the notification tagged with this jid; other conversations keep theirs.
        mNotificationManager.cancel(jid, MESSAGE_NOTIFICATION);
    }
}
