/*
 * Serializable tag with an id, a message type, a message text and a selected flag.
 */
package com.zenmetro.doctor.c1x.beans;

import java.io.Serializable;

public class MessageTag implements Serializable {
    private String id;
    private String messageType;
    private String msgInfo;
    /**
     * Integer rather than int, so selected is null until set and unboxing it to int without a
     * check throws NullPointerException.
     */
    private Integer selected;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMessageType() {
        return messageType;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public String getMsgInfo() {
        return msgInfo;
    }

    public void setMsgInfo(String msgInfo) {
        this.msgInfo = msgInfo;
    }

    public Integer getSelected() {
        return selected;
    }

    public void setSelected(Integer selected) {
        this.selected = selected;
    }
}
