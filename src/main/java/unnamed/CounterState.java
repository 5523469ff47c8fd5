/*
 * Mutable holder for three int values with no behavior of its own.
 */
package unnamed;

public final class CounterState {
    public int firstValue;
    public int secondValue;
    public int thirdValue;
}
