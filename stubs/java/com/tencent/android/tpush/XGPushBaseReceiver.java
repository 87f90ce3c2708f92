// Stand-in for the Tencent XG push SDK (not served by any registry): turns the push broadcasts (ACTION_PUSH_MESSAGE, ACTION_FEEDBACK with EXTRA_TYPE) into the receiver's callbacks.
// A message with a title is also shown as a notification, as the push service shows one; its click comes back as a click result.
package com.tencent.android.tpush;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

public abstract class XGPushBaseReceiver extends BroadcastReceiver {
    /** A text message: extras title, content, custom_content. */
    public static final String ACTION_PUSH_MESSAGE = "com.tencent.android.tpush.action.PUSH_MESSAGE";
    /** A result: extra type is one of the TYPE_* values, with the extras that result reads. */
    public static final String ACTION_FEEDBACK = "com.tencent.android.tpush.action.FEEDBACK";

    public static final String EXTRA_TYPE = "type";
    public static final String TYPE_REGISTER = "register";
    public static final String TYPE_UNREGISTER = "unregister";
    public static final String TYPE_SET_TAG = "set_tag";
    public static final String TYPE_DELETE_TAG = "delete_tag";
    public static final String TYPE_CLICK = "click";
    public static final String TYPE_SHOW = "show";

    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_CONTENT = "content";
    public static final String EXTRA_CUSTOM_CONTENT = "custom_content";
    /** long: 0 clicked, 2 cleared. */
    public static final String EXTRA_ACTION_TYPE = "action_type";
    public static final String EXTRA_MSG_ID = "msg_id";
    public static final String EXTRA_NOTIFICATION_ACTION_TYPE = "notification_action_type";
    public static final String EXTRA_ACTIVITY = "activity";
    public static final String EXTRA_ERROR_CODE = "error_code";
    public static final String EXTRA_TAG_NAME = "tag_name";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ACTION_PUSH_MESSAGE.equals(intent.getAction())) {
            // Here a message with a title is both shown as a notification and passed to
            // onTextMessage; in the real SDK, notification messages are shown by its own service
            // and onTextMessage receives only pass-through text messages.
            if (intent.getStringExtra(EXTRA_TITLE) != null) {
                showNotification(context, intent);
            }
            onTextMessage(context, new XGPushTextMessage(intent));
            return;
        }
        if (!ACTION_FEEDBACK.equals(intent.getAction())) {
            return;
        }
        String type = intent.getStringExtra(EXTRA_TYPE);
        int errorCode = intent.getIntExtra(EXTRA_ERROR_CODE, 0);
        String tagName = intent.getStringExtra(EXTRA_TAG_NAME);
        if (TYPE_REGISTER.equals(type)) {
            // The token comes from XGPushConfig, which makes it on this device on first use; in
            // the real SDK the token is issued by the push service when registration succeeds.
            onRegisterResult(context, errorCode, new XGPushRegisterResult(XGPushConfig.getToken(context)));
        } else if (TYPE_UNREGISTER.equals(type)) {
            onUnregisterResult(context, errorCode);
        } else if (TYPE_SET_TAG.equals(type)) {
            onSetTagResult(context, errorCode, tagName);
        } else if (TYPE_DELETE_TAG.equals(type)) {
            onDeleteTagResult(context, errorCode, tagName);
        } else if (TYPE_CLICK.equals(type)) {
            onNotifactionClickedResult(context, new XGPushClickedResult(intent));
        } else if (TYPE_SHOW.equals(type)) {
            onNotifactionShowedResult(context, new XGPushShowedResult(intent));
        }
    }

    private void showNotification(Context context, Intent message) {
        int id = (int) System.currentTimeMillis();
        Intent click = new Intent(message).setAction(ACTION_FEEDBACK).setPackage(context.getPackageName())
                .putExtra(EXTRA_TYPE, TYPE_CLICK).putExtra(EXTRA_ACTION_TYPE, 0L).putExtra(EXTRA_MSG_ID, (long) id);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel("xg_push", "push", NotificationManager.IMPORTANCE_DEFAULT));
        }
        manager.notify(id, new NotificationCompat.Builder(context, "xg_push")
                .setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(message.getStringExtra(EXTRA_TITLE))
                .setContentText(message.getStringExtra(EXTRA_CONTENT))
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getBroadcast(context, id, click,
                        PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0)))
                .build());
        onNotifactionShowedResult(context, new XGPushShowedResult(new Intent(click).putExtra(EXTRA_TYPE, TYPE_SHOW)));
    }

    public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message);

    public abstract void onUnregisterResult(Context context, int errorCode);

    public abstract void onSetTagResult(Context context, int errorCode, String tagName);

    public abstract void onDeleteTagResult(Context context, int errorCode, String tagName);

    public abstract void onTextMessage(Context context, XGPushTextMessage message);

    public abstract void onNotifactionClickedResult(Context context, XGPushClickedResult message);

    public abstract void onNotifactionShowedResult(Context context, XGPushShowedResult message);
}
