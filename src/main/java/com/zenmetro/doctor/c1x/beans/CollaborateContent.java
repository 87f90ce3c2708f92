/*
 * Groups one collaboration content entry, made of an id, a skill tag held as an AdeptTag, a
 * description text and a list of OptionBean choices, all set and read through plain accessors.
 */
package com.zenmetro.doctor.c1x.beans;

import java.io.Serializable;
import java.util.List;

public class CollaborateContent implements Serializable {

	/**
	 * id
	 */
	private String id;
	
	/**
	 * 技能标签
	 */
	private AdeptTag mAdeptTag;
	
	/**
	 * 技能描述
	 */
	private String content;
	
	/**
	 * 选项bean
	 */
	private List<OptionBean> mOptionBeans;
	
	public CollaborateContent() {
	}
	
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public AdeptTag getAdeptTag() {
		return mAdeptTag;
	}

	public void setAdeptTag(AdeptTag mAdeptTag) {
		this.mAdeptTag = mAdeptTag;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * Returns the stored list itself, so changes made through it affect this object; the value is
	 * null until setOptionBeans is called.
	 */
	public List<OptionBean> getOptionBeans() {
		return mOptionBeans;
	}

	public void setOptionBeans(List<OptionBean> mOptionBeans) {
		this.mOptionBeans = mOptionBeans;
	}

}
