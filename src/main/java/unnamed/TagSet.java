package unnamed;

import java.util.Enumeration;
import java.util.Vector;

/**
 * TagSet is a collection of MediaTag objects. All of the tags in a set must 
 * be of the same type.
 */
public final class TagSet {
    /**
     * collection of tags held by this object
     */
    private Vector tags = new Vector();

    /**
     * create empty set
     */
    public TagSet() { }

    /**
     * create and initialize set containing one item
     */
    public TagSet(MediaItem mediaTag) {
        add(mediaTag);
    }

    /**
     * add tag to set, throws exception if set already holds a different type
     * of tag
     */
    public final void add(MediaItem mediaTag) throws IllegalArgumentException {
        // The first tag fixes the type of the set; every later tag must pass isSameAs against that
        // first tag.
        if (0 == tags.size()) {
            tags.addElement(mediaTag);
        } else if (accepts(mediaTag)) {
            tags.addElement(mediaTag);
        } else {
            // A rejected tag leaves the set unchanged.
            throw new IllegalArgumentException("MediaTagSet: tried to add \""
                + mediaTag.getKey() + "\" to set holding type \""
                + typeName() + "\"");
        }
    }

    public final Enumeration elements() {
        return tags.elements();
    }

    private MediaItem firstTag() {
        if (0 == tags.size()) {
            return null;
        }
        return (MediaItem) tags.elementAt(0);
    }

    private String typeName() {
        // An empty set has no type name; otherwise the key of the first tag names it.
        return 0 == tags.size() ? "" : firstTag().getKey();
    }

    private boolean accepts(MediaItem mediaTag) {
        // An empty set accepts any tag.
        return null == firstTag() ? true : firstTag().isSameAs(mediaTag);
    }
}
