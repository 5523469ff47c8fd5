/*
 * Stand-in for WebRTC's VideoSource with the static frame hand-off that the handlers call.
 */
package org.webrtc;

public class VideoSource {
    public VideoFrame lastFrame;

    public static void deliverFrame(VideoSource source, VideoFrame frame) {
        source.lastFrame = frame;
    }
}
