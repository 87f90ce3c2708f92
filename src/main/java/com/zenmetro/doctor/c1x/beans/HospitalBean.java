/*
 * Carries one hospital's profile as a flat serializable record: identity and session fields (id,
 * token, jid, openfire_ip, user_num, user_pwd), name, head URL, star level, short text and
 * speciality, a list of AdeptTag entries, province, city, county and street text, counters held as
 * Strings, int flags such as isVip, isPraise, isCollect and audit_status, bed count, creation time
 * and OptionBean values for level and scale. Each accessor reads or writes one field with no
 * checks, so lists and OptionBeans passed in are shared by reference. Only toString and isNull
 * compute anything.
 */
package com.zenmetro.doctor.c1x.beans;

import java.io.Serializable;
import java.util.List;

/**
 * Dsp：医院
 */
public class HospitalBean implements Serializable {

	/**
	 * Fixed at 7L so serialized instances stay readable after compatible edits; a computed value
	 * would change whenever the set of fields changes.
	 */
	private static final long serialVersionUID = 7L;
	private String id; // 医院id
	private String token;
	private String hosHeadUrl; // 头像地址
	private String hosName; // 医院名称
	private String hosStarLevel; // 医院星级
	private String hosEasyDetail; // 医院简单介绍
	private String hosSpeciality; // 医院专长
	private List<AdeptTag> hosAdeptTags; // 业务标签
	private String hosAddress; // 地点
	private String hosDistance; // 距离
	private OptionBean hosLevel_name;// 医院级别
	private String hos_reputation_rank;// 声望排名
	private String hos_area_name_province;// 所属地区
	private String hos_area_name_county;// 所属地区
	private String hos_area_name_city;// 所属地区
	private String hos_area_street;// 所属地区//住所
	/**
	 * Counts such as this one, hosPraiseCount and hos_reputation_rank are Strings, so callers must
	 * parse them before arithmetic and handle null or non-numeric text.
	 */
	private String hosCollectCount;// 被收藏总次数
	private String hosShareTime; // 分享时间
	/**
	 * An int here, while DoctorBean keeps its isFull as a String; code reading both beans has to
	 * convert.
	 */
	private int isFull;
	private int isVip;
	private String hosPraiseCount;// 被点赞总数
	private int isPraise;// 是否赞过
	private int isCollect;// 是否收藏
	private int audit_status;// 审核状态
	private String jid;// xmpp id
	private String user_num;
	private String openfire_ip;
	private String user_pwd;
	private String visitTime;
	private int base_full;

	private int hosBedCount;//床位数
	/**
	 * Stored as a long; nothing in this class converts between a year and a timestamp.
	 */
	private long hosCreateTime;//成立年份
	private OptionBean hosScale;//院内规模
	private int isStartedPrecise;
	/**
	 * The explicit 0 matches the default for a long, so an unset time reads 0.
	 */
	private long lastUpdateTime = 0;

	/**
	 * Covers only id, hosHeadUrl, hosName, hosAddress and hosShareTime; token, user_pwd and every
	 * other field stay out of the text, and a null field prints as the word null.
	 */
	@Override
	public String toString() {
		return "HospitalBean [id=" + id + ", hosHeadUrl=" + hosHeadUrl
				+ ", hosName=" + hosName + " hosAddress=" + hosAddress
				+ " hosShareTime=" + hosShareTime + "]";
	}
	
	public void setHosLevel_name(OptionBean hosLevel_name) {
		this.hosLevel_name = hosLevel_name;
	}

	public int getHosBedCount() {
		return hosBedCount;
	}
	public void setHosBedCount(int hosBedCount) {
		this.hosBedCount = hosBedCount;
	}
	public long getHosCreateTime() {
		return hosCreateTime;
	}
	public void setHosCreateTime(long hosCreateTime) {
		this.hosCreateTime = hosCreateTime;
	}
	public OptionBean getHosScale() {
		return hosScale;
	}
	public void setHosScale(OptionBean hosScale) {
		this.hosScale = hosScale;
	}
	public String getUser_num() {
		return user_num;
	}

