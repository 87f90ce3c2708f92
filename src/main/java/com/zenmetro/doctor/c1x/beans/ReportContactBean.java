/*
 * Holds three string lists, names, count and colors, each set and read as a whole list. Setters
 * keep the caller's list reference, so later changes to that list show through the getters; an
 * unset list reads back as null.
 */
package com.zenmetro.doctor.c1x.beans;

import java.util.List;

public class ReportContactBean {

    private List<String> names;//保存的数据
    private List<String> count;//保存的数据
    private List<String> colors;//保存的数据

    public List<String> getNames() {
        return names;
    }

    public List<String> getCount() {
        return count;
    }

    public void setNames(List<String> names) {
        this.names = names;
    }

    public void setCount(List<String> count) {
        this.count = count;
    }

    public void setColors(List<String> colors) {
        this.colors = colors;
    }

    public List<String> getColors() {
        return colors;
    }
}
