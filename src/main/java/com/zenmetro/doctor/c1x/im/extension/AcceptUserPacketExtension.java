/*
 * Holds a received user extension carrying the sender's name, header URL and account type.
 * UserExtensionProvider sets nameText, urlText and userType from the name, header and at
 * attributes. It also stores an escaped copy of the element, which toXML returns unchanged.
 */
package com.zenmetro.doctor.c1x.im.extension;

import org.jivesoftware.smack.packet.PacketExtension;

/**
 * 接收到的消息  自定义用户信息 Extension
 */
public class AcceptUserPacketExtension implements PacketExtension {
    public static final String ELEMENT_USER = "user";
    public static final String NMAE_SPACE = "com:zenmetro:user";

    /**
     * Attribute names: header feeds urlText, at feeds userType, and lut is only copied into
     * packetContent.
     */
    public static String nameElement = "name";
    public static String urlElement = "header";
    public static String typeElement = "at";
    public static String lutElement = "lut";

    private StringBuffer packetContent;
    public StringBuffer getPacketContent() {
        return packetContent;
    }
    public void setPacketContent(StringBuffer packetContent) {
        this.packetContent = packetContent;
    }

    private String elementName = ELEMENT_USER;

    /**
     * The provider replaces this empty default with the raw attribute, which is null when the
     * attribute is absent.
     */
    private String nameText = "";
    public String getNameText() {
        return nameText;
    }
    public void setNameText(String nameText) {
        this.nameText = nameText;
    }

    private String urlText = "";
    public String getUrlText() {
        return urlText;
    }
    public void setUrlText(String urlText) {
        this.urlText = urlText;
    }

    /**
     * timeText and lut are not filled by UserExtensionProvider, so they stay 0 on received
     * packets.
     */
    private long timeText ;
    public long getTimeText() {
        return timeText;
    }
    public void setTimeText(long timeText) {
        this.timeText = timeText;
    }

    private int userType;
    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    private long lut;

    public long getLut() {
        return lut;
    }

    public void setLut(long lut) {
        this.lut = lut;
    }


    public AcceptUserPacketExtension(){

    }

    @Override
    public String getElementName() {
        return ELEMENT_USER;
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
