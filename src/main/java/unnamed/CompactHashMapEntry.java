/*
 * A Map.Entry over a CompactHashMap that fixes its key at creation and caches an index into the
 * arrays returned by requireKeys() and requireValues(). When delegateOrNull() returns a map, reads
 * and writes go to that map by key. Otherwise the index is rechecked and, if needed, looked up
 * again through indexOf() before the value slot is read or written. equals and hashCode combine key and value as Map.Entry requires.
 */
package unnamed;

import java.util.Map;
import java.util.Objects;

public final class CompactHashMapEntry implements Map.Entry {
    public final CompactHashMap map;
    public int index;
    public final Object key;

    public CompactHashMapEntry(CompactHashMap map, int index) {
        this.map = map;
        this.key = map.requireKeys()[index];
        this.index = index;
    }

    public final void refreshIndex() {
        int currentIndex = this.index;
        // The cached index is stale if it is -1, past size(), or its key slot now holds a
        // different key.
        if (currentIndex == -1 || currentIndex >= this.map.size() || !Objects.equals(this.key, this.map.requireKeys()[this.index])) {
            this.index = this.map.indexOf(this.key);
        }
    }

    @Override
    public final boolean equals(Object object) {
        if (!(object instanceof Map.Entry)) {
            return false;
        }
        Map.Entry entry = (Map.Entry) object;
        return Objects.equals(getKey(), entry.getKey()) && Objects.equals(getValue(), entry.getValue());
    }

    @Override
    public final Object getKey() {
        return this.key;
    }

    @Override
    public final Object getValue() {
        Map backingMap = this.map.delegateOrNull();
        if (backingMap != null) {
            return backingMap.get(this.key);
        }
        refreshIndex();
        int currentIndex = this.index;
        // -1 after the refresh means the key is no longer present.
        if (currentIndex == -1) {
            return null;
        }
        return this.map.requireValues()[currentIndex];
    }

    @Override
    public final int hashCode() {
        Object currentKey = getKey();
        Object currentValue = getValue();
        return (currentKey == null ? 0 : currentKey.hashCode()) ^ (currentValue != null ? currentValue.hashCode() : 0);
    }

    @Override
    public final Object setValue(Object newValue) {
        Map backingMap = this.map.delegateOrNull();
        if (backingMap != null) {
            return backingMap.put(this.key, newValue);
        }
        refreshIndex();
        int currentIndex = this.index;
        if (currentIndex == -1) {
            // The key is gone, so it is put back and null is returned as the previous value.
            this.map.put(this.key, newValue);
            return null;
        }
        Object oldValue = this.map.requireValues()[currentIndex];
        this.map.requireValues()[this.index] = newValue;
        return oldValue;
    }

    @Override
    public final String toString() {
        return getKey() + "=" + getValue();
    }
}
