package unnamed;

import java.util.Objects;

public final class CompactHashing {
    /** Index of the entry holding both key and value, or -1. */
    public static int remove(Object key, Object value, int mask, Object table, int[] entries, Object[] keys, Object[] values) {
        for (int i = 0; i < keys.length; i++) {
            if (Objects.equals(keys[i], key) && Objects.equals(values[i], value)) return i;
        }
        return -1;
    }
}
