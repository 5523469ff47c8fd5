/*
 * Limits an int to min..max; for example, clamp(-1, 0, 5) gives 0.
 */
package unnamed;

public final class RangeUtils {
    public static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }
}
