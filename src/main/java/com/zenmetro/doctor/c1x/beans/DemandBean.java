/*
 * Holds one demand post as a flat record: uid and id, publistTitle, publish time and state, a list
 * of photo strings, a description, the match_object and match_type codes, and lists of matched
 * DoctorBean and HospitalBean entries. Each getter returns one field and each setter assigns one
 * field, with no checks or derived values. The int codes read 0 on construction, which is outside
 * every code listed beside them, so a caller must set them. No serialVersionUID is declared, so
 * Java serialization derives one from the class shape, and adding or removing fields changes it.
 */
package com.zenmetro.doctor.c1x.beans;

import java.io.Serializable;
import java.util.List;

/**
 * Dsp：帖子需求
 */
public class DemandBean implements Serializable {

    private String uid;
    private String id;
    private String publistTitle;
    private String publishTime;
    private int publishState;
    private List<String> user_photo_array;
    private String desc;
    private int match_object;//1.医生  2.医院  3.不限
    private int match_type;//匹配类型：（1：汇诊精准匹配，2：汇诊协助，3：出诊，4：外出会议，5：门诊，6：手术）
    /**
     * Both result lists, this one and mHospitalBeans, are kept by reference: the setter stores the
     * list passed in, not a copy, and the getter returns that same list, so edits on either side
     * are shared and a never-set list comes back as null.
     */
    private List<DoctorBean> mDoctorBeans;
    private List<HospitalBean> mHospitalBeans;

    public List<DoctorBean> getmDoctorBeans() {
        return mDoctorBeans;
    }

    public void setmDoctorBeans(List<DoctorBean> mDoctorBeans) {
        this.mDoctorBeans = mDoctorBeans;
    }

    public List<HospitalBean> getmHospitalBeans() {
        return mHospitalBeans;
    }

    public void setmHospitalBeans(List<HospitalBean> mHospitalBeans) {
        this.mHospitalBeans = mHospitalBeans;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getPublistTitle() {
        return publistTitle;
    }

    public void setPublistTitle(String publistTitle) {
        this.publistTitle = publistTitle;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    public int getPublishState() {
        return publishState;
    }

    public void setPublishState(int publishState) {
        this.publishState = publishState;
    }

    public List<String> getUser_photo_array() {
        return user_photo_array;
    }

    public void setUser_photo_array(List<String> user_photo_array) {
        this.user_photo_array = user_photo_array;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getMatch_object() {
        return match_object;
    }

    public void setMatch_object(int match_object) {
        this.match_object = match_object;
    }

    public int getMatch_type() {
        return match_type;
    }

    public void setMatch_type(int match_type) {
        this.match_type = match_type;
    }

}
