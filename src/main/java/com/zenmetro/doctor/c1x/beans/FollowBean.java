/*
 * Holds string lists named colors, title, x and y, plus values as a list of string lists; nothing
 * here checks that their sizes match one another.
 */
package com.zenmetro.doctor.c1x.beans;

import java.util.List;

public class FollowBean {
    private List<String> colors;
    private List<String> title;
    private List<List<String>> values;
    private List<String> x;
    private List<String> y;

    public List<String> getColors() {
        return colors;
    }

    public void setColors(List<String> colors) {
        this.colors = colors;
    }

    public List<String> getTitle() {
        return title;
    }

    public void setTitle(List<String> title) {
        this.title = title;
    }

    public List<List<String>> getValues() {
        return values;
    }

    public void setValues(List<List<String>> values) {
        this.values = values;
    }

    public List<String> getX() {
        return x;
    }

    public void setX(List<String> x) {
        this.x = x;
    }

    /**
     * y has a setter but no getter.
     */
    public void setY(List<String> y) {
        this.y = y;
    }
}
