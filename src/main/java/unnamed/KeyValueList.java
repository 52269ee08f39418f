package unnamed;

import java.util.Vector;

/**
 * An insertion-ordered key-to-value mapping backed by a list. A KeyValueList
 * has up to one mapping for a particular key; keys are matched with equals(),
 * so two different key objects that are equal address the same mapping.
 */
public final class KeyValueList
{
  private Vector entries = new Vector();

  /**
   * Removes all values from this list.
   */
  public final void clear()
  {
    this.entries.removeAllElements();
  }

  /**
   * @return A new list of all of the keys in this map.
   */
  public final Vector keys()
  {
    // Returns a new Vector, so changing it does not change this list.
    Vector keys = new Vector(this.entries.size());
    Entry e;

    for (int i = 0; i < this.entries.size(); i++)
    {
      e = (Entry)this.entries.elementAt(i);
      keys.addElement(e.key);
    }

    return keys;
  }

  /**
   * @return The object being mapped by a given key.
   */
  public final Object get(Object key)
  {
    int index = indexOf(key);
    // Returns null both for a missing key and for a key mapped to null. Use containsKey to tell
    // the two apart.
    if (index >= 0) return ((Entry)this.entries.elementAt(index)).value;
    else return null;
  }

  public final boolean containsKey(Object key)
  {
        int index = indexOf(key);
    if (index >= 0) return true;
    return false;
  }
  
  /**
   * Adds a new key-to-value mapping or re-maps an existing key to a different
   * value.
   * @param key
   *          The key.
   * @param value
   *          The value to map onto the key.
   * @return True if a new mapping was added. False if an existing mapping was
   *         replaced.
   */
  public final boolean put(Object key, Object value)
  {
    Entry e = new Entry(key, value);
    int index = indexOf(key);
    if (index >= 0) {
      // Replaces the entry in place, so the key keeps its original insertion position.
      this.entries.setElementAt(e, index);
      return false;
    }

    this.entries.addElement(e);
    return true;
  }

  /**
   * Removes a key-to-value mapping by key.
   * @param key
   *          The key whose mapping to remove.
   * @return True if this key was mapped to a value before this operation.
   */
  public final boolean remove(Object key)
  {
    int index = indexOf(key);
    if (index >= 0) {
      this.entries.removeElementAt(index);
      return true;
    }
    return false;
  }

  /**
   * A linear scan, so every lookup is O(n). A null key argument throws NullPointerException.
   */
  private int indexOf(Object key)
  {
    for (int i = 0; i < this.entries.size(); i++)
    {
      if (key.equals(((Entry)this.entries.elementAt(i)).key)) return i;

    }

    return -1;
  }

  private static final class Entry
  {
    public Object key;
    public Object value;

    Entry(Object paramObject1, Object paramObject2)
    {
      this.key = paramObject1;
      this.value = paramObject2;
    }
  }
}
