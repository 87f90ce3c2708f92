/*
 * Serializable entry for one conversation contact, holding who sent the last message, the recent
 * message text and time, the unread count, and a patient or a doctor record. messageType separates
 * one-to-one chats from group chats through MESSAGE_TYPE_ONE and MESSAGE_TYPE_MORE, and listType
 * separates patients from others through YES_USER and NOT_USER. Identity rests on senderJid alone:
 * equals and hashCode both use it, so hash sets and list lookups treat entries from the same
 * sender as one.
 */
package com.zenmetro.doctor.c1x.im.bean;

import com.zenmetro.doctor.c1x.beans.DoctorBean;
import com.zenmetro.doctor.c1x.beans.SickBean;

import java.io.Serializable;

public class RosterBean implements Serializable {

	private String id;
	private String uid;
	private String name;
	private String groupName;
	private String exinfo;
	private String headImage;
	private String senderJid;
	private String time;
	private int unReadNum;
	private String recentMessage;
	/**
	 * type, messageType and actionType are three separate ints; only messageType has constants
	 * defined here.
	 */
	private int type;//消息的类型。
	private int messageType;// 消息的类型。 单人聊天 和 群聊
	private int actionType;// 消息的类型。
	/**
	 * Stored as a long alongside the time string; nothing here keeps the two in step.
	 */
	private long lastTime;
	/**
	 * Kept as an int flag rather than a boolean.
	 */
	private int isFromme;
	private int mediaType;

	public static final int MESSAGE_TYPE_ONE = 1;//单人聊天
	public static final int MESSAGE_TYPE_MORE = 2;// 群聊

	/**
	 * Expected values are the NOT_USER and YES_USER constants below.
	 */
	private int listType;// 显示时的分类。 客户 或 患者
	public static final int NOT_USER = 0;//不是患者（客户、医生）
	public static final int YES_USER = 1;//患者

	/**
	 * sickBean and doctorBean are independent fields; both can be set, or both can be null.
	 */
	private SickBean sickBean;
	private DoctorBean doctorBean;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getExinfo() {
		return exinfo;
	}

	public void setExinfo(String exinfo) {
		this.exinfo = exinfo;
	}

	public String getHeadImage() {
		return headImage;
	}

	public void setHeadImage(String headImage) {
		this.headImage = headImage;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public int getUnReadNum() {
		return unReadNum;
	}

	public void setUnReadNum(int unReadNum) {
		this.unReadNum = unReadNum;
	}

	public String getRecentMessage() {
		return recentMessage;
	}

	public void setRecentMessage(String recentMessage) {
		this.recentMessage = recentMessage;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public long getLastTime() {
		return lastTime;
	}

	public void setLastTime(long lastTime) {
		this.lastTime = lastTime;
	}

	public int getMessageType() {
		return messageType;
	}

	public void setMessageType(int messageType) {
		this.messageType = messageType;
	}

	public void setSenderJid(String senderJid) {
		this.senderJid = senderJid;
	}

	public String getSenderJid() {
		return this.senderJid;
	}


	@Override
	public boolean equals(Object o) {
		// Two RosterBeans are equal when their senderJids match, whatever their names, counts or
		// messages; for example, two entries for the same jid with unread counts 3 and 0 are
		// equal.
		if (o instanceof RosterBean) {
			RosterBean u = (RosterBean) o;
			return this.senderJid.equals(u.senderJid);
		}
		// For any other type, null included, this falls to Object's identity test and yields
		// false.
		return super.equals(o);
	}

	@Override
	public int hashCode() {
		// A null jid hashes to 0; hashing only the jid matches the jid-only equality, so equal
		// entries share a hash.
		return senderJid == null ? 0 : senderJid.hashCode();
	}

	public int getActionType() {
		return actionType;
	}

	public void setActionType(int actionType) {
		this.actionType = actionType;
	}

	public int getIsFromme() {
		return isFromme;
	}

	public void setIsFromme(int isFromme) {
		this.isFromme = isFromme;
	}


	public int getListType() {
		return listType;
	}


	public void setListType(int listType) {
		this.listType = listType;
	}


	public int getMediaType() {
		return mediaType;
	}

	public void setMediaType(int mediaType) {
		this.mediaType = mediaType;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public SickBean getSickBean() {
		return sickBean;
	}

	public void setSickBean(SickBean sickBean) {
		this.sickBean = sickBean;
	}

	public DoctorBean getDoctorBean() {
		return doctorBean;
	}

	public void setDoctorBean(DoctorBean doctorBean) {
		this.doctorBean = doctorBean;
	}

	@Override
	public String toString() {
		// Nested beans are printed through their own toString.
		return "RosterBean [id=" + id + ", uid=" + uid + ", name=" + name
				+ ", groupName=" + groupName + ", exinfo=" + exinfo
				+ ", headImage=" + headImage + ", senderJid=" + senderJid
				+ ", time=" + time + ", unReadNum=" + unReadNum
				+ ", recentMessage=" + recentMessage + ", type=" + type
				+ ", messageType=" + messageType + ", actionType="
				+ actionType + ", lastTime=" + lastTime + ", isFromme="
				+ isFromme + ", listType=" + listType + ", mediaType="
				+ mediaType + ", sickBean=" + sickBean + ", doctorBean="
				+ doctorBean + "]";
	}


}
