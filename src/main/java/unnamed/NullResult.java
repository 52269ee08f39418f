package unnamed;

/**
 * NullResult is a media item without any fields of its own.
 */
public final class NullResult extends MediaItem2 {

    /**
     * Adds nothing to MediaItem2; serves as an item with no fields of its own.
     */
    public NullResult () {
        super();
    }
}
