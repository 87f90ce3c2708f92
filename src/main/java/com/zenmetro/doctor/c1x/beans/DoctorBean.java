/*
 * Carries one doctor's profile as a flat serializable record: identity and session fields (id,
 * token, jid, openfire_ip, user_num, user_pwd), display text such as name, head URL, address and
 * distance, OptionBean choices for major, department, degree, work life, specialty, company and
 * hospitalNature, a list of AdeptTag entries, counters held as Strings, and int flags such as
 * isFriend, isVip and audit_status. Each accessor reads or writes one field with no checks, so any
 * list or OptionBean passed in is shared by reference. Only toString and isNull compute anything,
 * and isNull is the one validity test the class offers.
 */
package com.zenmetro.doctor.c1x.beans;

import java.io.Serializable;
import java.util.List;

/**
 * Dsp：医生
 */
public class DoctorBean implements Serializable{

	/**
	 * Fixed at 1L so serialized instances stay readable after compatible edits; without it Java
	 * would compute the value from the class shape, and it would change whenever a field is added
	 * or removed.
	 */
	private static final long serialVersionUID = 1L;
	private String id; // 用户id
	private String token;
	private String docName; // 医生姓名
	private String docHeadUrl; // 头像地址
	private OptionBean docMajor; // 医生专业  [医学职务]
	private String docLevel; // 医生等级 [执业医师]
	private String docForHospital; // 所在地点
	private String docShareTime; // 分享时间
	private String docAddress; // 地点
	private String docDistance; // 距离
	private String docTextDetail; // 我的业务专长
	private List<AdeptTag> adeptTags; // 业务标签
	private OptionBean docDepartment; // 所在科室
	/**
	 * This and the other counters, docFameRanking, sickGetRemindCount, docPraiseCount and
	 * docCollectionCount, are Strings, so a caller must parse them before comparing or summing and
	 * must handle null or non-numeric text when doing so.
	 */
	private String visitCount; // 被访次数
	private String sickConsultCount; // 病情咨询次数
	private String docFameRanking; // 声望排名
	private String sickGetRemindCount; // 病情咨询发起提醒次数
	/**
	 * These int flags, like isVip, isCollect and isSetDepart below, are stored exactly as given;
	 * nothing here limits them to 0 and 1, and each reads 0 until its setter runs.
	 */
	private int isFriend; // 是否是朋友
	private int isTeacher; // 是否是老师
	private int isShield; // 是否屏蔽
	private int isPraised; // 是否赞过
	private String visitTime;
	private int audit_status;// 审核状态
	private int isVip;
	private int isCollect;//是否收藏
	private String docPraiseCount;//赞的次数
	/**
	 * Unlike HospitalBean, whose isFull is an int, this flag is a String, so code that reads both
	 * beans needs a conversion step.
	 */
	private String isFull;//信息是否完善
	private OptionBean docWorkLife;//行医时间
	private OptionBean docDegree;//学历
	private OptionBean docSpecialty;//特长
	private OptionBean company;//单位类别
	private String docCollectionCount;//收藏的次数
	private String school;
	private OptionBean hospitalNature;
	private String user_num;
	/**
	 * A primitive long, so it reads 0 rather than null when never set.
	 */
	private long lastUpdateTime;
	private String jid;// xmpp id
	private String openfire_ip;
	private String user_pwd;
	private int isSetDepart;
	private int base_full;
	private int isStartedPrecise;

	/**
	 * Prints only id, docName, docHeadUrl, docShareTime and docAddress, so token, user_pwd and
	 * every other field stay out of the text; a null field prints as the word null, e.g. id "7"
	 * with docName unset starts the output with DoctorBean [id=7, docName=null.
	 */
	@Override
	public String toString() {
		return "DoctorBean [id=" + id + ", docName=" + docName
				+ ", docHeadUrl=" + docHeadUrl + ", docShareTime="
				+ docShareTime + ", docAddress=" + docAddress;
	}

	public void setDocForHospital(String docForHospital) {
		this.docForHospital = docForHospital;
	}

	public OptionBean getCompany() {
		return company;
	}
	public void setCompany(OptionBean company) {
		this.company = company;
	}
	public OptionBean getDocSpecialty() {
		return docSpecialty;
	}
	public void setDocSpecialty(OptionBean docSpecialty) {
		this.docSpecialty = docSpecialty;
	}
	public OptionBean getDocDegree() {
		return docDegree;
	}
	public void setDocDegree(OptionBean docDegree) {
		this.docDegree = docDegree;
	}
	public OptionBean getDocWorkLife() {
		return docWorkLife;
	}
	public void setDocWorkLife(OptionBean docWorkLife) {
		this.docWorkLife = docWorkLife;
	}  
	public String getDocForHospital() {
		return docForHospital;
	}

	public String getSchool() {
		return school;
	}

	public void setSchool(String school) {
		this.school = school;
	}

	public OptionBean getHospitalNature() {
		return hospitalNature;
	}

	public void setHospitalNature(OptionBean hospitalNature) {
		this.hospitalNature = hospitalNature;
	}

	public String getUser_num() {
		return user_num;
	}

	public String getJid() {
		return jid;
	}

	public void setJid(String jid) {
		this.jid = jid;
	}

	public String getOpenfire_ip() {
		return openfire_ip;
	}

	public void setOpenfire_ip(String openfire_ip) {
		this.openfire_ip = openfire_ip;
	}

