/*
 * Calls the install channel on MainActivity. apkInfo is checked against the build's own resource
 * package, a framework package and a junk file. install is checked for the VIEW intent it starts
 * and for how installResult is answered from onActivityResult.
 */
package ru.braberio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.Map;

import unnamed.FlutterActivity;

/** The install channel: apkInfo and starting the package installer. */
@RunWith(RobolectricTestRunner.class)
public class InstallCallTest {
    static final String INSTALL = "ru.braberio/install";

    static Object apkInfo(MainActivity activity, String path) {
        return activity.invokeMethod(INSTALL, "apkInfo", Collections.singletonMap("path", path)).value;
    }

    @Test
    public void apkInfoReadsOnlyThisPackage() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the build's own resource package, made by aapt from the app's manifest
        File apk = new File(activity.getCacheDir(), "update.apk");
        // This relies on the build having produced target/resources.ap_ relative to the working
        // directory.
        Files.copy(Paths.get("target/resources.ap_"), apk.toPath());
        Map<?, ?> info = (Map<?, ?>) apkInfo(activity, apk.getPath());
        // versionCode comes back as a Long, so the expected value is 1L; Integer 1 would not be
        // equal.
        assertEquals(1L, info.get("versionCode"));
        assertEquals("1.0", info.get("versionName"));

        // A readable APK of another package, here the framework resources, gives null instead of
        // its versions.
        assertNull(apkInfo(activity, "/usr/share/android-framework-res/framework-res.apk"));
        File broken = new File(activity.getCacheDir(), "broken.apk");
        Files.write(broken.toPath(), new byte[]{1, 2, 3});
        // Three bytes are not a valid archive, and the failure is answered as null rather than as
        // an error.
        assertNull(apkInfo(activity, broken.getPath()));
    }

    @Test
    public void installStartsInstallerWithContentUri() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        File apk = new File(activity.getFilesDir(), "update.apk");
        Files.write(apk.toPath(), new byte[]{1});
        FlutterActivity.Reply reply = activity.invokeMethod(INSTALL, "install", Collections.singletonMap("path", apk.getPath()));
        assertTrue(reply.answered);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The file in filesDir is expected to be exposed as a content URI under the updates path,
        // not as a file path.
        assertEquals("content://ru.braberio.updates/updates/update.apk", intent.getDataString());
        assertEquals("application/vnd.android.package-archive", intent.getType());
        // The read grant lets the installer open that content URI.
        assertTrue((intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        FlutterActivity.Reply waiting = new FlutterActivity.Reply();
        activity.installResult = waiting;
        // The first result for request code 24614 answers the reply with true and clears
        // installResult; the cancelled result that follows must leave that answer unchanged.
        activity.onActivityResult(24614, Activity.RESULT_OK, null);
        activity.onActivityResult(24614, Activity.RESULT_CANCELED, null);
        assertEquals(true, waiting.value);
        assertNull(activity.installResult);
    }
}
