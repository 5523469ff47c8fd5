/*
 * Stand-in for androidx.core's WindowInsetsCompat (served only as an AAR): the insets type that
 * WindowInsetsHandler takes and returns.
 */
package androidx.core.view;

public final class WindowInsetsCompat {
}
