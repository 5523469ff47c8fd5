/*
 * Stand-in for the media-compat MediaMetadataCompat (served only from Google's repository): its
 * bundle and its key-to-type table, the members PluginDispatcher reads.
 */
package android.support.v4.media;

import android.os.Bundle;

import unnamed.KeyTypeMap;

public final class MediaMetadataCompat {
    /** Types of the known keys: 0 long, 1 text, 2 bitmap. */
    public static final KeyTypeMap METADATA_KEYS_TYPE = new KeyTypeMap();
    public final Bundle mBundle = new Bundle();
}
