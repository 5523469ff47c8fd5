/*
 * Callback that takes a view and an mp3 value and returns an mp3.
 */
package unnamed;

import android.view.View;

public interface WindowInsetsHandler {
    mp3 applyWindowInsets(View view, mp3 insets);
}
