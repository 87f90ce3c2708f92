/*
 * Packet listener tied to one room through its SmackImpl and room name; its handler receives each
 * packet and does nothing with it.
 */
package com.zenmetro.doctor.c1x.im.listener;

import com.zenmetro.doctor.c1x.im.smack.SmackImpl;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Packet;

/**
 * 多聊天室数据包监听,暂不处理收到的数据包
 */
public class UcGroupChatManagerListener implements PacketListener {

    private SmackImpl smackImpl;
    private String roomName;


    public UcGroupChatManagerListener(SmackImpl smackImpl, String roomName) {
        this.smackImpl = smackImpl;
        this.roomName = roomName;
    }


    @Override
    public void processPacket(Packet packet) {

    }
}
