/*
 * Turns a JSON string into XML text in a builder: the paths passed to addPath fix which children
 * of the root are written first, build walks the parsed JSON once and fills xml, and toString
 * hands that text back. Call build before toString, since xml stays null until then. Each
 * top-level JSON key is written in turn. A key that holds an object becomes a wrapping element,
 * and any other value goes through the same recursive write used for nested values.
 */
package xml;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Writes the e-invoice platform's XML request from its JSON form: the JSON's one top-level key is
 * the root element ({"Invoice":{...}} gives &lt;Invoice&gt;), nested objects are elements, an array
 * repeats its element. The paths added ("/FUNCTIONCODE") are the root's children that come first,
 * in the order added; the other children follow in the JSON's order.
 */
public class XmlHelper {

    public static class XmlBuilder {
        private final String json;
        private final List<String> paths = new ArrayList<>();
        private String xml;

        public XmlBuilder(String json) {
            this.json = json;
        }

        /**
         * The leading slash is stripped, so "/FUNCTIONCODE" matches the JSON key "FUNCTIONCODE". A
         * path given twice is written twice, because build checks each list entry separately.
         */
        public XmlBuilder addPath(String path) {
            paths.add(path.startsWith("/") ? path.substring(1) : path);
            return this;
        }

        public XmlBuilder build() {
            StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            try {
                JSONObject object = new JSONObject(json);
                Iterator<String> keys = object.keys();
                while (keys.hasNext()) {
                    String root = keys.next();
                    Object value = object.get(root);
                    if (value instanceof JSONObject) {
                        JSONObject children = (JSONObject) value;
                        sb.append('<').append(root).append('>');
                        // Only the direct children of the root are reordered. Deeper objects keep
                        // the order that keys() yields.
                        for (String path : paths) {
                            if (children.has(path)) {
                                write(sb, path, children.get(path));
                            }
                        }
                        Iterator<String> names = children.keys();
                        while (names.hasNext()) {
                            String name = names.next();
                            // This skips children already written in the path pass. Together the
                            // two loops write each child once, except when a path is listed more
                            // than once.
                            if (!paths.contains(name)) {
                                write(sb, name, children.get(name));
                            }
                        }
                        sb.append("</").append(root).append('>');
                    } else {
                        write(sb, root, value);
                    }
                }
            } catch (JSONException e) {
                // Malformed JSON surfaces as an unchecked exception, and xml keeps whatever value
                // it had before the call.
                throw new IllegalArgumentException(e);
            }
            xml = sb.toString();
            return this;
        }

        private static void write(StringBuilder sb, String name, Object value) throws JSONException {
            // Each array element is written under the array's own name, so {"Item":[1,2]} gives
            // <Item>1</Item><Item>2</Item>. Nested arrays flatten the same way.
            if (value instanceof JSONArray) {
                JSONArray array = (JSONArray) value;
                for (int i = 0; i < array.length(); i++) {
                    write(sb, name, array.get(i));
                }
                return;
            }
            sb.append('<').append(name).append('>');
            if (value instanceof JSONObject) {
                JSONObject object = (JSONObject) value;
                Iterator<String> keys = object.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    write(sb, key, object.get(key));
                }
            } else if (value != JSONObject.NULL) {
                // The ampersand is replaced first so that the entities added afterwards are not
                // escaped again: "a<b&c" becomes "a&lt;b&amp;c".
                sb.append(String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"));
            }
            sb.append("</").append(name).append('>');
        }

        @Override
        public String toString() {
            return xml;
        }
    }
}
