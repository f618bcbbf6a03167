/*
 * Parses an XML answer stream into nested JSONObjects with a DOM parser. parse configures the
 * parser, reads the document element and hands it to the recursive value method, which builds
 * objects, arrays or text. The factory features turn on secure processing and turn off external
 * entities, external DTD loading and entity expansion before anything is parsed. Any exception is
 * caught inside parse, so callers always get a JSONObject back, never an error.
 */
package xml;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import java.io.InputStream;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

/**
 * Reads the e-invoice platform's XML answer as JSON: {root element: its value}, where an element
 * with child elements is an object (a repeated child becomes an array) and any other element is
 * its text. An unreadable answer gives an empty object.
 */
public class XmlParser {

    public static class XmlReader {
        private final InputStream stream;
        private final String charset;

        public XmlReader(InputStream stream, String charset) {
            this.stream = stream;
            this.charset = charset;
        }

        public JSONObject parse() {
            JSONObject result = new JSONObject();
            try {
                InputSource source = new InputSource(stream);
                // The charset is set on the source so the parser uses it to decode the byte
                // stream.
                source.setEncoding(charset);
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                setFeature(factory, XMLConstants.FEATURE_SECURE_PROCESSING, true);
                setFeature(factory, "http://xml.org/sax/features/external-general-entities", false);
                setFeature(factory, "http://xml.org/sax/features/external-parameter-entities", false);
                setFeature(factory, "http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
                factory.setExpandEntityReferences(false);
                // The result is put in only after a parse succeeds, so an exception anywhere
                // earlier leaves result without keys.
                Element root = factory.newDocumentBuilder().parse(source).getDocumentElement();
                result.put(root.getTagName(), value(root));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        /**
         * Not every parser implementation knows every feature name. Swallowing the exception lets
         * the remaining settings still apply.
         */
        private static void setFeature(DocumentBuilderFactory factory, String feature, boolean enabled) {
            try {
                factory.setFeature(feature, enabled);
            } catch (ParserConfigurationException ignored) {
                // The parser does not know this feature.
            }
        }

        private static Object value(Element element) throws JSONException {
            NodeList nodes = element.getChildNodes();
            JSONObject object = null;
            for (int i = 0; i < nodes.getLength(); i++) {
                Node node = nodes.item(i);
                // Text, comment and other non-element children are skipped. An element that also
                // has child elements therefore loses its own text.
                if (node.getNodeType() != Node.ELEMENT_NODE) {
                    continue;
                }
                if (object == null) {
                    object = new JSONObject();
                }
                String name = node.getNodeName();
                Object value = value((Element) node);
                Object present = object.opt(name);
                // The first occurrence of a name is stored plainly, and the second turns the entry
                // into an array. For <a><b>1</b><b>2</b><c> x </c></a> the value is
                // {"b":["1","2"],"c":"x"}.
                if (present == null) {
                    object.put(name, value);
                } else if (present instanceof JSONArray) {
                    ((JSONArray) present).put(value);
                } else {
                    object.put(name, new JSONArray().put(present).put(value));
                }
            }
            // With no child elements the value is the trimmed text, so <x/> gives "". Attributes
            // are never read.
            return object != null ? object : element.getTextContent().trim();
        }
    }
}
