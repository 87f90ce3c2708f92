/*
 * Holds a received media extension: a numeric type, attachment and thumbnail URLs, and width and
 * height, all filled by MediaExtensionProvider from the attributes named in the static fields.
 * width and height stay 0 when their attributes are missing or empty. toXML returns the escaped
 * copy of the element stored in packetContent, not a rendering of the fields.
 */
package com.zenmetro.doctor.c1x.im.extension;

import org.jivesoftware.smack.packet.PacketExtension;

/**
 * 接收到的消息   多媒体专用 Extension
 */
public class AcceptMediaPacketExtension implements PacketExtension {
    public static final String ELEMENT_MEDIA = "media";
    public static final String NMAE_SPACE = "com:zenmetro:media";

    /**
     * Attribute names the provider reads; att feeds attUrl and thumb feeds thumbUrl.
     */
    public static String typeElement = "type";
    public static String attElement = "att";
    public static String thumbElement = "thumb";
    public static String widthElement = "width";
    public static String heightElement = "height";


    private StringBuffer packetContent;
    public StringBuffer getPacketContent() {
        return packetContent;
    }
    public void setPacketContent(StringBuffer packetContent) {
        this.packetContent = packetContent;
    }

    private int type;
    public int getType() {
        return type;
    }
    public void setType(int type) {
        this.type = type;
    }

    private String attUrl;
    public String getAttUrl() {
        return attUrl;
    }
    public void setAttUrl(String attUrl) {
        this.attUrl = attUrl;
    }

    private String thumbUrl;
    public String getThumbUrl() {
        return thumbUrl;
    }
    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    private int width;
    public int getWidth() {
        return width;
    }
    public void setWidth(int width) {
        this.width = width;
    }

    private int height;
    public int getHeight() {
        return height;
    }
    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * MediaExtensionProvider does not set this, so it reads 0 unless a caller sets it; the stored
     * copy carries an empty duration attribute.
     */
    private int duration;


    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    @Override
    public String getElementName() {
        return ELEMENT_MEDIA;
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
