/*
 * Holds one notification: an int id, a time string, an int read flag and the text. It is
 * Serializable with a fixed UID of 1L, so all four fields go along whenever an instance is
 * serialized.
 */
package com.drarodor.cloud2.activity.bean;

import java.io.Serializable;

/**
 * 用药提醒通知，存于数据库，通过Intent以Serializable传给闹钟广播
 */
public class NotificationDetailBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private int notificationId;// 通知id
    private String time;// 提醒时间
    /**
     * An int flag that starts at 0 for a new instance; the setter takes any int.
     */
    private int isRead;// 是否已读
    private String context;// 通知内容

    public int getNotificationId() {
        return notificationId;
    }

    public void setNotificationId(int notificationId) {
        this.notificationId = notificationId;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getIsRead() {
        return isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }
}
