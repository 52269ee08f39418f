package unnamed;

/**
 * Base of the items the program lists: a name, an id, an address and the id and tag of the
 * group the item belongs to.
 */
public abstract class CatalogItem {
    public static final String UNKNOWN = "Unknown";
    public static final String DEFAULT_NAME = UNKNOWN;
    public static final String defaultText = Localizer.localize(UNKNOWN);

    public String name = "";
    public long id = -1;
    public String url = "";
    public long parentId = -1;
    public String groupTag = "";
}
