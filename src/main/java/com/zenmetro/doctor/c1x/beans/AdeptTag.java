/*
 * Represents a tag with an id, an info text, a type text and a nullable Integer selection marker.
 * Equality and hashing use only id, adeptInfo and adeptType, so tags can be compared or used as
 * keys in hash-based collections.
 */
package com.zenmetro.doctor.c1x.beans;

import java.io.Serializable;

public class AdeptTag implements Serializable {
	private String id;

	public AdeptTag() {

	}

	private String adeptInfo;
	private String adeptType;
	
	public AdeptTag(String id, String adeptInfo, Integer orderId,
			Integer selected) {
		super();
		this.id = id;
		this.adeptInfo = adeptInfo;
		this.selected = selected;
		
	}

	public AdeptTag(String id, String adeptInfo) {
		super();
		this.id = id;
		this.adeptInfo = adeptInfo;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getAdeptInfo() {
		return adeptInfo;
	}

	public void setAdeptInfo(String adeptInfo) {
		this.adeptInfo = adeptInfo;
	}

	public String getAdeptType() {
		return adeptType;
	}

	public void setAdeptType(String adeptType) {
		this.adeptType = adeptType;
	}

	@Override
	public String toString() {
		return "AdeptTag [id=" + id + ", adeptInfo=" + adeptInfo
				+ ", adeptType=" + adeptType + "]";
	}
	
	
	public Integer selected;

	public Integer getSelected() {
		return selected;
	}

	public void setSelected(Integer selected) {
		this.selected = selected;
	}
	
	
	/**
	 * Returns true for the same instance; otherwise casts o and compares id, adeptInfo and
	 * adeptType with equals. selected is ignored, and a null o gives false.
	 */
	@Override
	public boolean equals(Object o) {
		boolean flag = false;
		if (o != null) {
			if (this == o) {
				flag = true;
			} else {
				AdeptTag at = (AdeptTag) o;
				if (this.getId().equals(at.getId())&&this.getAdeptInfo().equals(at.getAdeptInfo())&&this.getAdeptType().equals(at.getAdeptType())) {
					flag = true;
				}
			}
			
		}
		return flag;
	}

	/**
	 * Mixes the same three fields that equals uses, with multiplier 31 and null counted as 0; for
	 * example, id "a" (hash 97) with both other fields null gives 97*31*31 = 93217.
	 */
	@Override
	public int hashCode() {
		int result = id == null ? 0 : id.hashCode();
		result = 31 * result + (adeptInfo == null ? 0 : adeptInfo.hashCode());
		result = 31 * result + (adeptType == null ? 0 : adeptType.hashCode());
		return result;
	}
	
}
