package unnamed;

import java.util.Vector;

/**
 * A group of library tracks that share a name and an album name.
 */
public final class Album extends CatalogItem {
    public String artistName;
    public Vector tracks = new Vector();

    public Album(String name, String albumName, long id) {
        this.name = name;
        this.artistName = albumName;
        this.id = id;
    }
}
