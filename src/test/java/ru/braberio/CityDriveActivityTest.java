/*
 * Launches CityDriveActivity under Robolectric with paint and feed extras, then checks the
 * argument list it builds and that the last child of its content view finishes the activity.
 */
package ru.braberio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** CityDriveActivity: the engine's command line from the extras, and the exit button. */
@RunWith(RobolectricTestRunner.class)
public class CityDriveActivityTest {
    static CityDriveActivity start(int paint, String feed) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CityDriveActivity.class)
            .putExtra("paint", paint).putExtra("feed", feed);
        // setup takes the activity through create, start and resume, so commandLine and the views
        // exist before the test reads them.
        return Robolectric.buildActivity(CityDriveActivity.class, intent).setup().get();
    }

    @Test
    public void commandLineFromExtrasAndExitFinishes() {
        // The feed is a number, a dash and 48 hex characters, and it is expected to come through
        // unchanged.
        String feed = "7-" + "0123456789abcdef".repeat(3);
        CityDriveActivity activity = start(9, feed);
        // Paint 9 comes out as --paint=5, so the activity caps paint at 5.
        assertEquals(Arrays.asList("--main-pack", "res://flutter_assets/assets/map_globe/city/trial.pck",
            "--rendering-method", "gl_compatibility", "--rendering-driver", "opengl3", "--audio-driver", "Dummy",
            "--", "--arrival", "--paint=5", "--feed=" + feed), activity.commandLine);

        ViewGroup root = activity.findViewById(android.R.id.content);
        Button exit = (Button) root.getChildAt(root.getChildCount() - 1);
        assertEquals("В Мир", exit.getText().toString());
        exit.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void badFeedIsDroppedAndPaintClampedFromBelow() {
        java.util.List<String> line = start(-1, "0-abc").commandLine;
        // Index 8 is the "--" separator after the eight engine options; paint -1 becomes 0, and
        // the feed "0-abc" leaves no --feed argument at all.
        assertEquals(Arrays.asList("--", "--arrival", "--paint=0"), line.subList(8, line.size()));
    }
}
