/*
 * Holds a friend-list result: an int update_book and an ArrayList of Friend entries. Each Friend
 * is a static nested record of another user's uid, jid, real name, photo URL, hospital name and
 * job title, plus an int relationship code and its title text. Every accessor reads or writes a
 * single field; the only logic is Friend.toString, which formats all of its fields.
 */
package com.zenmetro.doctor.c1x.beans;

import java.util.ArrayList;

public class NewFriends {
    private  int update_book;
    private ArrayList<Friend>  friendList;

    public ArrayList<Friend> getFriendList() {
        return friendList;
    }

    /**
     * Keeps the given ArrayList itself, not a copy, so later edits by the caller change this
     * object's list; null is accepted and then returned by the getter.
     */
    public void setFriendList(ArrayList<Friend> friendList) {
        this.friendList = friendList;
    }

    public int getUpdate_book() {
        return update_book;
    }

    public void setUpdate_book(int update_book) {
        this.update_book = update_book;
    }

    /**
     * Static nested, so a Friend can be built without a NewFriends instance; neither class
     * implements Serializable.
     */
    public static class Friend{

        private String hospital_name;
        private int relationship;
        private String uid;
        private String user_photo_url;
        private String job_title_name;
        private String jid;
        private String realname;
        private String relationship_title;

        public void setRelationship(int relationship) {
            this.relationship = relationship;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public void setHospital_name(String hospital_name) {
            this.hospital_name = hospital_name;
        }

        public void setUser_photo_url(String user_photo_url) {
            this.user_photo_url = user_photo_url;
        }

        public void setJob_title_name(String job_title_name) {
            this.job_title_name = job_title_name;
        }

        public void setJid(String jid) {
            this.jid = jid;
        }

        public void setRealname(String realname) {
            this.realname = realname;
        }

        public void setRelationship_title(String relationship_title) {
            this.relationship_title = relationship_title;
        }

        public int getRelationship() {
            return relationship;
        }

        public String getUid() {
            return uid;
        }

        public String getHospital_name() {
            return hospital_name;
        }

        public String getUser_photo_url() {
            return user_photo_url;
        }

        public String getJob_title_name() {
            return job_title_name;
        }

        public String getJid() {
            return jid;
        }

        public String getRealname() {
            return realname;
        }

        public String getRelationship_title() {
            return relationship_title;
        }

        /**
         * Lists every field, wrapping each String in single quotes and leaving the int bare, so a
         * null uid and the text "null" both print as uid='null'; e.g. relationship 2 with uid "u1"
         * gives ..., relationship=2, uid='u1', ....
         */
        @Override
        public String toString() {
            return "Friend{" +
                    "hospital_name='" + hospital_name + '\'' +
                    ", relationship=" + relationship +
                    ", uid='" + uid + '\'' +
                    ", user_photo_url='" + user_photo_url + '\'' +
                    ", job_title_name='" + job_title_name + '\'' +
                    ", jid='" + jid + '\'' +
                    ", realname='" + realname + '\'' +
                    ", relationship_title='" + relationship_title + '\'' +
                    '}';
        }
    }

}
