package unnamed;

import java.util.Vector;

/**
 * Represents the complete information of an artist
 * 
 *
 */
public final class ArtistInfo extends CatalogItem {
	public Vector albums = null;
	public Vector tracks = null;
	
	/**
	 * The lists are always non-null. name, id and url keep the defaults of CatalogItem.
	 */
	public ArtistInfo() {
		tracks = new Vector();
		albums = new Vector();
	}
	
	public ArtistInfo(String name, long id) {
		this.name = name;
		this.id = id;
		// The profile URL is built from the numeric id alone.
		this.url = "http://www.music-catalog.example/artist/" + id;
		tracks = new Vector();
		albums = new Vector();
	}
	
	
	/**
	 * Appends after any existing tracks. A null argument throws NullPointerException.
	 */
	public final void addTracks(Vector tracks) {
		for (int i = 0; i < tracks.size(); ++i) {
			this.tracks.addElement(tracks.elementAt(i));
		}
		
	}

}
