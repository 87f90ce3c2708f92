/*
 * Parses an incoming user element into an AcceptUserPacketExtension. It stores an escaped copy of
 * the element for toXML, then sets the name, header URL and numeric account type from the
 * attributes.
 */
package com.zenmetro.doctor.c1x.im.extension;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.jivesoftware.smack.util.StringUtils;
import org.xmlpull.v1.XmlPullParser;

/**
 * 扩展的解析类
 */
public class UserExtensionProvider implements PacketExtensionProvider {
    @Override
    public PacketExtension parseExtension(XmlPullParser parser) throws Exception {
        AcceptUserPacketExtension myPacketExtension = new AcceptUserPacketExtension();

        StringBuffer buffer = new StringBuffer();
        // The rebuilt copy keeps lut, name, header and at but drops time. Values are XML-escaped,
        // and a missing attribute appears as "null".
        buffer.append("<").append(myPacketExtension.getElementName()).append(" xmlns=\"").append(myPacketExtension.getNamespace()).append("\" ")
                .append(AcceptUserPacketExtension.lutElement).append("=\"").append(StringUtils.escapeForXML(parser.getAttributeValue(null, AcceptUserPacketExtension.lutElement)))
                .append("\" ").append(AcceptUserPacketExtension.nameElement).append("=\"").append(StringUtils.escapeForXML(parser.getAttributeValue(null, AcceptUserPacketExtension.nameElement)))
                .append("\" ").append(AcceptUserPacketExtension.urlElement).append("=\"").append(StringUtils.escapeForXML(parser.getAttributeValue(null, AcceptUserPacketExtension.urlElement)))
                .append("\" ").append(AcceptUserPacketExtension.typeElement).append("=\"").append(StringUtils.escapeForXML(parser.getAttributeValue(null, AcceptUserPacketExtension.typeElement)))
                .append("\"/>");
        // Set before at is parsed, so the buffer is in place whenever the method returns normally.
        myPacketExtension.setPacketContent(buffer);
        // name and header are stored raw and become null when absent, replacing the empty
        // defaults.
        myPacketExtension.setNameText(parser.getAttributeValue(null, AcceptUserPacketExtension.nameElement));
        myPacketExtension.setUrlText(parser.getAttributeValue(null, AcceptUserPacketExtension.urlElement));
        // at is required: a missing or non-numeric value throws NumberFormatException, so no
        // extension is returned. lut is not placed in any field.
        myPacketExtension.setUserType(Integer.parseInt(parser.getAttributeValue(null, AcceptUserPacketExtension.typeElement)));
        return myPacketExtension;
    }
}
