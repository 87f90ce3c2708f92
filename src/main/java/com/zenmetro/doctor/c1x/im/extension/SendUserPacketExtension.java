/*
 * Builds the outgoing user element in namespace com:zenmetro:user, carrying lut, name, header URL,
 * account type and a time value. toXML renders the current fields on each call, escaping the two
 * strings and writing the numbers as decimal text.
 */
package com.zenmetro.doctor.c1x.im.extension;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.util.StringUtils;

/**
 * 发送的消息  自定义用户信息 Extension
 */
public class SendUserPacketExtension implements PacketExtension {
    public static final String ELEMENT_USER = "user";
    public static final String NMAE_SPACE = "com:zenmetro:user";

    /**
     * Defaults of "" and 0 mean a field left unset is written as an empty string or 0.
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

    private long timeText ;
    public long getTimeText() {
        return timeText;
    }
    public void setTimeText(long timeText) {
        this.timeText = timeText;
    }

    private int userType ;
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


    public SendUserPacketExtension(){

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
        StringBuffer buffer = new StringBuffer();
        // Attribute names match the at, name, header and lut keys read by UserExtensionProvider;
        // e.g. lut 5, name "Li" and userType 2 with nothing else set give <user
        // xmlns="com:zenmetro:user" lut="5" name="Li" header="" at="2" time="0"/>.
        buffer.append("<").append(getElementName()).append(" xmlns=\"").append(getNamespace()).append("\" ")
                .append("lut=\"").append(lut)
                .append("\" name=\"").append(StringUtils.escapeForXML(nameText))
                .append("\" header=\"").append(StringUtils.escapeForXML(urlText))
                .append("\" at=\"").append(userType)
                .append("\" time=\"").append(timeText)
                .append("\"/>");
        return buffer.toString();
    }
}
