/*
 * Stores one contact's uid, mobile number, photo URL, jid, realname and full_name, relationship
 * code and title, and a sortChat string, with the setters placed first and the getters after.
 * Nothing is validated, and the class is not Serializable. Each getter returns the value last set,
 * or null (0 for relationship) before that.
 */
package com.zenmetro.doctor.c1x.beans;

/**
 * 联系人实体类
 */
public class Contactor {
	
    private String uid;
    private String mobile;
    private String user_photo_url;
    private String jid;
    private String realname;
    private String relationship_title;
    private String full_name;
    /**
     * The int code and the relationship_title text are set separately, and nothing keeps them in
     * agreement.
     */
    private int relationship;
    /**
     * Kept as a plain String; this class defines no comparison or ordering on it.
     */
    private String sortChat;
    

	public String getSortChat() {
		return sortChat;
	}
	public void setSortChat(String sortChat) {
		this.sortChat = sortChat;
	}
	public void setRelationship(int relationship) {
		this.relationship = relationship;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public void setUser_photo_url(String user_photo_url) {
		this.user_photo_url = user_photo_url;
	}
	public void setJid(String jid) {
		this.jid = jid;
	}
	public void setRealname(String realname) {
		this.realname = realname;
	}
	public void setRelationship_title(String relationship_title) {
		this.relationship_title = relationship_title;
	}
	public void setFull_name(String full_name) {
		this.full_name = full_name;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public int getRelationship() {
		return relationship;
	}
	public String getUid() {
		return uid;
	}
	public String getUser_photo_url() {
		return user_photo_url;
	}
	public String getJid() {
		return jid;
	}
	public String getRealname() {
		return realname;
	}
	public String getRelationship_title() {
		return relationship_title;
	}
	public String getFull_name() {
		return full_name;
	}
	public String getMobile() {
		return mobile;
	}
}
