/*
 * Serializable introduction entry with id, title, text detail and an int type, plus both a single
 * imageBean and an imageBeans list; nothing here ties those two fields to each other or to type,
 * and each may be null.
 */
package com.zenmetro.doctor.c1x.beans;

import java.io.Serializable;
import java.util.List;

public class IntroduceBean implements Serializable {
    private String id;
    private ImageBean imageBean;
    private List<ImageBean> imageBeans;
    private String textDetail;
    private String title;
    /**
     * Reads 0 when unset; the meaning of each value is not defined in this class.
     */
    private int type;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public ImageBean getImageBean() {
        return imageBean;
    }

    public void setImageBean(ImageBean imageBean) {
        this.imageBean = imageBean;
    }

    public List<ImageBean> getImageBeans() {
        return imageBeans;
    }

    public void setImageBeans(List<ImageBean> imageBeans) {
        this.imageBeans = imageBeans;
    }

    public String getTextDetail() {
        return textDetail;
    }

    public void setTextDetail(String textDetail) {
        this.textDetail = textDetail;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
