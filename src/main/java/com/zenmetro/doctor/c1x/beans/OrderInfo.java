/*
 * Serializable title with a list of ServerTypeBean entries; Java serialization of an OrderInfo
 * also writes each ServerTypeBean in the list, so that class must be serializable for it to
 * succeed.
 */
package com.zenmetro.doctor.c1x.beans;

import com.zenmetro.doctor.c1x.im.bean.ServerTypeBean;
import java.io.Serializable;
import java.util.List;

public class OrderInfo implements Serializable {
    private List<ServerTypeBean> serverTypeBean;
    private String title;

    public List<ServerTypeBean> getServerTypeBean() {
        return serverTypeBean;
    }

    public void setServerTypeBean(List<ServerTypeBean> serverTypeBean) {
        this.serverTypeBean = serverTypeBean;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
