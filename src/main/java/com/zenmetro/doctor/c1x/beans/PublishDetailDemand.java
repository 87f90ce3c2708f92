/*
 * Serializable holder for one published demand: a match id, a title, an int user type, a jid, and
 * a doctor and a hospital object. Each getter returns its field as stored, and each setter
 * replaces it without checks, so null or any other value is kept as given. Serializing an instance
 * also needs DoctorBean and HospitalBean to be serializable, because Java writes every
 * non-transient field.
 */
package com.zenmetro.doctor.c1x.beans;

import java.io.Serializable;

public class PublishDetailDemand implements Serializable {
    private String matchId;//匹配id
    private String demandTitle;//需求标题
    /**
     * Stays 0 until setUserType is called.
     */
    private int userType;
    private String jid;
    private DoctorBean doctor;
    private HospitalBean hospital;

    public String getMatchId() {
        return matchId;
    }

    public void setMatchId(String matchId) {
        this.matchId = matchId;
    }

    public String getDemandTitle() {
        return demandTitle;
    }

    public void setDemandTitle(String demandTitle) {
        this.demandTitle = demandTitle;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public String getJid() {
        return jid;
    }

    public void setJid(String jid) {
        this.jid = jid;
    }

    public DoctorBean getDoctor() {
        return doctor;
    }

    public void setDoctor(DoctorBean doctor) {
        this.doctor = doctor;
    }

    public HospitalBean getHospital() {
        return hospital;
    }

    public void setHospital(HospitalBean hospital) {
        this.hospital = hospital;
    }
}
