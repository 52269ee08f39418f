package unnamed;

import java.util.Vector;

/**
 * A genre of the library: its tracks, and the albums and artists they belong to.
 */
public final class ResultList  extends CatalogItem {

	public Vector tracks = null;
	public Vector albums = null;
	public Vector artists = null;
	public String name = DEFAULT_NAME;

	public ResultList() {
		// Both constructors create the three vectors, so they are never null after construction;
		// this one replaces DEFAULT_NAME with an empty name.
		name = "";
		tracks = new Vector();
		albums = new Vector();
		artists = new Vector();
	}
	
	public ResultList (String displayLabel) {
		this.name = displayLabel;
		tracks = new Vector();
		albums = new Vector();
		artists = new Vector();		
	}

	public final void addTracks(Vector vect) {
		// Elements are copied one by one, so later changes to vect do not touch tracks. vect must
		// not be null.
		for (int index = 0; index < vect.size(); index++) {
			tracks.addElement(vect.elementAt(index));
		}
	}

	public final void addAlbums(Vector vect) {
		for (int index = 0; index < vect.size(); index++) {
			albums.addElement(vect.elementAt(index));
		}
	}
	
	
}
