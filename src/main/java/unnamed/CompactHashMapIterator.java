/*
 * Walks a CompactHashMap's parallel arrays by index, yielding keys or entry objects, and fails
 * fast once the map's modification count changes.
 */
package unnamed;

import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.NoSuchElementException;

/** Iterates a CompactHashMap's keys (kind 0) or entries (kind 1) in order. */
public final class CompactHashMapIterator implements Iterator {
    public final CompactHashMap map;
    public final int kind;
    public int index;
    public int expectedMetadata;

    public CompactHashMapIterator(CompactHashMap map, int kind) {
        this.map = map;
        this.kind = kind;
        this.expectedMetadata = map.metadata;
    }

    @Override
    public boolean hasNext() {
        return index < map.size;
    }

    @Override
    public Object next() {
        // This runs before hasNext, so a change made to the map outside this iterator throws
        // instead of silently shortening the walk.
        if (map.metadata != expectedMetadata) throw new ConcurrentModificationException();
        if (!hasNext()) throw new NoSuchElementException();
        int current = index++;
        return kind == 0 ? map.keys[current] : new CompactHashMapEntry(map, current);
    }

    @Override
    public void remove() {
        if (index == 0) throw new IllegalStateException();
        // Steps back one slot, because removeHelper moves the last entry into the freed index and
        // that slot must be visited next.
        map.removeHelper(map.keys[--index]);
        // Takes the new count so that this iterator's own removal doesn't trip the check in next.
        expectedMetadata = map.metadata;
    }
}
