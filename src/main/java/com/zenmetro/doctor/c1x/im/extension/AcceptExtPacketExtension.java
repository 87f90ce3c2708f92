/*
 * Holds a received ext extension with two integer codes, actionType and contentType, which
 * ExtExtensionProvider parses from attributes of those names. Both stay 0 when the attribute is
 * absent or not a number. toXML returns the copy of the element stored through setPacketContent
 * rather than rebuilding it from the fields.
 */
package com.zenmetro.doctor.c1x.im.extension;

import org.jivesoftware.smack.packet.PacketExtension;

/**
 * 接收到的消息   拓展
 */
public class AcceptExtPacketExtension implements PacketExtension {
    public static final String ELEMENT_EXT = "ext";
    public static final String NMAE_SPACE = "com:zenmetro:ext";

    /**
     * Attribute names that ExtExtensionProvider looks up.
     */
    public static String actionTypeElement = "actionType";
    public static String contentTypeElement = "contentType";

    private StringBuffer packetContent;
    public StringBuffer getPacketContent() {
        return packetContent;
    }
    public void setPacketContent(StringBuffer packetContent) {
        this.packetContent = packetContent;
    }

    private int actionType ;
    public int getActionType() {
        return actionType;
    }
    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    private int contentType ;
    public int getContentType() {
        return contentType;
    }
    public void setContentType(int contentType) {
        this.contentType = contentType;
    }


    @Override
    public String getElementName() {
        return ELEMENT_EXT;
    }


    @Override
    public String getNamespace() {
        return NMAE_SPACE;
    }

    @Override
    public String toXML() {
        // Throws NullPointerException when no buffer has been set.
        return packetContent.toString();
    }
}
