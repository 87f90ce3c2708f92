/*
 * Parses an incoming ext element into an AcceptExtPacketExtension, turning its actionType and
 * contentType attributes into ints and keeping a copy of the element for toXML.
 */
package com.zenmetro.doctor.c1x.im.extension;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.xmlpull.v1.XmlPullParser;

/**
 * 扩展的解析类
 */
public class ExtExtensionProvider implements PacketExtensionProvider {
    /**
     * A missing or non-numeric attribute reads as 0, as a message without this extension does,
     * so the rest of the stanza is still parsed.
     */
    @Override
    public PacketExtension parseExtension(XmlPullParser parser) throws Exception {
        AcceptExtPacketExtension myPacketExtension = new AcceptExtPacketExtension();
        StringBuffer buffer = new StringBuffer();
        // Values are appended without escaping, and a missing attribute appears as "null", e.g.
        // actionType="null".
        buffer.append("<").append(myPacketExtension.getElementName()).append(" xmlns=\"").append(myPacketExtension.getNamespace()).append("\" ")
                .append(AcceptExtPacketExtension.actionTypeElement).append("=\"").append(parser.getAttributeValue(null, AcceptExtPacketExtension.actionTypeElement))
                .append("\" ").append(AcceptExtPacketExtension.contentTypeElement).append("=\"").append(parser.getAttributeValue(null, AcceptExtPacketExtension.contentTypeElement))
                .append("\"/>");

        // Each attribute is parsed in its own try, so a bad actionType does not stop contentType
        // being read; e.g. actionType="x" contentType="3" gives 0 and 3.
        try {
            myPacketExtension.setActionType(Integer.parseInt(parser.getAttributeValue(null, AcceptExtPacketExtension.actionTypeElement)));
        } catch (NumberFormatException e) {
        }
        try {
            myPacketExtension.setContentType(Integer.parseInt(parser.getAttributeValue(null, AcceptExtPacketExtension.contentTypeElement)));
        } catch (NumberFormatException e) {
        }
        myPacketExtension.setPacketContent(buffer);
        return myPacketExtension;
    }
}
