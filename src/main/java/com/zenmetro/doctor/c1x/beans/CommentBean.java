/*
 * Holds one comment: its id, time, text, score and title, a doctor, patient and hospital bean, a
 * second trio of beans with the comment prefix, and the int values commentType and uType. The
 * five-argument constructor fills only id, time, text, doctorBean and sickBean, and every other
 * field stays null or 0 until set. Getters return the stored references as they are.
 */
package com.zenmetro.doctor.c1x.beans;

import java.io.Serializable;

public class CommentBean implements Serializable{

	/**
	 * Fixed serialization id; changing it makes CommentBean data serialized earlier unreadable,
	 * failing with an InvalidClassException.
	 */
	private static final long serialVersionUID = 4L;
	/*----------------表1 评论表----------------*/
	//评论ID
	private String id;
	//评论时间
	private String comTime;
	//评论内容
	private String comContent;
	//评论者(医生)
	private DoctorBean doctorBean;
	//(被)评论者（患者）
	private SickBean sickBean;
	//评论者(医院)
	private HospitalBean hospitalBean;

	private DoctorBean commentDoctorBean;
	private SickBean commentSickBean;
	private HospitalBean commentHospitalBean;
	//评论者类型
	private int commentType;

	//打分
	private String score;

	//标题
	private String title;
	/**
	 * Kept apart from commentType; each of the two ints changes only through its own setter.
	 */
	private int uType;


	public HospitalBean getHospitalBean() {
		return hospitalBean;
	}
	public void setHospitalBean(HospitalBean hospitalBean) {
		this.hospitalBean = hospitalBean;
	}

	/**
	 * Prints id, time, content, the first doctor, patient and hospital trio and uType, but none of
	 * the comment-prefixed beans, commentType, score or title, so two beans that differ only in
	 * those fields print the same.
	 */
	@Override
	public String toString() {
		return "CommentBean [id=" + id + ", comTime=" + comTime
				+ ", comContent=" + comContent + ", doctorBean=" + doctorBean
				+ ", sickBean=" + sickBean + ", hospitalBean=" + hospitalBean
				+ ", uType=" + uType + "]";
	}
	public DoctorBean getCommentDoctorBean() {
		return commentDoctorBean;
	}
	public void setCommentDoctorBean(DoctorBean commentDoctorBean) {
		this.commentDoctorBean = commentDoctorBean;
	}
	public SickBean getCommentSickBean() {
		return commentSickBean;
	}
	public void setCommentSickBean(SickBean commentSickBean) {
		this.commentSickBean = commentSickBean;
	}
	
	public HospitalBean getCommentHospitalBean() {
		return commentHospitalBean;
	}
	public void setCommentHospitalBean(HospitalBean commentHospitalBean) {
		this.commentHospitalBean = commentHospitalBean;
	}
	public int getCommentType() {
		return commentType;
	}
	public void setCommentType(int commentType) {
		this.commentType = commentType;
	}
	public int getuType() {
		return uType;
	}
	public void setuType(int uType) {
		this.uType = uType;
	}
	/**
	 * Leaves every field null or 0.
	 */
	public CommentBean() {
		super();
	}
	public CommentBean(String id, String comTime, String comContent,
			DoctorBean doctorBean, SickBean sickBean) {
		super();
		this.id = id;
		this.comTime = comTime;
		this.comContent = comContent;
		this.doctorBean = doctorBean;
		this.sickBean = sickBean;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getComTime() {
		return comTime;
	}
	public void setComTime(String comTime) {
		this.comTime = comTime;
	}
	public String getComContent() {
		return comContent;
	}
	public void setComContent(String comContent) {
		this.comContent = comContent;
	}
	public DoctorBean getDoctorBean() {
		return doctorBean;
	}
	public void setDoctorBean(DoctorBean doctorBean) {
		this.doctorBean = doctorBean;
	}
	public SickBean getSickBean() {
		return sickBean;
	}
	public void setSickBean(SickBean sickBean) {
		this.sickBean = sickBean;
	}
	public String getScore() {
		return score;
	}
	public void setScore(String score) {
		this.score = score;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	
}
