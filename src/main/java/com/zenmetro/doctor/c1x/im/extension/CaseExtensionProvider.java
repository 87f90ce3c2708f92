/*
 * Parses an incoming case element into an AcceptCasePacketExtension. It reads the cid, pname and
 * pheader attributes of the tag the parser is on. It stores them raw in the extension's fields and
 * writes an escaped copy of the element into packetContent for later toXML calls.
 */
package com.zenmetro.doctor.c1x.im.extension;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.jivesoftware.smack.util.StringUtils;
import org.xmlpull.v1.XmlPullParser;

/**
 * 扩展的解析类
 */
public class CaseExtensionProvider implements PacketExtensionProvider {
    @Override
    public PacketExtension parseExtension(XmlPullParser parser) throws Exception {
        AcceptCasePacketExtension myPacketExtension = new AcceptCasePacketExtension();
        StringBuffer buffer = new StringBuffer();
        // Values are appended XML-escaped. A missing attribute is written as the text "null", e.g.
        // cid="null".
        buffer.append("<").append(myPacketExtension.getElementName()).append(" xmlns=\"").append(myPacketExtension.getNamespace()).append("\" ")
                .append(AcceptCasePacketExtension.cidElement).append("=\"").append(StringUtils.escapeForXML(parser.getAttributeValue(null, AcceptCasePacketExtension.cidElement)))
                .append("\" ").append(AcceptCasePacketExtension.pnameElement).append("=\"").append(StringUtils.escapeForXML(parser.getAttributeValue(null, AcceptCasePacketExtension.pnameElement)))
                .append("\" ").append(AcceptCasePacketExtension.pheaderElement).append("=\"").append(StringUtils.escapeForXML(parser.getAttributeValue(null, AcceptCasePacketExtension.pheaderElement)))
                .append("\"/>");

        // The fields get the unescaped values and are null for a missing attribute, whereas the
        // buffer holds the escaped text.
        myPacketExtension.setCid(parser.getAttributeValue(null, AcceptCasePacketExtension.cidElement));
        myPacketExtension.setPname(parser.getAttributeValue(null, AcceptCasePacketExtension.pnameElement));
        myPacketExtension.setPheader(parser.getAttributeValue(null, AcceptCasePacketExtension.pheaderElement));
        // Must be set before returning, since AcceptCasePacketExtension.toXML reads this buffer.
        myPacketExtension.setPacketContent(buffer);
        return myPacketExtension;
    }
}
