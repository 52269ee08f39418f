/*
 * Builds User objects from PlayEvent elements as a parser callback. startElement opens a new User,
 * reads its UserId and notes which child field is open. characters parses that child's text into
 * the matching User field, and endElement appends the User to events. events is cleared at
 * startDocument, so one handler can serve several responses.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Parses the PlayEvent elements of a response (UserId attribute,
 * CurrentServerTime, EndTime and Affinity) into User objects.<br>
 * 
 */
public final class PlayEventXmlHandler implements ResponseListener {
    /**
     * Initial capacity only; the vector grows past recommendationLimit if more events arrive.
     */
    public Vector events = new Vector(ApplicationData.recommendationLimit);

    private StringBuffer text = new StringBuffer();

    private User currentEvent = new User();

    // 1=CurrentServerTime, 2=EndTime, 3=Affinity
    private int field = 0;

    public void startDocument() {
	this.events.removeAllElements();
    }

    public void startElement(String localName, Hashtable attrs) {
	String attrName = null;
	String attrValue = null;
	this.text.setLength(0);
	// Reset at every start tag, so text under an element not listed below is not parsed into a
	// field.
	this.field = 0;

	if ("PlayEvent".equals(localName)) {
	    this.currentEvent = new User();

	    for (Enumeration i = attrs.keys(); i.hasMoreElements();) {
		attrName = (String) i.nextElement();
		attrValue = (String) attrs.get(attrName);
		if (attrName.equals("UserId")) {
		    this.currentEvent.id = Integer.parseInt(attrValue);
		}
	    }

	} else if ("CurrentServerTime".equals(localName)) {
	    this.field = 1;
	} else if ("EndTime".equals(localName)) {
	    this.field = 2;
	} else if ("Affinity".equals(localName)) {
	    this.field = 3;
	}
    }

    public void characters(String value) {
	if (field == 1) {
	    this.currentEvent.lastActive = Long.parseLong(value);
	} else if (field == 2) {
	    this.currentEvent.joinedTime = Long.parseLong(value);
	} else if (field == 3) {
	    this.currentEvent.score = Double.parseDouble(value);
	}
	this.text.append(value);
    }

    public void endElement(String localName) {
	if ("PlayEvent".equals(localName)) {
	    this.events.addElement(this.currentEvent);
	}
    }
}
