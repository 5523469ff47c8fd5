/*
 * Checks MainActivity's saveToDownloads along both of its paths under Robolectric. The first test
 * calls it over the general method channel as Dart would. It then reads the shadow content
 * resolver for the first insert, the bytes written to the registered row and the first update. The
 * second test forces SDK_INT to 28, calls the method directly and checks the numbered copy in the
 * public Downloads folder.
 */
package ru.braberio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/** saveToDownloads: on API 29+ a pending MediaStore row, the bytes, then the row published; below, a plain copy. */
@RunWith(RobolectricTestRunner.class)
public class SaveToDownloadsTest {
    @Test
    public void videoGoesToMoviesThroughMediaStore() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        File src = new File(activity.getCacheDir(), "take.mp4");
        Files.write(src.toPath(), new byte[]{7, 8, 9});
        ShadowContentResolver resolver = shadowOf(activity.getContentResolver());
        // The inserted row is expected to come back as id 1 under the primary external volume's
        // video Uri, and registering out for it captures whatever the method writes there.
        Uri row = Uri.withAppendedPath(MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY), "1");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        resolver.registerOutputStream(row, out);

        Map<String, Object> args = new HashMap<>();
        args.put("path", src.getPath());
        args.put("name", "a.mp4");
        args.put("mime", "video/mp4");
        // The answer is the relative path joined to the display name: Movies/Эфир, then a slash,
        // then a.mp4.
        assertEquals("Movies/Эфир/a.mp4", activity.invokeMethod("ru.braberio/general", "saveToDownloads", args).value);
        assertArrayEquals(new byte[]{7, 8, 9}, out.toByteArray());
        ContentValues inserted = resolver.getInsertStatements().get(0).getContentValues();
        assertEquals("Movies/Эфир", inserted.getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
        // The row is published by the first update, which sets IS_PENDING back to 0.
        assertEquals(0, (int) resolver.getUpdateStatements().get(0).getContentValues().getAsInteger(MediaStore.MediaColumns.IS_PENDING));
    }

    @Test
    public void belowApi29TakenNameGetsNumber() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        File src = new File(activity.getCacheDir(), "song.mp3");
        Files.write(src.toPath(), new byte[]{4, 5});
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        downloads.mkdirs();
        // A one-byte song.mp3 already in Downloads takes the name, so the copy must land on the
        // next free one, song (1).mp3.
        Files.write(new File(downloads, "song.mp3").toPath(), new byte[]{1});
        int sdk = Build.VERSION.SDK_INT;
        // The branch below API 29 runs only with SDK_INT rewritten by reflection, and the finally
        // puts the old level back so later tests are not left at 28.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
        try {
            String saved = activity.saveToDownloads(src, "song.mp3", "audio/mpeg");
            assertEquals(new File(downloads, "song (1).mp3").getAbsolutePath(), saved);
            // The copy holds the source's two bytes, not the old file's single byte.
            assertArrayEquals(new byte[]{4, 5}, Files.readAllBytes(new File(saved).toPath()));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }
}
