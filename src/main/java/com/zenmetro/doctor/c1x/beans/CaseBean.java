/*
 * Carries one feed entry in a serializable bean that, as its field comments describe, may be a
 * case post, an advertisement or a doctor recommendation, with every field reached through a plain
 * getter and setter. Text, single-image, multi-image, voice and video content sit in separate
 * fields, and each image field has a paired thumbnail field. Counters and flags record praise,
 * comment, share and collection state, and doctor and hospital beans identify the writer, the
 * sharer and a recommended doctor. No method relates one field to another, so callers decide from
 * feed_type, contentType and entityType which fields matter.
 */
package com.zenmetro.doctor.c1x.beans;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CaseBean implements Serializable {
    /**
     * Fixed so that instances serialized by one build can be read by another; changing it makes
     * earlier serialized data fail with an InvalidClassException. Every non-transient field,
     * including the nested beans and lists, must hold a serializable value or null when the bean
     * is written.
     */
    private static final long serialVersionUID = 3L;
    /*----------------首页医圈---------------*/
    //page_view int 轮播页显示时间
    private int page_view;

    //动态类型（病例、广告、推荐医生）
    private int feed_type;

    //广告链接
    private String ad_link_url;
    /**
     * Has no comment of its own and is reached only through getType and setType; any int is
     * accepted.
     */
    private int type;
    private String cADTag;
    private String cShareText;
    //推荐医生
    private DoctorBean caseRankDoc;

    /**
     * Holds nested NewFriends.Friend entries and is declared as ArrayList rather than List, so
     * setDoctorList accepts only that concrete type. toString prints this list through the list's
     * own toString.
     */
    private ArrayList<NewFriends.Friend> doctorList;

    /**
     * Returns the stored list itself, not a copy; the value is null until setDoctorList is called.
     */
    public ArrayList<NewFriends.Friend> getDoctorList() {
        return doctorList;
    }

    public void setDoctorList(ArrayList<NewFriends.Friend> doctorList) {
        this.doctorList = doctorList;
    }

    /**
     * Printed by toString together with feed_type; otherwise only its getter and setter touch it.
     */
    private int entityType;

    /*------------------医吧----------------*/
    private String id;

    private int praiseOrShare;

    //文本内容
    private String cTextDetail;

    //病例/转发内容 消息标签
    private MessageTag cMessageTag;

    /**
     * The matching thumbnail is kept separately in cOneImagethumbnail, and nothing here keeps the
     * two in step.
     */
    private String cOneImageUrl;
    /**
     * Thumbnails for these images live in the separate cImagesthumbnail list, whose length and
     * order this class never checks against this one.
     */
    private List<String> cImagesUrls;
    private String cVoiceUrl;
    private String cVideoUrl;
    private String cOneImagethumbnail;
    private List<String> cImagesthumbnail;
    private String cVideothumbnail;
    private String fid;
    //点赞数
    private int cPraiseCount;
    /**
     * Like cPraiseCount and cShareCount, this count starts at 0 and changes only through its
     * setter; no method here increments or bounds it.
     */
    private int cCommentCount;
    //自己是否对该案例点赞
    private boolean cIsPraised;
    private int cShareCount;
    /*---------------------转发内容-----------------*/
    //是否收藏了该病例
    private int cIsCollect;
    //分享医院
    private HospitalBean cShareHosDetail;
    //分享医生
    private DoctorBean cShareDocDetail;

    /*----------------一个案例-----------------*/
    //内容类型
    private int contentType;
    //某一条病例所关联的病人信息
    private SickBean sickBean;
    /**
     * The writer's hospital and doctor are held here, and the sharer's follow in caseShareHos and
     * caseShareDoc. cShareHosDetail and cShareDocDetail are further fields that are set
     * independently of all four.
     */
    private HospitalBean caseWriterHos;
    private DoctorBean caseWriterDoc;
    private HospitalBean caseShareHos;
    private DoctorBean caseShareDoc;

    public int getPage_view() {
        return page_view;
    }

    public void setPage_view(int page_view) {
        this.page_view = page_view;
    }

    public String getAd_link_url() {
        return ad_link_url;
    }

    public void setAd_link_url(String ad_link_url) {
        this.ad_link_url = ad_link_url;
    }

    public String getcADTag() {
        return cADTag;
    }

    public void setcADTag(String cADTag) {
        this.cADTag = cADTag;
    }

    /**
     * Collection state is an int while praise state (cIsPraised) is a boolean, so callers test
     * this value numerically rather than as true or false.
     */
    public int getcIsCollect() {
        return cIsCollect;
    }

    public void setcIsCollect(int cIsCollect) {
        this.cIsCollect = cIsCollect;
    }

    public String getcShareText() {
        return cShareText;
    }

    public void setcShareText(String cShareText) {
        this.cShareText = cShareText;
    }

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public DoctorBean getCaseRankDoc() {
        return caseRankDoc;
    }

    public void setCaseRankDoc(DoctorBean caseRankDoc) {
        this.caseRankDoc = caseRankDoc;
    }

    public String getcOneImagethumbnail() {
        return cOneImagethumbnail;
    }

    public void setcOneImagethumbnail(String cOneImagethumbnail) {
        this.cOneImagethumbnail = cOneImagethumbnail;
    }

    public List<String> getcImagesthumbnail() {
        return cImagesthumbnail;
    }

    public void setcImagesthumbnail(List<String> cImagesthumbnail) {
        this.cImagesthumbnail = cImagesthumbnail;
    }

    public String getcVideothumbnail() {
        return cVideothumbnail;
    }

    public void setcVideothumbnail(String cVideothumbnail) {
        this.cVideothumbnail = cVideothumbnail;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getPraiseOrShare() {
        return praiseOrShare;
    }

    public void setPraiseOrShare(int praiseOrShare) {
        this.praiseOrShare = praiseOrShare;
    }

    public String getcTextDetail() {
        return cTextDetail;
    }

    public void setcTextDetail(String cTextDetail) {
        this.cTextDetail = cTextDetail;
    }

    public MessageTag getcMessageTag() {
        return cMessageTag;
    }

    public void setcMessageTag(MessageTag cMessageTag) {
        this.cMessageTag = cMessageTag;
    }

    public String getcOneImageUrl() {
        return cOneImageUrl;
    }

    public void setcOneImageUrl(String cOneImageUrl) {
        this.cOneImageUrl = cOneImageUrl;
    }

    public List<String> getcImagesUrls() {
        return cImagesUrls;
    }

    public void setcImagesUrls(List<String> cImagesUrls) {
        this.cImagesUrls = cImagesUrls;
    }

    public String getcVoiceUrl() {
        return cVoiceUrl;
    }

    public void setcVoiceUrl(String cVoiceUrl) {
        this.cVoiceUrl = cVoiceUrl;
    }

    public String getcVideoUrl() {
        return cVideoUrl;
    }

    public void setcVideoUrl(String cVideoUrl) {
        this.cVideoUrl = cVideoUrl;
    }

    public int getcPraiseCount() {
        return cPraiseCount;
    }

    public void setcPraiseCount(int cPraiseCount) {
        this.cPraiseCount = cPraiseCount;
    }

    public int getcCommentCount() {
        return cCommentCount;
    }

    public void setcCommentCount(int cCommentCount) {
        this.cCommentCount = cCommentCount;
    }

    public int getcShareCount() {
        return cShareCount;
    }

    public void setcShareCount(int cShareCount) {
        this.cShareCount = cShareCount;
    }

    /**
     * Named iscIsPraised because the boolean accessor adds the is prefix to the field name
     * cIsPraised.
     */
    public boolean iscIsPraised() {
        return cIsPraised;
    }

    public void setcIsPraised(boolean cIsPraised) {
        this.cIsPraised = cIsPraised;
    }

    public HospitalBean getcShareHosDetail() {
        return cShareHosDetail;
    }

    public void setcShareHosDetail(HospitalBean cShareHosDetail) {
        this.cShareHosDetail = cShareHosDetail;
    }

    public DoctorBean getcShareDocDetail() {
        return cShareDocDetail;
    }

    public void setcShareDocDetail(DoctorBean cShareDocDetail) {
        this.cShareDocDetail = cShareDocDetail;
    }

    public HospitalBean getCaseWriterHos() {
        return caseWriterHos;
    }

    public void setCaseWriterHos(HospitalBean caseWriterHos) {
        this.caseWriterHos = caseWriterHos;
    }

    public DoctorBean getCaseWriterDoc() {
        return caseWriterDoc;
    }

    public void setCaseWriterDoc(DoctorBean caseWriterDoc) {
        this.caseWriterDoc = caseWriterDoc;
    }

    public HospitalBean getCaseShareHos() {
        return caseShareHos;
    }

    public void setCaseShareHos(HospitalBean caseShareHos) {
        this.caseShareHos = caseShareHos;
    }

    public DoctorBean getCaseShareDoc() {
        return caseShareDoc;
    }

    public void setCaseShareDoc(DoctorBean caseShareDoc) {
        this.caseShareDoc = caseShareDoc;
    }

    public int getEntityType() {
        return entityType;
    }

    public void setEntityType(int entityType) {
        this.entityType = entityType;
    }

    public int getFeed_type() {
        return feed_type;
    }

    public void setFeed_type(int feed_type) {
        this.feed_type = feed_type;
    }

    public SickBean getSickBean() {
        return sickBean;
    }

    public void setSickBean(SickBean sickBean) {
        this.sickBean = sickBean;
    }

    /**
     * Includes only entityType, feed_type and doctorList, so two entries that differ only in
     * content, counts or people print the same; a null doctorList prints as "null".
     */
    @Override
    public String toString() {
        return "CaseBean{" +
                ", entityType=" + entityType +
                ", feed_type=" + feed_type +
                ", doctorList=" + doctorList +
                '}';
    }
}
