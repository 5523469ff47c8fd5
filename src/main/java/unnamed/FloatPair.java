/*
 * A key and its value, as given to MapUtils.mapOf.
 */
package unnamed;

public final class FloatPair {
    public final Object first;
    public final Object second;

    public FloatPair(Object first, Object second) {
        this.first = first;
        this.second = second;
    }
}
