/*
 * Builds Track objects from parser callbacks that must arrive in document order. startDocument
 * empties tracks. A Track element starts a new Track with ids taken from its attributes. The text
 * of each child element is gathered and assigned to that Track when the child closes. The Track is
 * added to tracks when its own element closes.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Parses the Track elements of a response (TrackId, AlbumId and ArtistId attributes, TrackName,
 * ArtistName, AlbumName, Genre, ClipURI and CoverURI) into Track objects.
 */
public final class TrackListParser implements ResponseListener {

    /**
     * The same Vector is reused for every parse, so a caller holding it sees it emptied by the
     * next startDocument.
     */
    public Vector tracks = new Vector(ApplicationData.recommendationLimit);

    private StringBuffer text = new StringBuffer();

    /**
     * Replaced when a Track element opens and added to tracks when it closes.
     */
    private Track currentTrack = new Track();

    public void startDocument() {
	this.tracks.removeAllElements();
    }

    public void startElement(String localName, Hashtable attrs) {
	String attrName = null;
	String attrValue = null;
	// The buffer is cleared at every element start, so text delivered in pieces joins up. For
	// example, "Hey " and "Jude" give "Hey Jude".
	this.text.setLength(0);

	if ("Track".equals(localName)) {
	    this.currentTrack = new Track();

	    for (Enumeration i = attrs.keys(); i.hasMoreElements();) {
		attrName = (String) i.nextElement();
		attrValue = (String) attrs.get(attrName);
		// A non-numeric id makes Long.parseLong throw NumberFormatException out of startElement.
		if (attrName.equals("TrackId")) {
		    this.currentTrack.id = Long.parseLong(attrValue);
		} else if (attrName.equals("AlbumId")) {
		    this.currentTrack.albumId = Long.parseLong(attrValue);
		} else if (attrName.equals("ArtistId")) {
		    this.currentTrack.artistId = Long.parseLong(attrValue);
		}
	    }
	}
    }

    public void characters(String value) {
	this.text.append(value);
    }

    public void endElement(String localName) {
	if ("Track".equals(localName)) {
	    this.tracks.addElement(this.currentTrack);
	} else if ("TrackName".equals(localName)) {
	    // A child element found outside any Track writes into the previous Track, or into the
	    // initial empty one.
	    this.currentTrack.name = this.text.toString();
	} else if ("ArtistName".equals(localName)) {
	    this.currentTrack.artistName = this.text.toString();
	} else if ("AlbumName".equals(localName)) {
	    this.currentTrack.albumName = this.text.toString();
	} else if ("Genre".equals(localName)) {
	    this.currentTrack.genreName = this.text.toString();
	    // Genre text is stored in both genreName and genre.
	    this.currentTrack.genre = this.text.toString();
	} else if ("ClipURI".equals(localName)) {
	    this.currentTrack.clipUrl = this.text.toString();
	} else if ("CoverURI".equals(localName)) {
	    this.currentTrack.coverUrl = this.text.toString();
	}
    }
}
