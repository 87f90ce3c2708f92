/*
 * Serializable pair of an id and a work-age text, each stored as given by its setter and returned
 * unchanged by its getter.
 */
package com.zenmetro.doctor.c1x.beans;

import java.io.Serializable;

public class WorkAge implements Serializable{
    private String id;
    private String workAgeInfo;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getWorkAgeInfo() {
        return workAgeInfo;
    }

    public void setWorkAgeInfo(String workAgeInfo) {
        this.workAgeInfo = workAgeInfo;
    }
}
