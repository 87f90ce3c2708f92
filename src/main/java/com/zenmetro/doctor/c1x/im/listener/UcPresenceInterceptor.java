/*
 * Smack interceptor that writes the full XML of every outgoing packet to the error log and leaves
 * the packet as it is.
 */
package com.zenmetro.doctor.c1x.im.listener;

import com.zenmetro.doctor.c1x.utils.AppLog;

import org.jivesoftware.smack.PacketInterceptor;
import org.jivesoftware.smack.packet.Packet;

/**
 * 拦截发出的数据包并打印日志
 */
public class UcPresenceInterceptor implements PacketInterceptor {

    @Override
    public void interceptPacket(Packet packet) {
        AppLog.e(" @!@--- " + packet.toXML());
    }
}
