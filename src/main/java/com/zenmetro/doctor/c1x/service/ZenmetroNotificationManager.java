/*
 * Wraps NotificationManager to keep one notification, identified by notificationID, which is
 * rebuilt and re-posted as a download advances; each notify call replaces the previous one. A show
 * method must run first, because changeProgressStatus and changeContentIntent dereference the
 * notification field. contentIntent and titleStr are shared state that the rebuilding methods
 * read. Since changeContentIntent does not call notify, its effect appears on screen only at the
 * next rebuild. Every build reuses when, so the timestamp stays fixed from construction.
 */
package com.zenmetro.doctor.c1x.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.widget.RemoteViews;

import com.zenmetro.doctor.c1x.R;

public class ZenmetroNotificationManager {


    /**
     * Same values as the download thread's codes; changeProgressStatus tests against
     * DOWNLOAD_FAIL.
     */
    public static final int DOWNLOAD_FAIL = -1;
    public static final int DOWNLOAD_COMPLETE = -2;
    Context mContext;
    int iconID;
    String titleStr;
    String contentStr;
    public Notification notification;
    long when = System.currentTimeMillis(); //notification显示时间
    NotificationManager nm;
    RemoteViews remoteView = null;
    PendingIntent contentIntent;
    int notificationID;

    public ZenmetroNotificationManager(Context context, PendingIntent contentIntent, int ID) {
        mContext = context;
        notificationID = ID;
        this.contentIntent = contentIntent;
        nm = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
    }


    /**
     * 显示带进度条的自定义布局通知
     */
    public void showCustomizeNotification(int iconID, String titleStr, int layoutId) {
        // Kept for later rebuilds by changeNotificationText.
        this.titleStr = titleStr;
        if (notification != null) {
            notification.contentIntent = contentIntent;
        }
        notification = new Notification.Builder(mContext).setAutoCancel(true)
                .setContentTitle(titleStr)
                .setContentIntent(contentIntent)
                .setSmallIcon(R.drawable.ic_launcher1)
                .setWhen(when).build();
        notification.flags = Notification.FLAG_ONLY_ALERT_ONCE;
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        // The custom layout is built and attached only while remoteView is null, with its progress
        // bar starting at 0 of 100.
        if (remoteView == null) {
            remoteView = new RemoteViews(mContext.getPackageName(), layoutId);
            remoteView.setImageViewResource(R.id.notefication_logo_image, iconID);
            remoteView.setTextViewText(R.id.notefication_layout_tip_text, titleStr);
            remoteView.setTextViewText(R.id.update_text, "开始下载");
            remoteView.setProgressBar(R.id.update_progress, 100, 0, false);
            notification.contentView = remoteView;
        }
        nm.notify(notificationID, notification);
    }

    /**
     * Updates the layout only when the current notification carries a custom content view. -1
     * shows the failure text, 100 the completion text and any other value the percentage, and the
     * bar is set to the same value.
     */
    public void changeProgressStatus(int progress) {
        if (notification.contentView != null) {
            if (progress == DOWNLOAD_FAIL) {
                notification.contentView.setTextViewText(R.id.update_text, "下载失败！ ");
            } else if (progress == 100) {
                notification.contentView.setTextViewText(R.id.update_text, "下载完成，请点击安装");
            } else {
                notification.contentView.setTextViewText(R.id.update_text, "进度(" + progress + "%) : ");
            }
            notification.contentView.setProgressBar(R.id.update_progress, 100, progress, false);
        }
        notification.contentIntent = contentIntent;
        nm.notify(notificationID, notification);
    }

    public void changeContentIntent(PendingIntent contentIntent) {
        this.contentIntent = contentIntent;
        notification.contentIntent = contentIntent;
    }

    public void changeNotificationText(String content) {
        // Rebuilds from scratch, so a custom view, flags or defaults set on the previous
        // notification are not carried over.
        notification = new Notification.Builder(mContext).setAutoCancel(true)
                .setContentTitle(titleStr)
                .setContentText(content)
                .setContentIntent(contentIntent)
                .setSmallIcon(R.drawable.ic_launcher1)
                .setWhen(when).build();
        nm.notify(notificationID, notification);
    }

    public void showAndroidNotification() {
        // Sets the title that changeNotificationText reuses; the notification starts at 0%.
        titleStr = "彩带医生";

        notification = new Notification.Builder(mContext).setAutoCancel(true)
                .setContentTitle("彩带医生")
                .setContentInfo("开始下载")
                .setContentText("0%")
                .setContentIntent(contentIntent)
                .setSmallIcon(R.drawable.ic_launcher1)
                .setWhen(when).build();
        nm.notify(notificationID, notification);
    }

    public void updateProgressInt(int progress) {
        // Only the percentage text changes. Title, content intent and timestamp come from fields,
        // so repeated calls replace the same notification.
        notification = new Notification.Builder(mContext).setAutoCancel(true)
                .setContentTitle("彩带医生")
                .setContentInfo("正在下载")
                .setContentText(progress + "%")
                .setContentIntent(contentIntent)
                .setSmallIcon(R.drawable.ic_launcher1)
                .setWhen(when).build();
        nm.notify(notificationID, notification);
    }


    public void removeNotification() {
        // Cancels by ID, so whatever notification currently uses notificationID disappears.
        nm.cancel(notificationID);
    }

}
