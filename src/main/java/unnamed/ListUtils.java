/*
 * Builds lists from arrays: a growable copy, or a fixed-size view over the arguments.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class ListUtils {
    public static ArrayList toMutableList(Object[] array) {
        return new ArrayList(Arrays.asList(array));
    }

    public static List listOf(Object... items) {
        return Arrays.asList(items);
    }
}
