/*
 * Plays a range of a WAV file through a streaming AudioTrack on the calling thread. It reads
 * chunks using the session's two current gains and writes them as 16-bit stereo PCM. State is
 * shared through the PcmPlaybackSession. The reader and track are published to it, its active flag
 * is polled so playback can end early, and the track is stored, started, stopped and released
 * under the session's lock. The callback gets TRUE once, after the first chunk is written while
 * active, or FALSE in the finally block if that never happened. The encoder hears of a failure
 * only after playback has started.
 */
package unnamed;

import android.media.AudioAttributes;
import android.media.AudioDeviceInfo;
import android.media.AudioFormat;
import android.media.AudioTrack;
import android.os.Process;
import android.util.Log;

import java.io.RandomAccessFile;

public final class PcmPlaybackRunnable implements Runnable {
    public final String path;
    public final PcmPlaybackSession session;
    public final WavPlaybackEncoder encoder;
    public final BooleanCallback callback;
    public final int streamStartSample;
    public final int streamStopSample;
    public final ClipQueue clipQueue;

    public PcmPlaybackRunnable(String path, PcmPlaybackSession session, WavPlaybackEncoder encoder, BooleanCallback callback, int streamStartSample, int streamStopSample, ClipQueue clipQueue) {
        this.path = path;
        this.session = session;
        this.encoder = encoder;
        this.callback = callback;
        this.streamStartSample = streamStartSample;
        this.streamStopSample = streamStopSample;
        this.clipQueue = clipQueue;
    }

    @Override
    public final void run() {
        PcmPlaybackSession session = this.session;
        BooleanCallback callback = this.callback;
        // Records whether TRUE was sent; it decides both the FALSE in finally and whether the
        // encoder is notified on error.
        boolean playbackStarted = false;

        try {
            Process.setThreadPriority(Process.THREAD_PRIORITY_AUDIO);
            RandomAccessFile randomAccessFile = new RandomAccessFile(path, "r");
            try {
                WavSampleReader wavSampleReader = new WavSampleReader(randomAccessFile, streamStartSample, streamStopSample);
                wavSampleReader.clipQueue = clipQueue;
                // The reader is published before the track exists, so the session can reach it
                // even if track creation fails.
                session.reader = wavSampleReader;
                int channelMask = AudioFormat.CHANNEL_OUT_STEREO;
                int encoding = AudioFormat.ENCODING_PCM_16BIT;
                int bufferSizeInBytes = AudioTrack.getMinBufferSize(wavSampleReader.sampleRate, channelMask, encoding);
                // getMinBufferSize returns a non-positive error code for an unsupported rate or
                // format, so playback fails here before any track is built.
                if (bufferSizeInBytes <= 0) {
                    throw new IllegalArgumentException("Failed requirement.");
                }
                AudioTrack audioTrack = new AudioTrack.Builder()
                        .setAudioAttributes(new AudioAttributes.Builder()
                                .setUsage(AudioAttributes.USAGE_MEDIA)
                                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                                .build())
                        .setAudioFormat(new AudioFormat.Builder()
                                .setSampleRate(wavSampleReader.sampleRate)
                                .setChannelMask(channelMask)
                                .setEncoding(encoding)
                                .build())
                        .setBufferSizeInBytes(Math.max(bufferSizeInBytes, wavSampleReader.outputBuffer.length * 4))
                        .setTransferMode(AudioTrack.MODE_STREAM)
                        .build();
                boolean active;
                // The track is stored and active is read under the session lock, so a stopper
                // holding that lock either sees the track or keeps play() from running.
                synchronized (session) {
                    session.track = audioTrack;
                    active = session.active;
                    if (active) {
                        AudioDeviceInfo selectedOutput = session.preferredDevice;
                        // A refused preferred device throws; session.track is already set, so
                        // finally still releases the track.
                        if (selectedOutput != null && !audioTrack.setPreferredDevice(selectedOutput)) {
                            throw new PlaybackDeviceException();
                        }
                        audioTrack.play();
                    }
                }
                if (active) {
                    long writtenFrames = 0L;
                    while (session.active) {
                        // Gains are reread for every chunk, so a change applies from the next
                        // chunk on.
                        FloatPair gains = session.gains;
                        int readSamples = wavSampleReader.readWithGain(((Number) gains.first).floatValue(), ((Number) gains.second).floatValue());
                        // A read of zero samples ends the stream range.
                        if (readSamples == 0) {
                            break;
                        }
                        int offset = 0;
                        // Blocking writes can return partial counts, so this loops until the chunk
                        // is done or the session goes inactive; negative error codes and zero fail
                        // the check.
                        while (session.active && offset < readSamples) {
                            int written = audioTrack.write(wavSampleReader.outputBuffer, offset, readSamples - offset, AudioTrack.WRITE_BLOCKING);
                            if (written <= 0) {
                                throw new IllegalStateException("Check failed.");
                            }
                            offset += written;
                        }
                        // Two shorts make one stereo frame; for example, 4096 shorts written add
                        // 2048 frames.
                        writtenFrames += offset / 2;
                        if (!playbackStarted && session.active) {
                            playbackStarted = true;
                            callback.accept(Boolean.TRUE);
                        }
                    }
                    // Pad with silence so that a stream shorter than the track buffer still gets played out
                    if (session.active && writtenFrames < audioTrack.getBufferSizeInFrames()) {
                        // For example, with a 4800-frame buffer and 1000 frames written, 7600 zero
                        // shorts are written.
                        int shortsToFlush = (audioTrack.getBufferSizeInFrames() - (int) writtenFrames) * 2;
                        audioTrack.write(new short[shortsToFlush], 0, shortsToFlush, AudioTrack.WRITE_BLOCKING);
                    }
                    // Wait up to one second for the written frames to be played
                    long deadlineNanos = System.nanoTime() + 1_000_000_000L;
                    // Polls every 5 ms until the head passes every written frame, capped at one
                    // second.
                    while (session.active && audioTrack.getPlaybackHeadPosition() < writtenFrames && System.nanoTime() < deadlineNanos) {
                        Thread.sleep(5L);
                    }
                    synchronized (session) {
                        if (session.active) {
                            audioTrack.stop();
                        }
                    }
                }
            } catch (Throwable th) {
                IoUtils.closeSuppressed(randomAccessFile, th);
                throw th;
            }
            randomAccessFile.close();
        } catch (Exception e) {
            // Errors that occur after the session went inactive are dropped without logging.
            if (session.active) {
                Log.w("StudioPcm", "PCM playback unavailable", e);
                if (playbackStarted) {
                    encoder.onPlaybackFailed();
                }
            }
        } finally {
            synchronized (session) {
                AudioTrack finalPlaybackAudioTrack = session.track;
                if (finalPlaybackAudioTrack != null) {
                    finalPlaybackAudioTrack.release();
                }
                session.track = null;
            }
            // Covers early exits too, such as an inactive session or an empty range.
            if (!playbackStarted) {
                callback.accept(Boolean.FALSE);
            }
        }
    }
}
