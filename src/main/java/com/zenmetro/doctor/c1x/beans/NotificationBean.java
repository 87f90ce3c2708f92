/*
 * Plain record for one notification: who acted (operation_uid, realname, userType, user_photo_url,
 * isVip), what it concerns (entity_id with entity_type, feed_id with feed_type), an audit status,
 * a creation time and a link URL. Unlike most beans in this package it does not implement
 * Serializable, so it cannot be put into an Intent extra as a Serializable.
 */
package com.zenmetro.doctor.c1x.beans;

public class NotificationBean {
    /**
     * audit_status is a String, so checks against it must be string comparisons.
     */
    private String audit_status;
    private String create_time;
    private String entity_id;
    /**
     * entity_type, feed_type and userType are ints that read 0 when never set; the meaning of each
     * value is not defined in this class.
     */
    private int entity_type;
    private String feed_id;
    private int feed_type;
    private String id;
    private String link_url;
    private String operation_uid;
    private String realname;
    private int userType;
    private String user_photo_url;
    /**
     * isVip is a String and has a setter but no getter.
     */
    private String isVip;

    public String getAudit_status() {
        return audit_status;
    }

    public void setAudit_status(String audit_status) {
        this.audit_status = audit_status;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getEntity_id() {
        return entity_id;
    }

    public void setEntity_id(String entity_id) {
        this.entity_id = entity_id;
    }

    public int getEntity_type() {
        return entity_type;
    }

    public void setEntity_type(int entity_type) {
        this.entity_type = entity_type;
    }

    public String getFeed_id() {
        return feed_id;
    }

    public void setFeed_id(String feed_id) {
        this.feed_id = feed_id;
    }

    public int getFeed_type() {
        return feed_type;
    }

    public void setFeed_type(int feed_type) {
        this.feed_type = feed_type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLink_url() {
        return link_url;
    }

    public void setLink_url(String link_url) {
        this.link_url = link_url;
    }

    public String getOperation_uid() {
        return operation_uid;
    }

    public void setOperation_uid(String operation_uid) {
        this.operation_uid = operation_uid;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public String getUser_photo_url() {
        return user_photo_url;
    }

    public void setUser_photo_url(String user_photo_url) {
        this.user_photo_url = user_photo_url;
    }

    public void setIsVip(String isVip) {
        this.isVip = isVip;
    }
}
