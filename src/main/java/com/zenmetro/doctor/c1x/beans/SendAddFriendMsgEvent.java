/*
 * Plain event object carrying a position and a type as ints, both 0 until set; it does not
 * implement Serializable.
 */
package com.zenmetro.doctor.c1x.beans;

public class SendAddFriendMsgEvent {
    private int position;
    private int type;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
