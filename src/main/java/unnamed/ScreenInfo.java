package unnamed;

/**
 * ScreenInfo is an interface for identifying and refreshing active view 
 * objects.
 */
public interface ScreenInfo {

    /**
     * extracts type of enclosing object
     */
    public int getScreenType();

    /**
     * Redraws the contents of the view; an implementation may do nothing.
     */
    public void refresh();
}