	public void setUser_num(String user_num) {
		this.user_num = user_num;
	}

	public String getUser_pwd() {
		return user_pwd;
	}

	public void setUser_pwd(String user_pwd) {
		this.user_pwd = user_pwd;
	}

	public int getIsFriend() {
		return isFriend;
	}
	public String getVisitTime() {
		return visitTime;
	}
	public void setVisitTime(String visitTime) {
		this.visitTime = visitTime;
	}

	public void setIsFriend(int isFriend) {
		this.isFriend = isFriend;
	}

	public int getIsTeacher() {
		return isTeacher;
	}

	public void setIsTeacher(int isTeacher) {
		this.isTeacher = isTeacher;
	}
	public int getIsShield() {
		return isShield;
	}
	public void setIsShield(int isShield) {
		this.isShield = isShield;
	}


	public int getAudit_status() {
		return audit_status;
	}
	public void setAudit_status(int audit_status) {
		this.audit_status = audit_status;
	}
	public int getIsVip() {
		return isVip;
	}
	public void setIsVip(int isVip) {
		this.isVip = isVip;
	}
	public int getIsCollect() {
		return isCollect;
	}
	public void setIsCollect(int isCollect) {
		this.isCollect = isCollect;
	}
	public String getDocPraiseCount() {
		return docPraiseCount;
	}
	public void setDocPraiseCount(String docPraiseCount) {
		this.docPraiseCount = docPraiseCount;
	}
	public String getIsFull() {
		return isFull;
	}
	public void setIsFull(String isFull) {
		this.isFull = isFull;
	}
	public String getDocCollectionCount() {
		return docCollectionCount;
	}
	public void setDocCollectionCount(String docCollectionCount) {
		this.docCollectionCount = docCollectionCount;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getToken() {
		return token;
	}
	public void setToken(String token) {
		this.token = token;
	}
	public String getDocName() {
		return docName;
	}
	public void setDocName(String docName) {
		this.docName = docName;
	}
	public String getDocHeadUrl() {
		return docHeadUrl;
	}
	public void setDocHeadUrl(String docHeadUrl) {
		this.docHeadUrl = docHeadUrl;
	}
	 
	public OptionBean getDocMajor() {
		return docMajor;
	}
	public void setDocMajor(OptionBean docMajor) {
		this.docMajor = docMajor;
	}
	public String getDocLevel() {
		return docLevel;
	}
	public void setDocLevel(String docLevel) {
		this.docLevel = docLevel;
	}
	public String getDocShareTime() {
		return docShareTime;
	}
	public void setDocShareTime(String docShareTime) {
		this.docShareTime = docShareTime;
	}
	public String getDocAddress() {
		return docAddress;
	}
	public void setDocAddress(String docAddress) {
		this.docAddress = docAddress;
	}
	public String getDocDistance() {
		return docDistance;
	}
	public void setDocDistance(String docDistance) {
		this.docDistance = docDistance;
	}
	public String getDocTextDetail() {
		return docTextDetail;
	}
	public void setDocTextDetail(String docTextDetail) {
		this.docTextDetail = docTextDetail;
	}
	public List<AdeptTag> getAdeptTags() {
		return adeptTags;
	}
	public void setAdeptTags(List<AdeptTag> adeptTags) {
		this.adeptTags = adeptTags;
	}
	 
	public OptionBean getDocDepartment() {
		return docDepartment;
	}
	public void setDocDepartment(OptionBean docDepartment) {
		this.docDepartment = docDepartment;
	}
	public String getVisitCount() {
		return visitCount;
	}
	public void setVisitCount(String visitCount) {
		this.visitCount = visitCount;
	}
	public String getSickConsultCount() {
		return sickConsultCount;
	}
	public void setSickConsultCount(String sickConsultCount) {
		this.sickConsultCount = sickConsultCount;
	}
	public String getSickGetRemindCount() {
		return sickGetRemindCount;
	}
	public void setSickGetRemindCount(String sickGetRemindCount) {
		this.sickGetRemindCount = sickGetRemindCount;
	}
	public String getDocFameRanking() {
		return docFameRanking;
	}
	public void setDocFameRanking(String docFameRanking) {
		this.docFameRanking = docFameRanking;
	}
	public int getIsPraised() {
		return isPraised;
	}
	public void setIsPraised(int isPraised) {
		this.isPraised = isPraised;
	}
	public long getLastUpdateTime() {
		return lastUpdateTime;
	}
	public void setLastUpdateTime(long lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}
	public int getIsSetDepart() {
		return isSetDepart;
	}
	public void setIsSetDepart(int isSetDepart) {
		this.isSetDepart = isSetDepart;
	}
	public int getBase_full() {
		return base_full;
	}
	public int getIsStartedPrecise() {
		return isStartedPrecise;
	}
	public void setIsStartedPrecise(int isStartedPrecise) {
		this.isStartedPrecise = isStartedPrecise;
	}

	public void setBase_full(int base_full) {
		this.base_full = base_full;
	}

	/**
	 * True when id or docName is null or the empty string; "".equals(x) gives false for a null x
	 * instead of throwing, and || stops at the first true test. Example: id "7" with docName ""
	 * gives true, id "7" with docName "X" gives false. A name made only of spaces counts as
	 * present.
	 */
	public boolean isNull() {
		return id==null || "".equals(id) || docName==null || "".equals(docName);
	}
}
