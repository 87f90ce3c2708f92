/*
 * Parses an incoming media element into an AcceptMediaPacketExtension. It writes an HTML-escaped
 * copy of the type, att, thumb, width and height attributes, plus an empty duration attribute,
 * into packetContent. It then sets the typed fields: type as an int, the two URLs as raw strings,
 * and width and height only when present.
 */
package com.zenmetro.doctor.c1x.im.extension;

import android.text.TextUtils;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.xmlpull.v1.XmlPullParser;

/**
 * 扩展的解析类
 */
public class MediaExtensionProvider implements PacketExtensionProvider {
    @Override
    public PacketExtension parseExtension(XmlPullParser parser) throws Exception {
        AcceptMediaPacketExtension myPacketExtension = new AcceptMediaPacketExtension();
        StringBuffer buffer = new StringBuffer();
        // duration is not read from the parser, so the copy always ends with duration="".
        buffer.append("<").append(myPacketExtension.getElementName()).append(" xmlns=\"").append(myPacketExtension.getNamespace()).append("\" ")
                .append(AcceptMediaPacketExtension.typeElement).append("=\"").append(escapeAttr(parser.getAttributeValue(null, AcceptMediaPacketExtension.typeElement)))
                .append("\" ").append(AcceptMediaPacketExtension.attElement).append("=\"").append(escapeAttr(parser.getAttributeValue(null, AcceptMediaPacketExtension.attElement)))
                .append("\" ").append(AcceptMediaPacketExtension.thumbElement).append("=\"").append(escapeAttr(parser.getAttributeValue(null, AcceptMediaPacketExtension.thumbElement)))
                .append("\" ").append(AcceptMediaPacketExtension.widthElement).append("=\"").append(escapeAttr(parser.getAttributeValue(null, AcceptMediaPacketExtension.widthElement)))
                .append("\" ").append(AcceptMediaPacketExtension.heightElement).append("=\"").append(escapeAttr(parser.getAttributeValue(null, AcceptMediaPacketExtension.heightElement)))
                .append("\" ").append("duration").append("=\"")
                .append("\"/>");

        // type is required: a missing or non-numeric value throws NumberFormatException out of
        // this method.
        myPacketExtension.setType(Integer.parseInt(parser.getAttributeValue(null, AcceptMediaPacketExtension.typeElement)));
        myPacketExtension.setAttUrl(parser.getAttributeValue(null, AcceptMediaPacketExtension.attElement));
        myPacketExtension.setThumbUrl(parser.getAttributeValue(null, AcceptMediaPacketExtension.thumbElement));
        // An absent or empty width leaves 0, so width="" keeps 0 while width="640" sets 640; a
        // non-numeric value still throws.
        if (!TextUtils.isEmpty(parser.getAttributeValue(null, AcceptMediaPacketExtension.widthElement))) {
            myPacketExtension.setWidth(Integer.parseInt(parser.getAttributeValue(null, AcceptMediaPacketExtension.widthElement)));
        }
        if (!TextUtils.isEmpty(parser.getAttributeValue(null, AcceptMediaPacketExtension.heightElement))) {
            myPacketExtension.setHeight(Integer.parseInt(parser.getAttributeValue(null, AcceptMediaPacketExtension.heightElement)));
        }
        myPacketExtension.setPacketContent(buffer);
        return myPacketExtension;
    }

    /**
     * Null passes through and is then appended as the text "null"; other values have characters
     * such as & and quotes encoded as entities.
     */
    private static String escapeAttr(String value) {
        return value == null ? null : TextUtils.htmlEncode(value);
    }
}
