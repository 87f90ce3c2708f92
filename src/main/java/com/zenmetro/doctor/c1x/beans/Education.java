/*
 * Serializable pair of an education text and its id, with plain accessors and no custom equality,
 * so comparisons are by identity.
 */
package com.zenmetro.doctor.c1x.beans;

import java.io.Serializable;

public class Education implements Serializable {
    private String educationInfo;
    private String id;

    public String getEducationInfo() {
        return educationInfo;
    }

    public void setEducationInfo(String educationInfo) {
        this.educationInfo = educationInfo;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
