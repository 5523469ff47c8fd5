/* Stand-in for CameraX's ExtraCroppingQuirk (served only from Google's repository): a quirk marker. */
package androidx.camera.camera2.compat.quirk;

public class ExtraCroppingQuirk {
}
