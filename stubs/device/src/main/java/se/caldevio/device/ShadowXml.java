/*
 * Stand-in for the phone's native XML parser (Expat), which Robolectric's runtime lacks: android.util.Xml.parse of a
 * string, done with the JDK's SAX parser with namespaces on, as Android's parser reports them. Registered for every
 * test in src/test/resources/robolectric.properties.
 */
package se.caldevio.device;

import java.io.StringReader;
import javax.xml.parsers.SAXParserFactory;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

@Implements(className = "android.util.Xml")
public class ShadowXml {

    @Implementation
    protected static void parse(String xml, ContentHandler contentHandler) throws SAXException {
        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XMLReader reader = factory.newSAXParser().getXMLReader();
            reader.setContentHandler(contentHandler);
            // Errors are thrown to the caller, as Android's parser does, not printed as well.
            reader.setErrorHandler(new org.xml.sax.helpers.DefaultHandler() {
                @Override public void fatalError(org.xml.sax.SAXParseException e) throws SAXException { throw e; }
            });
            reader.parse(new InputSource(new StringReader(xml)));
        } catch (javax.xml.parsers.ParserConfigurationException | java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}
