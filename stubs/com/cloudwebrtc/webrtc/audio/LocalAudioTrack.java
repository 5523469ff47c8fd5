/*
 * Stand-in for the WebRTC plugin's LocalAudioTrack (no registry serves it): a local track with an
 * id and the audio sinks attached to it.
 */
package com.cloudwebrtc.webrtc.audio;

import java.util.ArrayList;
import java.util.List;

import org.webrtc.AudioTrackSink;

public class LocalAudioTrack {
    public final List<AudioTrackSink> sinks = new ArrayList<>();
    public String trackId;

    public void addSink(AudioTrackSink sink) {
        sinks.add(sink);
    }

    public void removeSink(AudioTrackSink sink) {
        sinks.remove(sink);
    }

    public String id() {
        return trackId;
    }
}
