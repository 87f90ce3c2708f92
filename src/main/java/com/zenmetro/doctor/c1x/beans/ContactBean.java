/*
 * Describes one link between a hospital and either a doctor or a patient. The meaning of id and of
 * the boolean flag depends on the type string, as the field comments state, and this class never
 * checks that type and content agree.
 */
package com.zenmetro.doctor.c1x.beans;

public class ContactBean{

	private static final long serialVersionUID = 5L;
	/*----------------表1 关联表----------------*/
	//关联ID（D-H关联则为医生ID(docID)、S-H关联则为病人ID(sickID)）
	private String id;
	//是否认证（D-H关联为是否认证、S-H关联为是否关注）
	private boolean isAuthentication;
	//关联类型(D-H关联,S-H关联)
	private String type;
	//医生
	private DoctorBean doctorBean;
	//医院
	private HospitalBean hospitalBean;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public boolean isAuthentication() {
		return isAuthentication;
	}
	/**
	 * This setter and the getter isAuthentication both drop the is prefix from the field name
	 * isAuthentication.
	 */
	public void setAuthentication(boolean authentication) {
		this.isAuthentication = authentication;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public DoctorBean getDoctorBean() {
		return doctorBean;
	}
	public void setDoctorBean(DoctorBean doctorBean) {
		this.doctorBean = doctorBean;
	}
	public HospitalBean getHospitalBean() {
		return hospitalBean;
	}
	public void setHospitalBean(HospitalBean hospitalBean) {
		this.hospitalBean = hospitalBean;
	}

}
