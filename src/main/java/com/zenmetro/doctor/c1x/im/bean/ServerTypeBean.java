/*
 * Holds one offered service's id, name and price as strings. ServerTypeListAdapter shows the name
 * and price. Being Serializable, an instance can be placed in an Intent extra.
 */
package com.zenmetro.doctor.c1x.im.bean;

import java.io.Serializable;

public class ServerTypeBean implements Serializable {
    private String id;
    private String name;
    private String price;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
