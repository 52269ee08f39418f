package unnamed;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Parses the Tag elements of a track's tag list into NullResult objects whose name is the tag.
 */
public final class TrackTagsParser implements ResponseListener {

    public Vector tags = new Vector(5);

    private StringBuffer text = new StringBuffer();

    public void startDocument() {
	this.tags.removeAllElements();
    }

    public void startElement(String localName, Hashtable attrs) {
	this.text.setLength(0);
    }

    public void characters(String value) {
	this.text.append(value);
    }

    public void endElement(String localName) {
	if ("Tag".equals(localName)) {
	    NullResult tag = new NullResult();
	    tag.name = this.text.toString();
	    this.tags.addElement(tag);
	}
    }
}
