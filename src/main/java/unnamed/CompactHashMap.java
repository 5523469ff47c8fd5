/*
 * A map kept in parallel key and value arrays, in insertion order, with the views of MapView and
 * the entries of CompactHashMapEntry. Lookups scan the keys; no delegate map is ever used.
 */
package unnamed;

import java.util.AbstractMap;
import java.util.Arrays;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public final class CompactHashMap extends AbstractMap {
    /** Returned by removeHelper when the key is absent. */
    public static final Object NOT_FOUND = new Object();

    public Object table = new Object();
    public int size;
    /** Modification count, in steps of 32. */
    public int metadata;
    public Object[] keys = new Object[0];
    public Object[] values = new Object[0];
    public int[] entries = new int[0];

    public Map delegateOrNull() {
        return null;
    }

    public boolean needsAllocArrays() {
        return false;
    }

    public int hashTableMask() {
        return -1;
    }

    public Object[] requireKeys() {
        return keys;
    }

    public Object[] requireValues() {
        return values;
    }

    public int[] requireEntries() {
        return entries;
    }

    public int indexOf(Object key) {
        for (int i = 0; i < size; i++) {
            if (Objects.equals(keys[i], key)) return i;
        }
        return -1;
    }

    /** Moves the last entry into the freed index; the caller then lowers size. */
    public void moveLastEntry(int index, int mask) {
        int last = size - 1;
        keys[index] = keys[last];
        values[index] = values[last];
        keys = Arrays.copyOf(keys, last);
        values = Arrays.copyOf(values, last);
        entries = new int[last];
    }

    public Object removeHelper(Object key) {
        int index = indexOf(key);
        if (index == -1) return NOT_FOUND;
        Object old = values[index];
        moveLastEntry(index, hashTableMask());
        size--;
        metadata += 32;
        return old;
    }

    @Override
    public Object put(Object key, Object value) {
        int index = indexOf(key);
        if (index != -1) {
            Object old = values[index];
            values[index] = value;
            return old;
        }
        keys = Arrays.copyOf(keys, size + 1);
        values = Arrays.copyOf(values, size + 1);
        entries = new int[size + 1];
        keys[size] = key;
        values[size] = value;
        size++;
        metadata += 32;
        return null;
    }

    @Override
    public Object remove(Object key) {
        Object old = removeHelper(key);
        return old == NOT_FOUND ? null : old;
    }

    @Override
    public void clear() {
        keys = new Object[0];
        values = new Object[0];
        entries = new int[0];
        size = 0;
        metadata += 32;
    }

    @Override
    public int size() {
        return size;
    }

    @Override
    public Set entrySet() {
        return new MapView(this, 0);
    }

    @Override
    public Set keySet() {
        return new MapView(this, 1);
    }
}
