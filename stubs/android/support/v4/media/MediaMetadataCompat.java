/*
 * Stand-in for the media-compat MediaMetadataCompat (served only from Google's repository): its
 * bundle and its key-to-type table, by the shrunk names PluginDispatcher reads.
 */
package android.support.v4.media;

import android.os.Bundle;

import unnamed.KeyTypeMap;

public final class MediaMetadataCompat {
    /** Types of the known keys: 0 long, 1 text, 2 bitmap. */
    public static final KeyTypeMap u = new KeyTypeMap();
    public final Bundle r = new Bundle();
}
