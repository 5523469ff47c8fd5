package unnamed;

import android.app.Activity;
import android.view.View;

/** Finishes the activity it was given when the button is clicked. */
public final class ExitButtonListener implements View.OnClickListener {
    public final Activity activity;

    public ExitButtonListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
