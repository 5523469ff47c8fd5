/*
 * Stand-in for WebRTC's VideoFrame (the flutter_webrtc Android build is not served).
 */
package org.webrtc;

public class VideoFrame {
    public interface I420Buffer {}
}
