package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Xml response handler that parses Relation records into User objects.
 */
public final class RecordParser implements ResponseListener {
    private static String relationTag =       "Relation";
    private static String aliasTag =          "Alias";
    private static String shareProfileTag =   "ShareProfile";
    private static String countryTag =        "Country";
    private static String thumbnailTag =      "ThumbnailPhoto";
    private static String uriTag =            "URI";
    private static String userIdTag =         "UserId";

    private static String categoryTag = "Category";



    // instance fields
    public Vector items =     new Vector(3);
    private StringBuffer text = new StringBuffer();
    /**
     * Starts as a placeholder User, so text tags seen before any Relation fill a record that is
     * never added.
     */
    private User current =    new User();

    /**
     * default constructor
     */
    public RecordParser() {}


    /**
     * Response handling helper. Clears the items storage.
     */
    public final void startDocument() {
        // Called before each response, so items only ever holds the records of the latest
        // response.
        items.removeAllElements();
    }

    /**
     * Response handling helper. Prepares a record to be filled then added
     * to the items list.
     */
    public final void startElement(String tagName, Hashtable attributes) {
        // Each start tag drops the text gathered so far, so a closing tag sees only the text of
        // its own element.
        text.setLength(0);

        if (relationTag.equals(tagName)) {
            // A fresh User for each Relation. A UserId attribute that is not a decimal integer
            // makes parseInt throw NumberFormatException out of this callback.
            current = new User();
            Enumeration keys = attributes.keys();
            String key;

            while (keys.hasMoreElements()) {
                key = (String)keys.nextElement();

                if (userIdTag.equals(key)) {
                    String id = (String)attributes.get(key);
                    current.id = Integer.parseInt(id);
                } else if (categoryTag.equals(key)) {
                    String category = (String)attributes.get(key);
                    category.toString();
                }
            }
        }
    }

    /**
     * Response handling helper. Stores xml-character text data.
     */
    public final void characters(String value) {
        // Receives character data, which may arrive in several pieces for one element, hence
        // append rather than replace.
        text.append(value);
    }

    /**
     * Response handling helper. Fills the current record from the text of
     * the closing tag.
     */
    public final void endElement(String tagName) {
        if (relationTag.equals(tagName)) {
            // A record is added at its closing Relation tag, after its child tags have filled it.
            items.addElement(current);
        } else if (aliasTag.equals(tagName)) {
            current.name = text.toString();
        } else if (shareProfileTag.equals(tagName)) {
            String bool = text.toString();
            bool.equals("true");
            // the value is not used
        } else if (countryTag.equals(tagName)) {
            String country = text.toString();
            // the value is not used
        } else if (thumbnailTag.equals(tagName)) {
            current.photoUrl = text.toString();
        } else if (uriTag.equals(tagName)) {
            current.url = text.toString();
        }
    }
}
