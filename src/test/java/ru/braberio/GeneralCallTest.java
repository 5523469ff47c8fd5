/*
 * Each test builds MainActivity with an optional launch intent and calls the general channel. It
 * reads the replies and the activity's linkSink to check when a link is handed back through
 * initialLink and when it is pushed as an event instead.
 */
package ru.braberio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.PowerManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;

import unnamed.FlutterActivity;

/** The general channel: thermal pressure, links and openUrl. */
@RunWith(RobolectricTestRunner.class)
public class GeneralCallTest {
    static final String GENERAL = "ru.braberio/general";

    static ActivityController<MainActivity> start(Intent intent) {
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    @Test
    public void thermalPressureIsTrueFromSevere() {
        MainActivity activity = start(null).get();
        PowerManager power = activity.getSystemService(PowerManager.class);
        // The switch from false to true is expected between moderate and severe.
        shadowOf(power).setCurrentThermalStatus(PowerManager.THERMAL_STATUS_MODERATE);
        assertEquals(false, activity.invokeMethod(GENERAL, "mapThermalPressure", null).value);
        shadowOf(power).setCurrentThermalStatus(PowerManager.THERMAL_STATUS_SEVERE);
        assertEquals(true, activity.invokeMethod(GENERAL, "mapThermalPressure", null).value);
    }

    @Test
    public void initialLinkIsReturnedOnceThenLaterLinksArePushed() {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("https://a.example/1"));
        ActivityController<MainActivity> controller = start(view);
        MainActivity activity = controller.get();
        assertEquals("https://a.example/1", activity.invokeMethod(GENERAL, "initialLink", null).value);
        assertNull(activity.invokeMethod(GENERAL, "initialLink", null).value);

        Intent next = new Intent(Intent.ACTION_VIEW, Uri.parse("https://a.example/2"));
        // Once initialLink has been read, a new VIEW intent goes straight to linkSink, whose sent
        // entries hold the link at index 1.
        controller.newIntent(next);
        assertEquals("https://a.example/2", activity.linkSink.sent.get(0)[1]);
        // The handled intent's data is expected to be cleared afterwards.
        assertNull(next.getData());
    }

    @Test
    public void linkBeforeInitialLinkWaitsAndRecentsLinkIsIgnored() {
        ActivityController<MainActivity> controller = start(null);
        MainActivity activity = controller.get();
        // A link that arrives before initialLink has ever been asked for is held rather than
        // pushed, and it becomes the initial link.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://a.example/3")));
        assertTrue(activity.linkSink.sent.isEmpty());
        assertEquals("https://a.example/3", activity.invokeMethod(GENERAL, "initialLink", null).value);

        // An intent replayed from recents carries FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY, and its
        // link must not be returned.
        Intent recent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://a.example/4"))
            .addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
        assertNull(start(recent).get().invokeMethod(GENERAL, "initialLink", null).value);
    }

    @Test
    public void openUrlStartsBrowserOrAnswersErrors() {
        MainActivity activity = start(null).get();
        // A valid https URL is answered at once and starts an ACTION_VIEW intent that carries the
        // same URL.
        FlutterActivity.Reply reply = activity.invokeMethod(GENERAL, "openUrl", Collections.singletonMap("url", "https://a.example/"));
        assertTrue(reply.answered);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("https://a.example/", started.getDataString());

        // An ftp URL and a missing url argument both answer with the bad_url error code.
        assertEquals("bad_url", activity.invokeMethod(GENERAL, "openUrl", Collections.singletonMap("url", "ftp://a.example/")).errorCode);
        assertEquals("bad_url", activity.invokeMethod(GENERAL, "openUrl", Collections.emptyMap()).errorCode);

        // checkActivities(true) makes startActivity fail when no activity resolves the intent, so
        // the outcome depends on whether a browser can be found.
        shadowOf(activity.getApplication()).checkActivities(true);
        // no browser: only this app's own link filter would take the VIEW intent
        shadowOf(activity.getPackageManager()).clearIntentFilterForActivity(activity.getComponentName());
        assertEquals("no_browser", activity.invokeMethod(GENERAL, "openUrl", Collections.singletonMap("url", "http://a.example/")).errorCode);
        // An unknown method name answers notImplemented rather than an error.
        assertTrue(activity.invokeMethod(GENERAL, "unknown", null).notImplemented);
    }
}
