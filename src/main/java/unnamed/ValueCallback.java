/*
 * Single-method callback that receives an InsetsSnapshot.
 */
package unnamed;

public interface ValueCallback {
    void accept(InsetsSnapshot insets);
}
