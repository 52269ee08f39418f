package unnamed;

/**
 * A view that can be pushed on BackTrackStack supplies its MenuModel here.
 */
public interface TickerProvider {
    public abstract MenuModel getViewSpec();
}
