/*
 * Stand-in for WebRTC's VideoFileRenderer with the static frame hand-off that the handlers call.
 */
package org.webrtc;

public class VideoFileRenderer {
    public int frames;

    public static void renderFrame(VideoFileRenderer renderer, VideoFrame.I420Buffer buffer, VideoFrame frame) {
        renderer.frames++;
    }
}
