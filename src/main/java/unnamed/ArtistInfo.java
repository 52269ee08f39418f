package unnamed;

import java.util.Vector;

/**
 * Represents the complete information of an artist
 * 
 *
 */
public final class ArtistInfo extends CatalogItem {
	public Vector songs = null;
	public Vector albums = null;
	
	/**
	 * The lists are always non-null. name, id and url keep the defaults of CatalogItem.
	 */
	public ArtistInfo() {
		albums = new Vector();
		songs = new Vector();
	}
	
	public ArtistInfo(String name, long id) {
		this.name = name;
		this.id = id;
		// The profile URL is built from the numeric id alone.
		this.url = "http://www.music-catalog.example/artist/" + id;
		albums = new Vector();
		songs = new Vector();
	}
	
	
	/**
	 * Appends after any existing albums. A null argument throws NullPointerException.
	 */
	public final void addAlbums(Vector albums) {
		for (int i = 0; i < albums.size(); ++i) {
			this.albums.addElement(albums.elementAt(i));
		}
		
	}

}
