package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Parses Artist information from server responses.
 */
public final class ArtistParserHandler implements ResponseListener {

	/**
	 * The artist information
	 * 
	 * @uml.property name="artists"
	 */
	public Vector artists = new Vector(10);

	/**
	 * The web service text portion of the response
	 * 
	 * @uml.property name="textBuffer"
	 */
	private StringBuffer textBuffer = new StringBuffer();

	/**
	 * Used to construct the artist information
	 * 
	 * @uml.property name="currentArtist"
	 * @uml.associationEnd
	 */
	private ArtistInfo currentArtist = new ArtistInfo();

	public final void startDocument() {
		// Clears results from a previous response so the handler can be reused.
		this.artists.removeAllElements();
	}

	public final void startElement(String tag, Hashtable attrs) {
		// Cleared at every start tag, so text read at an end tag covers only what arrived since
		// the latest start tag.
		this.textBuffer.setLength(0);

		if ("SimpleArtist".equals(tag)) {
			// Each SimpleArtist start begins a fresh object, so later fields cannot overwrite an
			// artist already added.
			this.currentArtist = new ArtistInfo();

			for (Enumeration e = attrs.keys(); e.hasMoreElements();) {
				String name = (String) e.nextElement();
				if (name.equals("ArtistId")) {
					String value = (String) attrs.get(name);
					// Integer.parseInt throws on non-numeric values, and the exception is not
					// caught here.
					this.currentArtist.id = Integer.parseInt(value);
				}
			}
		}
	}

	public final void characters(String text) {
		// Text accumulates in the buffer until the next start tag clears it.
		this.textBuffer.append(text);
	}

	public final void endElement(String tag) {
		if ("SimpleArtist".equals(tag)) {
			// An artist is added only at the SimpleArtist end tag, after its name and URI are set.
			this.artists.addElement(this.currentArtist);
		} else if ("ArtistName".equals(tag)) {
			this.currentArtist.name = this.textBuffer.toString();
		} else if ("URI".equals(tag)) {
			this.currentArtist.url = this.textBuffer.toString();
		}
	}
}
