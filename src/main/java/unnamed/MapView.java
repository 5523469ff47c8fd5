/*
 * Provides one set view over a CompactHashMap, either its entries or its keys, depending on
 * viewType. Each operation first checks whether the map has a delegate map and, if so, forwards to
 * that map's entrySet or keySet. Otherwise it works on the map's own arrays: lookups by index,
 * removal through CompactHashing, and iteration through CompactHashMapIterator. Changes made
 * through the view change the backing map.
 */
package unnamed;

import java.util.AbstractSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;

public final class MapView extends AbstractSet {
   public final int viewType; // 0 for the entry set view, otherwise the key set view

   public final CompactHashMap backingMap;

   public MapView(CompactHashMap backingMap, int viewType) {
      this.viewType = viewType;
      this.backingMap = backingMap;
   }

   @Override
   public void clear() {
      // Both views clear the whole backing map.
      switch (this.viewType) {
         case 0:
             this.backingMap.clear();
             break;
         default:
             this.backingMap.clear();
             break;
      }
   }

   @Override
   public boolean contains(Object o) {
      CompactHashMap backing = this.backingMap;
      switch (this.viewType) {
         case 0:
            Map delegate = backing.delegateOrNull();
            boolean contains = false;
            if (delegate != null) {
               contains = delegate.entrySet().contains(o);
            } else if (o instanceof Map.Entry) {
               Map.Entry entry = (Map.Entry) o;
               contains = false;
               int index = backing.indexOf(entry.getKey());
               if (index != -1 && Objects.equals(backing.requireValues()[index], entry.getValue())) {
                  contains = true;
               }
            }

            return contains;
         default:
            return backing.containsKey(o);
      }
   }

   @Override
   public Iterator iterator() {
      CompactHashMap backing = this.backingMap;
      switch (this.viewType) {
         case 0:
            Map entryDelegate = backing.delegateOrNull();
            // Without a delegate the map's own iterator is used, in mode 1 for entries and mode 0
            // for keys below.
            return entryDelegate == null ? new CompactHashMapIterator(backing, 1) : entryDelegate.entrySet().iterator();
         default:
            Map keyDelegate = backing.delegateOrNull();
            return keyDelegate == null ? new CompactHashMapIterator(backing, 0) : keyDelegate.keySet().iterator();
      }
   }

   @Override
   public boolean remove(Object o) {
      CompactHashMap backing = this.backingMap;
      boolean removed = false;
      switch (this.viewType) {
         case 0:
            Map entryDelegate = backing.delegateOrNull();
            if (entryDelegate != null) {
               removed = entryDelegate.entrySet().remove(o);
            } else if (o instanceof Map.Entry) {
               Map.Entry entry = (Map.Entry) o;
               // Removal from the arrays is attempted only once they are allocated; otherwise
               // false is returned.
               if (!backing.needsAllocArrays()) {
                  int mask = backing.hashTableMask();
                  Object key = entry.getKey();
                  Object value = entry.getValue();
                  Object table = backing.table;
                  Objects.requireNonNull(table);
                  // Removes the slot only when both key and value match, returning its index or
                  // -1.
                  int index = CompactHashing.remove(key, value, mask, table, backing.requireEntries(), backing.requireKeys(), backing.requireValues());
                  if (index != -1) {
                     // The last entry is moved into the freed index before size shrinks by one and
                     // metadata is updated.
                     backing.moveLastEntry(index, mask);
                     backing.size -= 1;
                     backing.metadata += 32;
                     removed = true;
                  }
               }
            }
            return removed;
         default:
            Map keyDelegate = backing.delegateOrNull();
            if (keyDelegate != null) {
               removed = keyDelegate.keySet().remove(o);
            } else if (backing.removeHelper(o) != CompactHashMap.NOT_FOUND) {
               removed = true;
            }

            return removed;
      }
   }

   @Override
   public int size() {
      // Both views report the map's size.
      switch (this.viewType) {
         case 0:
            return this.backingMap.size();
         default:
            return this.backingMap.size();
      }
   }
}
