/*
 * Plain mutable holder of three ints, with no methods or checks of its own.
 */
package unnamed;

public final class IntState {

    public int offset;
    public int length;
    public int capacity;

}
