/*
 * Stand-in for CameraX's LargeJpegImageQuirk (served only from Google's repository), by the shrunk
 * names PluginDispatcher reads: a, the upper-case device models known to pad their JPEGs, and e(),
 * whether this device is otherwise known to.
 */
package androidx.camera.core.internal.compat.quirk;

import java.util.HashSet;
import java.util.Set;

public class LargeJpegImageQuirk {
    public static final Set<String> a = new HashSet<>();

    public static boolean e() {
        return false;
    }
}
