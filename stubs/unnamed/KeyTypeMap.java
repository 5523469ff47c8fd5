/*
 * Stand-in for media-compat's key-to-type table of MediaMetadataCompat: metadata key to its type.
 */
package unnamed;

import java.util.HashMap;

public final class KeyTypeMap extends HashMap<String, Integer> {
}
