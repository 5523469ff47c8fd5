/*
 * Each case calls MainActivity.invokeMethod on the drive channel and reads the recorded Reply. The
 * activity's launching flag and driveResult are read or set directly, to check how a pending
 * launch blocks later calls until the activity resumes or a result arrives.
 */
package ru.braberio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.PowerManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;
import java.util.Map;

import unnamed.FlutterActivity;

/** The drive channel: launching CityDriveActivity and the city pressure level. */
@RunWith(RobolectricTestRunner.class)
public class DriveCallTest {
    static final String DRIVE = "ru.braberio/drive";
    static final String FEED = "42-" + "0123456789abcdef".repeat(3);

    /**
     * Both keys are put even when their values are null, so the channel sees an explicit null
     * paint or feed rather than a missing key.
     */
    static FlutterActivity.Reply drive(MainActivity activity, Integer paint, String feed) {
        Map<String, Object> args = new HashMap<>();
        args.put("paint", paint);
        args.put("feed", feed);
        return activity.invokeMethod(DRIVE, "drive", args);
    }

    @Test
    public void driveStartsCityDriveAndGuardsLaunches() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup().windowFocusChanged(true);
        MainActivity activity = controller.get();
        assertEquals(true, activity.invokeMethod(DRIVE, "available", null).value);
        assertEquals(true, drive(activity, 3, null).value);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(CityDriveActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(3, intent.getIntExtra("paint", -1));
        // launching until onResume
        assertEquals(false, drive(activity, 3, null).value);
        // Pausing and resuming clears launching, so each later refusal depends only on its
        // arguments.
        controller.pause().resume();
        assertFalse(activity.launching);

        // After resume, paint 6, a null paint and a malformed feed are each answered false.
        assertEquals(false, drive(activity, 6, null).value);
        assertEquals(false, drive(activity, null, null).value);
        assertEquals(false, drive(activity, 1, "42-XYZ").value);
    }

    @Test
    public void driveWithFeedRepliesOnResult() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().windowFocusChanged(true).get();
        FlutterActivity.Reply reply = drive(activity, 0, FEED);
        // A non-null feed makes the launch wait for an activity result, so the reply stays open
        // until onActivityResult.
        assertFalse(reply.answered);
        assertEquals(FEED, shadowOf(activity).getNextStartedActivityForResult().intent.getStringExtra("feed"));
        // With launching cleared by hand, the pending driveResult alone is expected to refuse a
        // second drive.
        activity.launching = false;
        assertEquals(false, drive(activity, 0, FEED).value);
        // 24613 is the request code this test expects for drive launches; even a cancelled result
        // answers the waiting reply with true.
        activity.onActivityResult(24613, Activity.RESULT_CANCELED, null);
        assertEquals(true, reply.value);
        assertNull(activity.driveResult);
        assertFalse(activity.launching);
    }

    @Test
    public void cityPressureLevels() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().windowFocusChanged(true).get();
        PowerManager power = activity.getSystemService(PowerManager.class);
        // Each row holds the thermal status, the power-save flag (1 is on) and the expected level.
        // For example, light alone gives 0 and light with power save gives 1, severe with power
        // save gives 2, and critical or shutdown gives 3.
        int[][] cases = {
            {PowerManager.THERMAL_STATUS_LIGHT, 0, 0},
            {PowerManager.THERMAL_STATUS_LIGHT, 1, 1},
            {PowerManager.THERMAL_STATUS_MODERATE, 0, 1},
            {PowerManager.THERMAL_STATUS_SEVERE, 1, 2},
            {PowerManager.THERMAL_STATUS_CRITICAL, 0, 3},
            {PowerManager.THERMAL_STATUS_SHUTDOWN, 0, 3},
        };
        for (int[] c : cases) {
            shadowOf(power).setCurrentThermalStatus(c[0]);
            shadowOf(power).setIsPowerSaveMode(c[1] == 1);
            assertEquals(c[2], activity.invokeMethod(DRIVE, "cityPressure", null).value);
        }
    }
}
