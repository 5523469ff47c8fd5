/*
 * Callback that takes a view and window insets and returns the insets to apply.
 */
package unnamed;

import android.view.View;

import androidx.core.view.WindowInsetsCompat;

public interface WindowInsetsHandler {
    WindowInsetsCompat applyWindowInsets(View view, WindowInsetsCompat insets);
}
