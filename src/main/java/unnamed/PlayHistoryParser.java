package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Parses the PlayEvent elements of a user's listening history (TrackId attribute,
 * CurrentServerTime and EndTime) into Track objects. createdAt holds the server time and
 * updatedAt the end of the play, 0 while the track is still playing.
 */
public final class PlayHistoryParser implements ResponseListener {

    public Vector plays = new Vector(ApplicationData.recommendationLimit);

    private Track currentPlay = new Track();

    // 1=CurrentServerTime, 2=EndTime
    private int field = 0;

    public void startDocument() {
	this.plays.removeAllElements();
    }

    public void startElement(String localName, Hashtable attrs) {
	String attrName = null;
	String attrValue = null;
	this.field = 0;

	if ("PlayEvent".equals(localName)) {
	    this.currentPlay = new Track();

	    for (Enumeration i = attrs.keys(); i.hasMoreElements();) {
		attrName = (String) i.nextElement();
		attrValue = (String) attrs.get(attrName);
		if (attrName.equals("TrackId")) {
		    this.currentPlay.id = Long.parseLong(attrValue);
		}
	    }
	} else if ("CurrentServerTime".equals(localName)) {
	    this.field = 1;
	} else if ("EndTime".equals(localName)) {
	    this.field = 2;
	}
    }

    public void characters(String value) {
	if (field == 1) {
	    this.currentPlay.createdAt = Long.parseLong(value);
	} else if (field == 2) {
	    this.currentPlay.updatedAt = Long.parseLong(value);
	}
    }

    public void endElement(String localName) {
	if ("PlayEvent".equals(localName)) {
	    this.plays.addElement(this.currentPlay);
	}
    }
}
