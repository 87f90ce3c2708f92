/*
 * Plain holder for an action string and a badge count; the class exposes setters only.
 */
package com.zenmetro.doctor.c1x.beans;

public class BadgeBean {
    private String action;
    private int badgeCount;

    public void setAction(String action) {
        this.action = action;
    }

    public void setBadgeCount(int badgeCount) {
        this.badgeCount = badgeCount;
    }
}
