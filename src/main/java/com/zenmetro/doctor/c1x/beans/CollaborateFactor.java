/*
 * Collects the values that make up one collaboration condition: target, type, hospital attributes,
 * location, department, qualifications, chosen options and an optional custom key and value. Flags
 * mark the condition as required or custom. The class only stores these values, and each getter
 * returns whatever was last set, with no validation and no derived data. Single-value fields and
 * the list or map fields beside them, such as mHospitalProperty with mHospitalProperties and
 * mCities with cityMap, are set independently.
 */
package com.zenmetro.doctor.c1x.beans;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class CollaborateFactor implements Serializable {
	/**
	 * id
	 */
	private String id;

	/**
	 * key
	 */
	private String key = "";

	/**
	 * 合作对象
	 */
	private int collaborObj;

	/**
	 * 合作类型
	 */
	private CollaborateType mCollaborateType;

	/**
	 * 医院属性
	 */
	private HospitalProperty mHospitalProperty;

	public List<HospitalProperty> getHospitalProperties() {
		return mHospitalProperties;
	}

	public void setHospitalProperties(List<HospitalProperty> mHospitalProperties) {
		this.mHospitalProperties = mHospitalProperties;
	}

	/**
	 * Kept separately from the single mHospitalProperty; setting one never updates the other.
	 */
	private List<HospitalProperty> mHospitalProperties;

	private List<OptionBean> mOptionBeans;

	/**
	 * 医院规模
	 */
	private HospitalScale mHospitalScale;

	/**
	 * 查询的城市
	 */
	private List<City> mCities;

	/**
	 * 查询的科室
	 */
	private DepartmentBean mDepartmentBean;

	/**
	 * 选择的选项bean
	 */
	private OptionBean mOptionBean;

	/**
	 * 专业bean
	 */
	private Major mMajor;

	/**
	 * 学历bean
	 */
	private Education mEducation;

	/**
	 * 工作年限bean
	 */
	private WorkAge mWorkAge;

	/**
	 * 是否必选
	 */
	private boolean isMust;

	/**
	 * 是否是自定义
	 */
	private boolean isCustom;

	/**
	 * 自定义的key名称
	 */
	private String customKey;

	/**
	 * 自定义的key值
	 */
	private String customValue;

	/**
	 * Maps a string key to a list of cities and is a separate store from mCities, so getCities
	 * does not reflect entries put here. The map is null until setCityMap is called.
	 */
	private Map<String, List<City>> cityMap;// 切换查询城市后保存查询后的城市

	/**
	 * Leaves key as an empty, non-null string, unlike the other String fields, which start null;
	 * numbers start at 0 and flags at false.
	 */
	public CollaborateFactor() {

	}

	/**
	 * Sets only key; every other field keeps its default.
	 */
	public CollaborateFactor(String key) {
		this.key = key;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public int getCollaborObj() {
		return collaborObj;
	}

	public void setCollaborObj(int collaborObj) {
		this.collaborObj = collaborObj;
	}

	public CollaborateType getCollaborateType() {
		return mCollaborateType;
	}

	public void setCollaborateType(CollaborateType mCollaborateType) {
		this.mCollaborateType = mCollaborateType;
	}

	public HospitalProperty getHospitalProperty() {
		return mHospitalProperty;
	}

	public void setHospitalProperty(HospitalProperty mHospitalProperty) {
		this.mHospitalProperty = mHospitalProperty;
	}

	public HospitalScale getHospitalScale() {
		return mHospitalScale;
	}

	public void setHospitalScale(HospitalScale mHospitalScale) {
		this.mHospitalScale = mHospitalScale;
	}

	public List<City> getCities() {
		return mCities;
	}

	public void setCities(List<City> mCities) {
		this.mCities = mCities;
	}

	public DepartmentBean getDepartmentBean() {
		return mDepartmentBean;
	}

	public void setDepartmentBean(DepartmentBean mDepartmentBean) {
		this.mDepartmentBean = mDepartmentBean;
	}

	public OptionBean getOptionBean() {
		return mOptionBean;
	}

	public void setOptionBean(OptionBean mOptionBean) {
		this.mOptionBean = mOptionBean;
	}

	public Major getMajor() {
		return mMajor;
	}

	public void setMajor(Major mMajor) {
		this.mMajor = mMajor;
	}

	public Education getEducation() {
		return mEducation;
	}

	public void setEducation(Education mEducation) {
		this.mEducation = mEducation;
	}

	public WorkAge getWorkAge() {
		return mWorkAge;
	}

	public void setWorkAge(WorkAge mWorkAge) {
		this.mWorkAge = mWorkAge;
	}

	public boolean isMust() {
		return isMust;
	}

	public void setIsMust(boolean isMust) {
		this.isMust = isMust;
	}

	/**
	 * Nothing here clears customKey or customValue when this flag is false, so readers must check
	 * the flag themselves before using them.
	 */
	public boolean isCustom() {
		return isCustom;
	}

	public void setIsCustom(boolean isCustom) {
		this.isCustom = isCustom;
	}

	public String getCustomKey() {
		return customKey;
	}

	public void setCustomKey(String customKey) {
		this.customKey = customKey;
	}

	public String getCustomValue() {
		return customValue;
	}

	public void setCustomValue(String customValue) {
		this.customValue = customValue;
	}

	public List<OptionBean> getOptionBeans() {
		return mOptionBeans;
	}

	public void setOptionBeans(List<OptionBean> mOptionBeans) {
		this.mOptionBeans = mOptionBeans;
	}

	public Map<String, List<City>> getCityMap() {
		return cityMap;
	}

	public void setCityMap(Map<String, List<City>> cityMap) {
		this.cityMap = cityMap;
	}

}
