/*
 * Serializable holder for one chat room's data: ids, name, icon, password, creation and update
 * times, user limit, type, member total and whether the current user created it. Apart from
 * if_creator, an int, every field, counts and times included, is kept as a String and passed
 * through unchanged by plain getters and setters.
 */
package com.zenmetro.doctor.c1x.im.bean;

import java.io.Serializable;

/**
 * With no declared serialVersionUID, the serialization id is derived from the class shape, so
 * adding or removing fields stops older serialized data from being read.
 */
public class RoomBean implements Serializable {

	private String id;
	private String jid;
	private String room_name;
	private String room_icon;
	private String password;
	private String create_time;
	private String max_users;
	private String room_type;
	private int if_creator;
	private String update_time;
	private String total;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getJid() {
		return jid;
	}

	public void setJid(String jid) {
		this.jid = jid;
	}

	public String getRoom_name() {
		return room_name;
	}

	public void setRoom_name(String room_name) {
		this.room_name = room_name;
	}

	public String getRoom_icon() {
		return room_icon;
	}

	public void setRoom_icon(String room_icon) {
		this.room_icon = room_icon;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public String getMax_users() {
		return max_users;
	}

	public void setMax_users(String max_users) {
		this.max_users = max_users;
	}

	public String getRoom_type() {
		return room_type;
	}

	public void setRoom_type(String room_type) {
		this.room_type = room_type;
	}

	public int getIf_creator() {
		return if_creator;
	}

	public void setIf_creator(int if_creator) {
		this.if_creator = if_creator;
	}

	public String getUpdate_time() {
		return update_time;
	}

	public void setUpdate_time(String update_time) {
		this.update_time = update_time;
	}

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}

}
