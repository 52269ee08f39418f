package unnamed;

import java.util.Hashtable;

/**
 * Receives the events of XmlParser: the start of the document, each element's start with its
 * attributes, its text and its end.
 */
public interface ResponseListener {

    public void startDocument();

    public void startElement(String tagName, Hashtable attributes);

    public void characters(String text);

    public void endElement(String tagName);
}
