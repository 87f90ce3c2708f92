/*
 * Serializable pair of two Strings, id and majorInfo, each with a plain getter and setter and no
 * validation.
 */
package com.zenmetro.doctor.c1x.beans;

import java.io.Serializable;

public class Major implements Serializable {
	private String id;
	private String majorInfo;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getMajorInfo() {
		return majorInfo;
	}
	public void setMajorInfo(String majorInfo) {
		this.majorInfo = majorInfo;
	}
	
}
