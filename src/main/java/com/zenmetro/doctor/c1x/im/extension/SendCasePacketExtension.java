/*
 * Builds the outgoing case element from cid, pname and pheader, using the same element name and
 * namespace as AcceptCasePacketExtension. toXML renders the current fields on every call, so it
 * reflects later setter changes and does not use packetContent.
 */
package com.zenmetro.doctor.c1x.im.extension;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.util.StringUtils;

/**
 * 发送的消息   CASE 相关
 */
public class SendCasePacketExtension implements PacketExtension {

    public static final String ELEMENT_CASE  = "case";
    public static final String NMAE_SPACE = "com:zenmetro:case";

    /* 发送消息的内容    key:value */
    private StringBuffer packetContent ;
    public StringBuffer getPacketContent() {
        return packetContent;
    }
    public void setPacketContent(StringBuffer packetContent) {
        this.packetContent = packetContent;
    }


    /**
     * The fields start empty, so one left unset is written as an empty attribute.
     */
    private String cid = "";
    public String getCid() {
        return cid;
    }
    public void setCid(String cid) {
        this.cid = cid;
    }

    private String pname = "";
    public String getPname() {
        return pname;
    }
    public void setPname(String pname) {
        this.pname = pname;
    }

    private String pheader = "";
    public String getPheader() {
        return pheader;
    }
    public void setPheader(String pheader) {
        this.pheader = pheader;
    }




    @Override
    public String getElementName() {
        return ELEMENT_CASE;
    }

    @Override
    public String getNamespace() {
        return NMAE_SPACE;
    }

    @Override
    public String toXML() {
        StringBuffer buffer = new StringBuffer();
        // Each value is XML-escaped; e.g. cid "12" and pname "A&B" with pheader unset give <case
        // xmlns="com:zenmetro:case" cid="12" pname="A&amp;B" pheader=""/>.
        buffer.append("<").append(getElementName()).append(" xmlns=\"").append(getNamespace()).append("\" ")
                .append("cid=\"").append(StringUtils.escapeForXML(cid))
                .append("\" pname=\"").append(StringUtils.escapeForXML(pname))
                .append("\" pheader=\"").append(StringUtils.escapeForXML(pheader))
                .append("\"/>");
        return buffer.toString();
    }
}
