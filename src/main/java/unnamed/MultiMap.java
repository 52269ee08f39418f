/*
 * Maps each key to a Vector of values held in a KeyValueList. put appends, allowing duplicates,
 * and returns the new count. remove drops one occurrence and deletes the key once its Vector is
 * empty, so get then returns null rather than an empty Vector and count gives 0.
 */
package unnamed;

import java.util.Vector;

public final class MultiMap {

	private KeyValueList map;

	public MultiMap() {
		map = new KeyValueList();
	}
	
	public final Vector getAll() {
		return map.keys();
	}
	
	public final Vector get( final Object key ) {
		return (Vector) map.get( key );
	}
	
	public final int count( final Object key ) {
		final Vector v = get( key );
		if( null == v ) {
			return 0;
		} else {
			return v.size();
		}
	}
	
	public final int put( final Object key, final Object value ) {
		Vector v = get( key );
		if( null == v ) {
			v = new Vector();
		}
		v.addElement( value );
		map.put( key, v );
		return v.size();
	}
	
	public final void clear() {
		map.clear();
	}
	
	public final boolean remove( final Object key, final Object value ) {
		final Vector v = (Vector) map.get( key );
		if( null == v ) {
			return false;
		}
		final int i = v.indexOf( value );
		if( i >= 0 ) {
			v.removeElementAt( i );
			if( 0 == v.size() ) {
				map.remove( key );
			} else {
				map.put( key, v );
			}
			return true;
		} else {
			return false;
		}
	}
}
