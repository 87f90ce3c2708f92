/*
 * Serializable city record with an id (cid), display text and a pid; equality and hashing use cid
 * alone, so two City objects with the same cid are interchangeable in lists and hash-based
 * collections.
 */
package com.zenmetro.doctor.c1x.beans;

import android.text.TextUtils;

import java.io.Serializable;

public class City implements Serializable {
    private String cid;
    private String cityInfo;
    private String pid;

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getCityInfo() {
        return cityInfo;
    }

    public void setCityInfo(String cityInfo) {
        this.cityInfo = cityInfo;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    /** Equal by cid: selections are matched against list items with contains/remove. */
    @Override
    public boolean equals(Object o) {
        // TextUtils.equals makes two null cids equal, and hashCode returns 0 for them, keeping the
        // two consistent.
        return o instanceof City && TextUtils.equals(cid, ((City) o).cid);
    }

    @Override
    public int hashCode() {
        return cid == null ? 0 : cid.hashCode();
    }
}
