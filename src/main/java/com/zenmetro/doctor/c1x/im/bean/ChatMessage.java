/*
 * Holds one chat message as plain mutable fields: who sent it and in which conversation, its text,
 * its media links and size, its state and its timestamps. Serializable lets a whole message go
 * into an Intent extra or Bundle. Every field is a primitive or a String, so default serialization
 * covers the whole object. Fields left unset read as 0 or null, so code that reads a message has
 * to handle null strings.
 */
package com.zenmetro.doctor.c1x.im.bean;

import java.io.Serializable;

public class ChatMessage implements Serializable {
    private int action;
    private String cid;
    /**
     * Stored as a long, while duration is also a long; this class sets no unit for either, so
     * readers must use the unit the writer used.
     */
    private long dateCreated;
    private long duration;
    /**
     * Three separate places hold a file: a local path, a remote URL and a remote thumbnail URL.
     * Any of them can be null.
     */
    private String filePath;
    private String fileThumbUrl;
    private String fileUrl;
    private String groupName;
    private String header;
    private int imState;
    /**
     * A 0/1 style int rather than a boolean. The class does not enforce which values are allowed.
     */
    private int isfromme;
    private int mediaType;
    private String messageContent;
    private String messageId;
    private int messageType;
    private String name;
    private String patient_header;
    private String patient_name;
    private String senderJid;
    private String uid;
    private int userType;
    /**
     * The pixel size of attached media, kept as ints. They stay 0 when no size was set.
     */
    private int video_height;
    private int video_width;
    /**
     * Can only be written through set_id, so a value assigned here stays inside the object.
     */
    private int _id;

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public long getDateCreated() {
        return dateCreated;
    }

    public void setDateCreated(long dateCreated) {
        this.dateCreated = dateCreated;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileThumbUrl() {
        return fileThumbUrl;
    }

    public void setFileThumbUrl(String fileThumbUrl) {
        this.fileThumbUrl = fileThumbUrl;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public int getImState() {
        return imState;
    }

    public void setImState(int imState) {
        this.imState = imState;
    }

    public int getIsfromme() {
        return isfromme;
    }

    public void setIsfromme(int isfromme) {
        this.isfromme = isfromme;
    }

    public int getMediaType() {
        return mediaType;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public String getMessageContent() {
        return messageContent;
    }

    public void setMessageContent(String messageContent) {
        this.messageContent = messageContent;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public int getMessageType() {
        return messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPatient_header() {
        return patient_header;
    }

    public void setPatient_header(String patient_header) {
        this.patient_header = patient_header;
    }

    public String getPatient_name() {
        return patient_name;
    }

    public void setPatient_name(String patient_name) {
        this.patient_name = patient_name;
    }

    public String getSenderJid() {
        return senderJid;
    }

    public void setSenderJid(String senderJid) {
        this.senderJid = senderJid;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public int getVideo_height() {
        return video_height;
    }

    public void setVideo_height(int video_height) {
        this.video_height = video_height;
    }

    public int getVideo_width() {
        return video_width;
    }

    public void setVideo_width(int video_width) {
        this.video_width = video_width;
    }

    public void set_id(int _id) {
        this._id = _id;
    }
}
