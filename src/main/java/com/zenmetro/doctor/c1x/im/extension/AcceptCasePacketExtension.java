/*
 * Holds a received case extension (element case, namespace com:zenmetro:case).
 * CaseExtensionProvider fills cid, pname and pheader from the incoming attributes and stores a
 * rebuilt copy of the element in packetContent. toXML returns that stored copy, so
 * setPacketContent must have been called before serialising. Changing cid, pname or pheader
 * afterwards does not alter the output.
 */
package com.zenmetro.doctor.c1x.im.extension;

import org.jivesoftware.smack.packet.PacketExtension;

/**
 * 接收到的消息   CASE 相关
 */
public class AcceptCasePacketExtension implements PacketExtension {
    public static final String ELEMENT_CASE = "case";
    public static final String NMAE_SPACE = "com:zenmetro:case";

    /**
     * Attribute names looked up by CaseExtensionProvider; they are not final, so reassigning them
     * changes what is parsed.
     */
    public static String cidElement = "cid";
    public static String pnameElement = "pname";
    public static String pheaderElement = "pheader";

    private StringBuffer packetContent ;             //解析自己返回的消息内容
    public StringBuffer getPacketContent() {
        return packetContent;
    }
    public void setPacketContent(StringBuffer packetContent) {
        this.packetContent = packetContent;
    }

    private String cid;
    public String getCid() {
        return cid;
    }
    public void setCid(String cid) {
        this.cid = cid;
    }

    private String pname;
    public String getPname() {
        return pname;
    }
    public void setPname(String pname) {
        this.pname = pname;
    }

    private String pheader;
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
        return packetContent.toString();
    }
}
