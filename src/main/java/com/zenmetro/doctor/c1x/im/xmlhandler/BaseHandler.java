/*
 * Parses XML held in a string by streaming it through a new SAX XMLReader that calls back into a
 * subclass. Subclasses must implement the document, element and text callbacks, which the parser
 * invokes in document order. A static helper also formats the current wall-clock time as display
 * text.
 */
package com.zenmetro.doctor.c1x.im.xmlhandler;

import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public abstract class BaseHandler extends DefaultHandler {

	public static Map hash = new HashMap();

	public abstract boolean parse(String xml);

	/**
	 * Redeclaring these DefaultHandler callbacks as abstract makes each subclass supply its own
	 * handling instead of inheriting the empty defaults.
	 */
	public abstract void characters(char[] ch, int start, int length)
			throws SAXException;

	public abstract void endDocument() throws SAXException;

	public abstract void endElement(String uri, String localName, String qName)
			throws SAXException;

	public abstract void startDocument() throws SAXException;

	public abstract void startElement(String uri, String localName,
			String qName, Attributes attributes) throws SAXException;
	
	public static void parserXml(BaseHandler hander,String xml) throws Exception{
		// Null or empty input returns before any parser is built, so no callback fires, not even
		// startDocument; parse errors propagate to the caller as exceptions.
		if(xml == null || xml.length() == 0){
			return;
		}
		SAXParserFactory factory = SAXParserFactory.newInstance(); // 创建一个SAXParserFactory
		SAXParser parser = factory.newSAXParser(); // 创建一个SAXParser
		XMLReader xmlReader = parser.getXMLReader(); // 从SAXParser得到XMLReader
		xmlReader.setContentHandler(hander); // 为XMLReader设置内容处理器
		// 不加载外部实体，一律解析为空内容
		xmlReader.setEntityResolver(new EntityResolver() {
			@Override
			public InputSource resolveEntity(String publicId, String systemId) {
				return new InputSource(new StringReader(""));
			}
		});
		StringReader read = new StringReader(xml);    
		InputSource source = new InputSource(read);       
		xmlReader.parse(source); // 解析XML文档 
		read.close();
	}

	public static String getNowTime() {
		// The pattern writes year, month and day with literal unit characters, then a 24-hour
		// time, padded with runs of spaces.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日    HH:mm:ss     ");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		return formatter.format(curDate);
	}
}
