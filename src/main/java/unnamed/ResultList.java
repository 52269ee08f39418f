package unnamed;

import java.util.Vector;

/**
 * Container for the items, tracks and artists returned by a web service
 * query.
 */
public final class ResultList  extends CatalogItem {

	public Vector items = null;
	public Vector tracks = null;
	public Vector artists = null;
	public String name = DEFAULT_NAME;

	public ResultList() {
		// Both constructors create the three vectors, so they are never null after construction;
		// this one replaces DEFAULT_NAME with an empty name.
		name = "";
		items = new Vector();
		tracks = new Vector();
		artists = new Vector();
	}
	
	public ResultList (String displayLabel) {
		this.name = displayLabel;
		items = new Vector();
		tracks = new Vector();
		artists = new Vector();		
	}

	public final void addItems(Vector vect) {
		// Elements are copied one by one, so later changes to vect do not touch items. vect must
		// not be null.
		for (int index = 0; index < vect.size(); index++) {
			items.addElement(vect.elementAt(index));
		}
	}

	public final void addTracks(Vector vect) {
		for (int index = 0; index < vect.size(); index++) {
			tracks.addElement(vect.elementAt(index));
		}
	}
	
	
}
