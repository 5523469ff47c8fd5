/*
 * Starts MainActivity under Robolectric and checks what configureFlutterEngine set up: the four
 * method channels, the channel field, the links event sink, and a true answer from available on
 * the drive channel.
 */
package ru.braberio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import unnamed.FlutterActivity;

/** The start: the Flutter stand-in builds MainActivity, which registers its channels. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void startRegistersChannels() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // handlers is a LinkedHashMap, so this also fixes the order in which the channels are
        // registered.
        assertEquals(Arrays.asList("ru.braberio/general", "ru.braberio/install", "ru.braberio/drive", "ru.braberio/recorder"),
            Arrays.asList(activity.handlers.keySet().toArray()));
        assertNotNull(activity.channel);
        // EventSink has no equals, so this holds only if linkSink is the very sink created for
        // ru.braberio/links.
        assertEquals(activity.sinks.get("ru.braberio/links"), activity.linkSink);
        FlutterActivity.Reply reply = activity.invokeMethod("ru.braberio/drive", "available", null);
        System.out.println("channels: " + activity.handlers.keySet() + ", events: " + activity.sinks.keySet());
        System.out.println("ru.braberio/drive available -> " + reply.value);
        assertEquals(true, reply.value);
    }

    /**
     * Exit status 0 when every test passes, 1 otherwise.
     */
    public static void main(String[] args) {
        System.exit(JUnitCore.runClasses(StartTest.class).wasSuccessful() ? 0 : 1);
    }
}
