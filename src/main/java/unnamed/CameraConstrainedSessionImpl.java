/*
 * A capture session wrapper that also keeps the constrained high-speed capture session it wraps.
 * A lookup keyed by that session class returns the session itself, and every other key falls
 * through to the superclass.
 */
package unnamed;

import android.hardware.camera2.CameraConstrainedHighSpeedCaptureSession;
import android.os.Handler;

import java.util.Objects;

public final class CameraConstrainedSessionImpl extends CaptureSessionWrapper {
    public final CameraConstrainedHighSpeedCaptureSession constrainedSession;

    public CameraConstrainedSessionImpl(CameraSessionFactory wrappedSession, CameraConstrainedHighSpeedCaptureSession session, CompatStateCallback compatStateCallback, Handler handler) {
        // The wrapped session, state callback and handler must be non-null; the high-speed session
        // is not checked.
        super(Objects.requireNonNull(wrappedSession), session, Objects.requireNonNull(compatStateCallback), Objects.requireNonNull(handler));
        this.constrainedSession = session;
    }

    @Override
    public final Object unwrapAs(ComponentKey key) {
        if (key.equals(TypeKeys.forClass(CameraConstrainedHighSpeedCaptureSession.class))) {
            return this.constrainedSession;
        }
        return super.unwrapAs(key);
    }
}
