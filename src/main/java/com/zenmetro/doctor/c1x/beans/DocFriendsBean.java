/*
 * Holds one private int count, left at zero by the empty constructor.
 */
package com.zenmetro.doctor.c1x.beans;

public class DocFriendsBean {
    private int docFriendsCount;

    public DocFriendsBean() {

    }

}
