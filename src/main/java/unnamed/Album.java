package unnamed;

import java.util.Vector;

/**
 * A group of library tracks that share a name and an album name.
 */
public final class Album extends CatalogItem {
    public String albumName;
    public Vector tracks = new Vector();

    public Album(String name, String albumName, long id) {
        this.name = name;
        this.albumName = albumName;
        this.id = id;
    }
}
