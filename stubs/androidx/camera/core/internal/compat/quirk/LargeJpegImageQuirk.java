/*
 * Stand-in for CameraX's LargeJpegImageQuirk (served only from Google's repository), with the
 * members PluginDispatcher reads: the upper-case Samsung models known to pad their JPEGs, and
 * whether this device is otherwise known to.
 */
package androidx.camera.core.internal.compat.quirk;

import java.util.HashSet;
import java.util.Set;

public class LargeJpegImageQuirk {
    public static final Set<String> SAMSUNG_DEVICE_MODELS = new HashSet<>();

    public static boolean isOtherProblematicDevice() {
        return false;
    }
}
