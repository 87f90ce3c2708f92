/*
 * Plain record with an accountType, a type and an id, plus slots for a doctor, a hospital, a
 * SickBean and an AdeptTag; nothing here enforces which slot is filled for a given accountType, so
 * each getter may return null.
 */
package com.zenmetro.doctor.c1x.beans;

public class ShieldBean {
    private int accountType;
    private DoctorBean doctor;
    private HospitalBean hospital;
    private SickBean sick;
    private AdeptTag tag;
    private int type;
    /**
     * Has a setter but no getter.
     */
    private String id;

    public int getAccountType() {
        return accountType;
    }

    public void setAccountType(int accountType) {
        this.accountType = accountType;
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

    public SickBean getSick() {
        return sick;
    }

    public void setSick(SickBean sick) {
        this.sick = sick;
    }

    public AdeptTag getTag() {
        return tag;
    }

    public void setTag(AdeptTag tag) {
        this.tag = tag;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setId(String id) {
        this.id = id;
    }
}
