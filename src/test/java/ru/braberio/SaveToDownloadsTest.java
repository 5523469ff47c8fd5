package ru.braberio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.net.Uri;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/** saveToDownloads on API 29+: a pending MediaStore row, the bytes, then the row published. */
@RunWith(RobolectricTestRunner.class)
public class SaveToDownloadsTest {
    @Test
    public void videoGoesToMoviesThroughMediaStore() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        File src = new File(activity.getCacheDir(), "take.mp4");
        Files.write(src.toPath(), new byte[]{7, 8, 9});
        ShadowContentResolver resolver = shadowOf(activity.getContentResolver());
        Uri row = Uri.withAppendedPath(MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY), "1");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        resolver.registerOutputStream(row, out);

        Map<String, Object> args = new HashMap<>();
        args.put("path", src.getPath());
        args.put("name", "a.mp4");
        args.put("mime", "video/mp4");
        assertEquals("Movies/Эфир/a.mp4", activity.invokeMethod("ru.braberio/general", "saveToDownloads", args).value);
        assertArrayEquals(new byte[]{7, 8, 9}, out.toByteArray());
        ContentValues inserted = resolver.getInsertStatements().get(0).getContentValues();
        assertEquals("Movies/Эфир", inserted.getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
        assertEquals(0, (int) resolver.getUpdateStatements().get(0).getContentValues().getAsInteger(MediaStore.MediaColumns.IS_PENDING));
    }
}
