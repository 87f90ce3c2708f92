/*
 * Serializable department record with its text, id and tid and a nested list of DepartmentBean,
 * giving a tree of departments; tid has a getter but no setter.
 */
package com.zenmetro.doctor.c1x.beans;

import java.io.Serializable;
import java.util.List;

public class DepartmentBean implements Serializable {
    private String depart_info;
    private String id;
    private String tid;
    /**
     * Children use the same class, so a child can hold its own list; nothing here limits the depth
     * or checks for null.
     */
    private List<DepartmentBean> twoLeveDepartList;

    public String getDepart_info() {
        return depart_info;
    }

    public void setDepart_info(String depart_info) {
        this.depart_info = depart_info;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTid() {
        return tid;
    }

    public List<DepartmentBean> getTwoLeveDepartList() {
        return twoLeveDepartList;
    }

    public void setTwoLeveDepartList(List<DepartmentBean> twoLeveDepartList) {
        this.twoLeveDepartList = twoLeveDepartList;
    }
}
