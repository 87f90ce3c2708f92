/*
 * Holds one contact's email, full name and mobile number as plain strings; the email can only be
 * read here, while the name and mobile can be read and written.
 */
package com.zenmetro.doctor.c1x.beans;

public class SystemContacts {
    private String email;
    private String full_name;
    private String mobile;

    public String getEmail() {
        return email;
    }

    public String getFull_name() {
        return full_name;
    }

    public void setFull_name(String full_name) {
        this.full_name = full_name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
