// Stand-in for the XML pull parser the phone calls by obfuscated names; the parsing is handed to the JDK's StAX.
package org.kxml2.io;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import org.xmlpull.v1.XmlPullParserException;

public class KXmlParser {
    public static final int START_DOCUMENT = 0;
    public static final int END_DOCUMENT = 1;
    public static final int START_TAG = 2;
    public static final int END_TAG = 3;
    public static final int TEXT = 4;

    public int a_7 = START_DOCUMENT;
    public String b_5;

    private InputStream input;
    private String encoding;
    private XMLStreamReader reader;
    private String text;

    /** The stream is only read on the first event, as the caller rewinds it after this call. */
    public void setInput(InputStream is, String enc) {
        input = is;
        encoding = enc;
        reader = null;
        a_7 = START_DOCUMENT;
        b_5 = null;
    }

    /** The next tag, text or end of document. */
    public int a_7() throws XmlPullParserException, IOException {
        try {
            if (reader == null) {
                XMLInputFactory f = XMLInputFactory.newInstance();
                f.setProperty(XMLInputFactory.IS_NAMESPACE_AWARE, Boolean.FALSE);
                f.setProperty(XMLInputFactory.SUPPORT_DTD, Boolean.FALSE);
                f.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
                f.setProperty(XMLInputFactory.IS_COALESCING, Boolean.TRUE);
                reader = encoding == null ? f.createXMLStreamReader(input) : f.createXMLStreamReader(input, encoding);
            }
            if (a_7 == END_DOCUMENT) {
                return a_7;
            }
            while (true) {
                int e = reader.next();
                switch (e) {
                    case XMLStreamConstants.START_ELEMENT:
                        b_5 = reader.getLocalName();
                        text = null;
                        return a_7 = START_TAG;
                    case XMLStreamConstants.END_ELEMENT:
                        b_5 = reader.getLocalName();
                        text = null;
                        return a_7 = END_TAG;
                    case XMLStreamConstants.CHARACTERS:
                    case XMLStreamConstants.CDATA:
                    case XMLStreamConstants.SPACE:
                        b_5 = null;
                        text = reader.getText();
                        return a_7 = TEXT;
                    case XMLStreamConstants.END_DOCUMENT:
                        b_5 = null;
                        text = null;
                        return a_7 = END_DOCUMENT;
                    default:
                        break;
                }
            }
        } catch (XMLStreamException e) {
            throw new XmlPullParserException(e.getMessage());
        }
    }

    /** Skips whitespace text and returns the next start or end tag (or the end of document). */
    public int b_3() throws XmlPullParserException, IOException {
        int e = a_7();
        while (e == TEXT && text.trim().length() == 0) {
            e = a_7();
        }
        if (e == TEXT) {
            throw new XmlPullParserException("expected a tag, found text: " + text.trim());
        }
        return e;
    }

    /** On a start tag, the element's text; the parser is left on its end tag. */
    public String c_3() throws XmlPullParserException, IOException {
        require(START_TAG, null, null);
        StringBuffer sb = new StringBuffer();
        while (a_7() == TEXT) {
            sb.append(text);
        }
        require(END_TAG, null, null);
        return sb.toString();
    }

    /** Skips the current element's sub-tree, leaving the parser on its end tag. */
    public void a_8() throws XmlPullParserException, IOException {
        require(START_TAG, null, null);
        int depth = 1;
        while (depth > 0) {
            int e = a_7();
            if (e == START_TAG) {
                depth++;
            } else if (e == END_TAG) {
                depth--;
            } else if (e == END_DOCUMENT) {
                throw new XmlPullParserException("unexpected end of document");
            }
        }
    }

    public void require(int type, String namespace, String name) throws XmlPullParserException, IOException {
        if (type != a_7 || (name != null && !name.equals(b_5))) {
            throw new XmlPullParserException("expected event " + type + (name == null ? "" : " <" + name + ">")
                    + ", found event " + a_7 + (b_5 == null ? "" : " <" + b_5 + ">"));
        }
    }

    public String getAttributeValue(String namespace, String name) {
        if (a_7 != START_TAG) {
            return null;
        }
        for (int i = 0; i < reader.getAttributeCount(); i++) {
            String prefix = reader.getAttributePrefix(i);
            String local = reader.getAttributeLocalName(i);
            String qname = prefix == null || prefix.length() == 0 ? local : prefix + ":" + local;
            if (name.equals(qname) || name.equals(local) && (namespace == null || namespace.length() == 0)) {
                return reader.getAttributeValue(i);
            }
        }
        return null;
    }
}
