/* Stand-in for CameraX's IncorrectJpegMetadataQuirk (served only from Google's repository): a quirk marker. */
package androidx.camera.core.internal.compat.quirk;

public class IncorrectJpegMetadataQuirk {
}
