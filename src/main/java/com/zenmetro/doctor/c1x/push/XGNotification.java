/*
 * Holds the fields of one push notification (title, content, message id, action type, target
 * activity and update time), which are filled through its setters; nothing in this class reads
 * them back.
 */
package com.zenmetro.doctor.c1x.push;

public class XGNotification {
    private String activity;
    private String content;
    /**
     * A long, so message ids beyond the int range still fit.
     */
    private long msg_id;
    private int notificationActionType;
    private String title;
    /**
     * Kept as text as received; it is never parsed here.
     */
    private String update_time;

    public void setActivity(String activity) {
        this.activity = activity;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setMsg_id(long msg_id) {
        this.msg_id = msg_id;
    }

    public void setNotificationActionType(int notificationActionType) {
        this.notificationActionType = notificationActionType;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }
}
