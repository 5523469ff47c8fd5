/*
 * Drives the recorder channel of MainActivity under Robolectric, with shadows acting as a headset
 * microphone and headphones. Calls return a Reply at once while the take runs on channel.executor
 * and answers are posted to the main looper, so the tests wait on the executor and idle the looper
 * before reading replies. The checks cover path rules, the headset requirement, level reporting,
 * the WAV written on stop, and file removal on cancel.
 */
package ru.braberio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.media.AudioPort;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.AudioDeviceInfoBuilder;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import unnamed.FlutterActivity;

/** The recorder channel, run on Robolectric's audio shadows as the host. */
@RunWith(RobolectricTestRunner.class)
public class RecorderTest {
    static final String RECORDER = "ru.braberio/recorder";

    /** Waits for the recorder's task to finish and runs the replies it posted. */
    static void settle(MainActivity activity) throws Exception {
        // The executor runs one task at a time, so once this empty task finishes, every earlier
        // task has finished too; the 10-second limit keeps a hung take from blocking the test.
        activity.channel.executor.submit(() -> { }).get(10, TimeUnit.SECONDS);
        // Replies are posted through the main handler, which only runs here when the looper is
        // idled.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startChecksPathAndNeedsHeadset() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        String dataDir = activity.getApplicationInfo().dataDir;
        // A non-string argument answers busy; a path outside the data directory, or one ending in
        // upper-case .WAV, answers path.
        assertEquals("busy", activity.invokeMethod(RECORDER, "start", 5).errorCode);
        assertEquals("path", activity.invokeMethod(RECORDER, "start", "/tmp/take.wav").errorCode);
        assertEquals("path", activity.invokeMethod(RECORDER, "start", dataDir + "/take.WAV").errorCode);

        File take = new File(dataDir, "take.wav");
        FlutterActivity.Reply reply = activity.invokeMethod(RECORDER, "start", take.getPath());
        settle(activity);
        // With no headset devices configured, the take fails on the executor, creates no file, and
        // level reports the -120 dB floor.
        assertEquals("Wired headphones required", reply.errorMessage);
        assertFalse(take.exists());
        assertEquals(-120.0, activity.invokeMethod(RECORDER, "level", null).value);
    }

    /** A headset microphone that hands out a steady tone and reports its route as preferred. */
    @Implements(AudioRecord.class)
    public static class HeadsetRecord {
        @RealObject AudioRecord real;

        @Implementation
        protected static int native_get_min_buff_size(int rate, int channels, int format) {
            return 960;
        }

        @Implementation
        protected int native_start(int event, int session) {
            return 0;
        }

        @Implementation
        protected int native_read_in_short_array(short[] data, int offset, int size, boolean blocking) throws InterruptedException {
            // The sleep paces reads so the recorder loop doesn't spin and the level has time to be
            // sampled.
            Thread.sleep(10);
            // Every sample is 1000, whose level is 20·log10(1000/32768) ≈ -30.3 dB, the value
            // checked later.
            Arrays.fill(data, offset, offset + size, (short) 1000);
            return size;
        }

        @Implementation
        protected boolean native_setInputDevice(int id) {
            return true;
        }

        @Implementation
        protected AudioDeviceInfo getRoutedDevice() {
            return real.getPreferredDevice();
        }
    }

    /** Headphones that accept being the preferred output. */
    @Implements(AudioTrack.class)
    public static class HeadsetTrack extends ShadowAudioTrack {
        @Implementation
        protected boolean native_setOutputDevice(int id) {
            return true;
        }
    }

    static AudioDeviceInfo device(int type, int role) {
        AudioDeviceInfo device = AudioDeviceInfoBuilder.newBuilder().setType(type).build();
        // Sets the role on the device's port by reflection, so the device reports itself as a
        // source (input) or a sink (output).
        ReflectionHelpers.setField(ReflectionHelpers.getField(device, "mPort"), "mRole", role);
        return device;
    }

    @Test
    @Config(shadows = {HeadsetRecord.class, HeadsetTrack.class})
    public void recordsWavThroughHeadset() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AudioManager audio = activity.getSystemService(AudioManager.class);
        // The input is one headset microphone; the outputs are headphones and a built-in speaker,
        // and isWiredHeadset accepts only the headphones of those two.
        shadowOf(audio).setInputDevices(Arrays.asList(device(AudioDeviceInfo.TYPE_WIRED_HEADSET, AudioPort.ROLE_SOURCE)));
        shadowOf(audio).setOutputDevices(Arrays.asList(device(AudioDeviceInfo.TYPE_WIRED_HEADPHONES, AudioPort.ROLE_SINK),
            device(AudioDeviceInfo.TYPE_BUILTIN_SPEAKER, AudioPort.ROLE_SINK)));
        Map<?, ?> capabilities = (Map<?, ?>) activity.invokeMethod(RECORDER, "inputCapabilities", null).value;
        assertEquals(false, capabilities.get("unprocessed"));
        // Two of the three devices, the headset microphone and the headphones, count as headsets.
        assertEquals(2, ((List<?>) capabilities.get("headsets")).size());
        assertEquals(Collections.emptyList(), activity.invokeMethod(RECORDER, "activeInputs", null).value);

        File take = new File(activity.getApplicationInfo().dataDir, "take.wav");
        FlutterActivity.Reply started = activity.invokeMethod(RECORDER, "start", take.getPath());
        assertEquals("busy", activity.invokeMethod(RECORDER, "start", take.getPath() + "2.wav").errorCode);
        // Polls for up to about 5 s (500 × 10 ms) until a chunk has been measured above the -120
        // dB floor.
        for (int i = 0; i < 500; i++) {
            Double level = activity.channel.level;
            if (level != null && level > -120.0) break;
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(started.answered);
        // errorMessage is only the assertion's message; the check is that errorCode is null, and a
        // failed start shows its text.
        assertNull(started.errorMessage, started.errorCode);
        assertEquals(-30.3, (Double) activity.invokeMethod(RECORDER, "level", null).value, 0.1);

        FlutterActivity.Reply stopped = activity.invokeMethod(RECORDER, "stop", null);
        settle(activity);
        assertEquals(take.getPath(), stopped.value);
        ByteBuffer wav = ByteBuffer.wrap(Files.readAllBytes(take.toPath())).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals("RIFF", new String(wav.array(), 0, 4, StandardCharsets.US_ASCII));
        // The RIFF size at offset 4 excludes the 8-byte RIFF header; in a 44-byte header the data
        // chunk id sits at 36 and its size at 40.
        assertEquals(wav.capacity() - 8, wav.getInt(4));
        assertEquals("data", new String(wav.array(), 36, 4, StandardCharsets.US_ASCII));
        assertEquals(wav.capacity() - 44, wav.getInt(40));
        // The first 16-bit little-endian sample after the header is the shadow's constant 1000.
        assertEquals(1000, wav.getShort(44));

        File second = new File(activity.getApplicationInfo().dataDir, "second.wav");
        activity.invokeMethod(RECORDER, "start", second.getPath());
        Thread.sleep(100);
        FlutterActivity.Reply cancelled = activity.invokeMethod(RECORDER, "cancel", null);
        settle(activity);
        assertTrue(cancelled.answered);
        // Cancel answers success with null, and the partly written file is gone.
        assertNull(cancelled.value);
        assertFalse(second.exists());
    }
}