	public void setUser_num(String user_num) {
		this.user_num = user_num;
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

	public String getUser_pwd() {
		return user_pwd;
	}

	public void setUser_pwd(String user_pwd) {
		this.user_pwd = user_pwd;
	}
	
	public String getVisitTime() {
		return visitTime;
	}
	public void setVisitTime(String visitTime) {
		this.visitTime = visitTime;
	}
	public int getAudit_status() {
		return audit_status;
	}
	public void setAudit_status(int audit_status) {
		this.audit_status = audit_status;
	}
	public String getHosShareTime() {
		return hosShareTime;
	}
	public void setHosShareTime(String hosShareTime) {
		this.hosShareTime = hosShareTime;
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
	public String getHosHeadUrl() {
		return hosHeadUrl;
	}
	public void setHosHeadUrl(String hosHeadUrl) {
		this.hosHeadUrl = hosHeadUrl;
	}
	public String getHosName() {
		return hosName;
	}
	public void setHosName(String hosName) {
		this.hosName = hosName;
	}
	public String getHosStarLevel() {
		return hosStarLevel;
	}
	public void setHosStarLevel(String hosStarLevel) {
		this.hosStarLevel = hosStarLevel;
	}
	public String getHosEasyDetail() {
		return hosEasyDetail;
	}
	public void setHosEasyDetail(String hosEasyDetail) {
		this.hosEasyDetail = hosEasyDetail;
	}
	public List<AdeptTag> getHosAdeptTags() {
		return hosAdeptTags;
	}
	public void setHosAdeptTags(List<AdeptTag> hosAdeptTags) {
		this.hosAdeptTags = hosAdeptTags;
	}
	public String getHosAddress() {
		return hosAddress;
	}
	public void setHosAddress(String hosAddress) {
		this.hosAddress = hosAddress;
	}
	public String getHosDistance() {
		return hosDistance;
	}
	public void setHosDistance(String hosDistance) {
		this.hosDistance = hosDistance;
	}

	public OptionBean getHosLevel_name() {
		return hosLevel_name;
	}

	public String getHosSpeciality() {
		return hosSpeciality;
	}

	public void setHosSpeciality(String hosSpeciality) {
		this.hosSpeciality = hosSpeciality;
	}

	public String getHos_area_name_province() {
		return hos_area_name_province;
	}

	public void setHos_area_name_province(String hos_area_name_province) {
		this.hos_area_name_province = hos_area_name_province;
	}

	public String getHos_area_name_county() {
		return hos_area_name_county;
	}

	public void setHos_area_name_county(String hos_area_name_county) {
		this.hos_area_name_county = hos_area_name_county;
	}

	public String getHos_area_name_city() {
		return hos_area_name_city;
	}

	public void setHos_area_name_city(String hos_area_name_city) {
		this.hos_area_name_city = hos_area_name_city;
	}

	public String getHos_area_street() {
		return hos_area_street;
	}

	public void setHos_area_street(String hos_area_street) {
		this.hos_area_street = hos_area_street;
	}

	public int getIsFull() {
		return isFull;
	}

	public void setIsFull(int isFull) {
		this.isFull = isFull;
	}

	public int getIsVip() {
		return isVip;
	}

	public void setIsVip(int isVip) {
		this.isVip = isVip;
	}

	public String getHosPraiseCount() {
		return hosPraiseCount;
	}

	public void setHosPraiseCount(String hosPraiseCount) {
		this.hosPraiseCount = hosPraiseCount;
	}

	public String getHosCollectCount() {
		return hosCollectCount;
	}

	public void setHosCollectCount(String hosCollectCount) {
		this.hosCollectCount = hosCollectCount;
	}

	public String getHos_reputation_rank() {
		return hos_reputation_rank;
	}

	public void setHos_reputation_rank(String hos_reputation_rank) {
		this.hos_reputation_rank = hos_reputation_rank;
	}

	public int getIsPraise() {
		return isPraise;
	}

	public void setIsPraise(int isPraise) {
		this.isPraise = isPraise;
	}

	public int getIsCollect() {
		return isCollect;
	}

	public void setIsCollect(int isCollect) {
		this.isCollect = isCollect;
	}

	public long getLastUpdateTime() {
		return lastUpdateTime;
	}

	/**
	 * Takes a boxed Long that is unboxed when assigned to the primitive field, so passing null
	 * throws NullPointerException; DoctorBean's matching setter takes a primitive long, so a null
	 * can never reach it.
	 */
	public void setLastUpdateTime(Long lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}

	public int getBase_full() {
		return base_full;
	}

	public void setBase_full(int base_full) {
		this.base_full = base_full;
	}

	public int getIsStartedPrecise() {
		return isStartedPrecise;
	}

	public void setIsStartedPrecise(int isStartedPrecise) {
		this.isStartedPrecise = isStartedPrecise;
	}

	/**
	 * True when id or hosName is null or the empty string; "".equals(x) returns false for a null x
	 * rather than throwing. Example: id "3" with hosName null gives true, id "3" with hosName "H"
	 * gives false, and a name of only spaces counts as present.
	 */
	public boolean isNull() {
		return id==null || "".equals(id) || hosName==null || "".equals(hosName);
	}
}
