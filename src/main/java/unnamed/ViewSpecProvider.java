/*
 * Declares one method, getViewSpec, for any type that can supply a ViewSpec.
 */
package unnamed;

public interface ViewSpecProvider {
    public abstract ViewSpec getViewSpec();
}
