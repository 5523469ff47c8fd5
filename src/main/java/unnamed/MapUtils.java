package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

public final class MapUtils {
    /** A map of the pairs in their order; a later pair replaces an earlier one with the same key. */
    public static Map mapOf(FloatPair... pairs) {
        Map map = new LinkedHashMap(pairs.length);
        for (FloatPair pair : pairs) {
            map.put(pair.first, pair.second);
        }
        return map;
    }
}
