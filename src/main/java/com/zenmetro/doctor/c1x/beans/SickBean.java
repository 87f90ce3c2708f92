/*
 * Serializable person record with id, chat jid, nickname, head image URL, age, sex, province,
 * city, distance, plan count and update time, all strings except if_concern.
 */
package com.zenmetro.doctor.c1x.beans;

import java.io.Serializable;

public class SickBean implements Serializable {
    /**
     * Kept as a String, so numeric comparison needs parsing, and an empty or non-numeric value
     * must be handled.
     */
    private String age;
    private String city;
    /**
     * Also a String, so sorting by it as text puts "10" before "9".
     */
    private String distance;
    private String headImageUrl;
    private String id;
    /**
     * An int that reads 0 when unset; the meaning of its values is not defined in this class.
     */
    private int if_concern;
    private String jid;
    private String nickName;
    private String planCount;
    private String province;
    private String sex;
    private String updateTime;

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getHeadImageUrl() {
        return headImageUrl;
    }

    public void setHeadImageUrl(String headImageUrl) {
        this.headImageUrl = headImageUrl;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getIf_concern() {
        return if_concern;
    }

    public void setIf_concern(int if_concern) {
        this.if_concern = if_concern;
    }

    public String getJid() {
        return jid;
    }

    public void setJid(String jid) {
        this.jid = jid;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getPlanCount() {
        return planCount;
    }

    public void setPlanCount(String planCount) {
        this.planCount = planCount;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
}
