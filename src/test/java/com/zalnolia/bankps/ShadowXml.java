package com.zalnolia.bankps;

import android.util.Xml;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import javax.xml.parsers.SAXParserFactory;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * Host glue for Robolectric: on a device android.util.Xml.parse runs the native Expat parser,
 * which Robolectric's native runtime does not carry. This shadow hands the same namespace-aware
 * SAX events to the JDK's parser. Registered for every test in robolectric.properties.
 */
@Implements(Xml.class)
public class ShadowXml {

	@Implementation
	protected static void parse(String xml, ContentHandler handler) throws Exception {
		parse(new StringReader(xml), handler);
	}

	@Implementation
	protected static void parse(Reader in, ContentHandler handler) throws Exception {
		parse(new InputSource(in), handler);
	}

	@Implementation
	protected static void parse(InputStream in, Xml.Encoding encoding, ContentHandler handler) throws Exception {
		InputSource source = new InputSource(in);
		source.setEncoding(encoding.toString());
		parse(source, handler);
	}

	private static void parse(InputSource source, ContentHandler handler) throws Exception {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		factory.setNamespaceAware(true);
		XMLReader reader = factory.newSAXParser().getXMLReader();
		reader.setContentHandler(handler);
		reader.parse(source);
	}
}
