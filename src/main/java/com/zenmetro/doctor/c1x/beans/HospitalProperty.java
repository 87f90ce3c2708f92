/*
 * Serializable pair of an id and a detail text, with plain accessors and identity-based equality.
 */
package com.zenmetro.doctor.c1x.beans;

import java.io.Serializable;

public class HospitalProperty implements Serializable {
    private String detail;
    private String id;

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
