package unnamed;

/**
 * NullResult is a media item without any fields of its own.
 */
public final class NullResult extends CatalogItem {

    /**
     * Adds nothing to CatalogItem; serves as an item with no fields of its own.
     */
    public NullResult () {
        super();
    }
}
