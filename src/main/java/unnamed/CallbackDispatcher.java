/*
 * Runs one of nine unrelated callbacks picked by kind, using first, second and third as that
 * callback's inputs. Each case casts the three objects to the types it expects, so kind must be
 * paired with matching objects or run fails with a ClassCastException. Kinds 3 and 4 share a
 * ChannelHolder: kind 3 records the headset microphone into a WAV file while playing a delayed
 * echo to wired headphones, and kind 4 later hands that file on or deletes it. Results reach
 * callers through tasks posted to a Handler, not through return values.
 */
package unnamed;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioDeviceInfo;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Process;
import android.webkit.ClientCertRequest;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

import org.webrtc.VideoFileRenderer;
import org.webrtc.VideoFrame;

public final class CallbackDispatcher implements Runnable {
    /**
     * Selects the case of run; any value other than 0 to 8 falls to the request-loading callback
     * in the default branch.
     */
    public final int kind;
    /**
     * The three inputs of the chosen case; their required types depend on kind.
     */
    public final Object first;
    public final Object second;
    public final Object third;

    public CallbackDispatcher(Object first, Object second, Object third, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final void run() {
        try {
            switch (this.kind) {
                case 0: {
                    Session session = (Session)this.first;
                    Listener listener = (Listener)this.second;
                    ErrorEvent errorEvent = (ErrorEvent)this.third;
                    Tracker tracker = session.tracker;
                    Throwable throwable = errorEvent.cause;
                    // These null checks throw NullPointerException before any state is changed.
                    Objects.requireNonNull(tracker);
                    Objects.requireNonNull(listener);
                    Objects.requireNonNull(throwable);
                    Pending pending = tracker.pending;
                    // Only the listener that owns the pending operation may finish it; an error
                    // from any other listener is ignored.
                    if (pending == null || listener != pending.listener) break;
                    // Clearing pending before finishing means a second error for the same listener
                    // finds nothing to finish.
                    tracker.pending = null;
                    Tracker.finish(tracker, pending, false, throwable, new Task(7, tracker, throwable), 2);
                    break;
                }
                case 1: {
                    RegistryCollection registryCollection = (RegistryCollection)this.first;
                    String id = (String)this.second;
                    Request request = (Request)this.third;
                    Handle handle = (Handle)registryCollection.holder.handle;
                    Display display = handle.display;
                    // The id is applied to the handle even when the request has no value; only a
                    // non-null value is stored under request.id() and marks the display dirty, but
                    // refresh runs in both cases.
                    handle.text = id;
                    Value value = request.value();
                    if (value != null) {
                        Registry registry = display.registry;
                        int n = request.id();
                        registry.store.map.put(n, value);
                        display.dirty = true;
                    }
                    display.refresh();
                    break;
                }
                case 2: {
                    String json = (String)this.first;
                    Handler handler = (Handler)this.second;
                    ChannelResult channelResult = (ChannelResult)this.third;
                    try {
                        Objects.requireNonNull(json);
                        // Decoding runs on the calling thread; the map or the exception is then
                        // posted, so the channel result is answered on the handler's thread.
                        Map map = Decoder.decode(json, null, new int[]{0, 0}, null);
                        handler.post(new ResultTask(13, channelResult, map));
                    } catch (Exception exception) {
                        handler.post(new ErrorTask(channelResult, exception, 4));
                    }
                    break;
                }
                case 3: {
                    ChannelHolder channelHolder = (ChannelHolder)this.first;
                    File file = (File)this.second;
                    ChannelResult channelResult = (ChannelResult)this.third;
                    // Resets state left from an earlier take: no error, a level of -120 dB until
                    // the first chunk is measured, and the new target file.
                    channelHolder.error = null;
                    channelHolder.level = -120.0;
                    channelHolder.file = file;
                    AudioRecord audioRecord = null;
                    AudioTrack audioTrack = null;
                    // once the start has been reported, later failures are not reported as errors
                    boolean started = false;
                    try {
                        Process.setThreadPriority(Process.THREAD_PRIORITY_AUDIO);
                        AudioManager audioManager = (AudioManager)channelHolder.context.getSystemService(Context.AUDIO_SERVICE);
                        // Asks for output devices only; the first wired headset found becomes the
                        // playback target, and finding none ends the take before any audio object
                        // exists.
                        AudioDeviceInfo outputDevice = null;
                        for (AudioDeviceInfo candidate : audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS)) {
                            if (ChannelHolder.isWiredHeadset(candidate)) {
                                outputDevice = candidate;
                                break;
                            }
                        }
                        if (outputDevice == null) {
                            throw new IllegalStateException("Wired headphones required");
                        }
                        // Both directions use mono 16-bit PCM at 48000 Hz; a minimum size of zero
                        // or below means the platform rejected the format, so the take stops.
                        int recordBufferSize = AudioRecord.getMinBufferSize(48000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
                        int trackBufferSize = AudioTrack.getMinBufferSize(48000, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
                        if (recordBufferSize <= 0 || trackBufferSize <= 0) {
                            throw new IllegalArgumentException("Failed requirement.");
                        }
                        AudioDeviceInfo inputDevice = (AudioDeviceInfo)CollectionUtils.first(channelHolder.microphones());
                        if (inputDevice == null) {
                            throw new IllegalStateException("Headset microphone required");
                        }
                        // Uses the unprocessed source when the device reports support for it,
                        // otherwise the voice recognition source.
                        int source = Objects.equals(channelHolder.audioManager.getProperty("android.media.property.SUPPORT_AUDIO_SOURCE_UNPROCESSED"), "true") ? MediaRecorder.AudioSource.UNPROCESSED : MediaRecorder.AudioSource.VOICE_RECOGNITION;
                        // Input buffers are at least 4096 bytes and output buffers at least 2048,
                        // or the platform minimum when that is larger.
                        audioRecord = new AudioRecord(source, 48000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, Math.max(4096, recordBufferSize));
                        // If either direction cannot be pinned to the chosen device, the take
                        // aborts instead of falling back to another device.
                        if (!audioRecord.setPreferredDevice(inputDevice)) {
                            throw new IllegalArgumentException("Failed requirement.");
                        }
                        audioTrack = new AudioTrack.Builder()
                            .setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA).setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build())
                            .setAudioFormat(new AudioFormat.Builder().setSampleRate(48000).setEncoding(AudioFormat.ENCODING_PCM_16BIT).setChannelMask(AudioFormat.CHANNEL_OUT_MONO).build())
                            .setBufferSizeInBytes(Math.max(2048, trackBufferSize))
                            .setTransferMode(AudioTrack.MODE_STREAM)
                            .build();
                        if (!audioTrack.setPreferredDevice(outputDevice)) {
                            throw new IllegalArgumentException("Failed requirement.");
                        }
                        // 480 samples at 48000 Hz is 10 ms per read; 960 bytes holds them as
                        // little-endian 16-bit PCM; 4320 samples of history is a 90 ms delay line.
                        short[] samples = new short[480];
                        short[] history = new short[4320];
                        ByteBuffer pcmBuffer = ByteBuffer.allocate(960).order(ByteOrder.LITTLE_ENDIAN);
                        RandomAccessFile output = new RandomAccessFile(file, "rw");
                        try {
                            // room for the WAV header, written once the data length is known
                            output.write(new byte[44]);
                            audioRecord.startRecording();
                            AudioDeviceInfo routedDevice = audioRecord.getRoutedDevice();
                            // Checks that capture was really routed to the headset microphone, not
                            // merely that the preference was accepted.
                            if (routedDevice == null || routedDevice.getId() != inputDevice.getId()) {
                                throw new IllegalStateException("Check failed.");
                            }
                            audioTrack.play();
                            if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
                                throw new IllegalStateException("Check failed.");
                            }
                            // From here on a failure is not posted as an error, because the start
                            // notification has already answered the channel result; the error is
                            // still kept in channelHolder.error and the file is deleted.
                            started = true;
                            channelHolder.handler.post(new NotifyTask(channelResult, 8));
                            int historyIndex = 0;
                            // Loops until another thread clears recording; each pass reads, saves,
                            // measures and plays one chunk of up to 480 samples.
                            while (channelHolder.recording) {
                                int read = audioRecord.read(samples, 0, 480);
                                if (read <= 0) {
                                    throw new IllegalStateException("Check failed.");
                                }
                                pcmBuffer.clear();
                                int peak = 0;
                                for (int index = 0; index < read; index++) {
                                    short sample = samples[index];
                                    // The file gets the raw sample, while the slot in samples is
                                    // overwritten with the mixed value that is played.
                                    pcmBuffer.putShort(sample);
                                    peak = Math.max(peak, Math.abs(sample));
                                    // mix the live sample with the one recorded 4320 samples earlier
                                    samples[index] = (short)(history[historyIndex] * 0.13 + sample * 0.38);
                                    // historyIndex is both the read and the write slot, so each
                                    // sample comes back exactly 4320 steps later; e.g. live 1000
                                    // over a delayed 2000 plays (int)(260.0 + 380.0) = 640.
                                    history[historyIndex] = sample;
                                    historyIndex = (historyIndex + 1) % 4320;
                                }
                                output.write(pcmBuffer.array(), 0, read * 2);
                                // The peak is floored at 1 so the log stays finite: silence gives
                                // 20·log10(1/32768) ≈ -90.3 dB, and a peak of 32768 gives 0 dB.
                                double amplitude = Math.max(1, peak) / 32768.0;
                                channelHolder.level = Math.log10(amplitude) * 20.0;
                                // When playback is no longer routed to a wired headset, silence is
                                // played but recording goes on.
                                if (!ChannelHolder.isWiredHeadset(audioTrack.getRoutedDevice())) {
                                    Arrays.fill(samples, 0, 480, (short)0);
                                }
                                if (audioTrack.write(samples, 0, read) < 0) {
                                    throw new IllegalStateException("Check failed.");
                                }
                            }
                            long dataLength = output.length() - 44L;
                            // Requires at least one 2-byte sample and keeps dataSize + 36 within
                            // int range for the RIFF size field.
                            if (2L > dataLength || dataLength >= 2147483604L) {
                                throw new IllegalArgumentException("Failed requirement.");
                            }
                            ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
                            Charset charset = CharsetHolder.defaultCharset;
                            int dataSize = (int)dataLength;
                            // 44-byte PCM WAV header: RIFF size of data + 36, a 16-byte fmt chunk,
                            // format 1, one channel, 48000 Hz, byte rate 96000 (48000 × 2 bytes),
                            // block align 2, 16 bits, then the data size; one second of audio
                            // gives 96000 and 96036.
                            header.put("RIFF".getBytes(charset))
                                .putInt(dataSize + 36)
                                .put("WAVEfmt ".getBytes(charset))
                                .putInt(16).putShort((short)1)
                                .putShort((short)1).putInt(48000)
                                .putInt(96000).putShort((short)2)
                                .putShort((short)16)
                                .put("data".getBytes(charset))
                                .putInt(dataSize);
                            // Overwrites the 44 placeholder bytes written before recording began.
                            output.seek(0L);
                            output.write(header.array());
                        } catch (Throwable throwable) {
                            // Closes the file while keeping the first throwable, then rethrows it
                            // to the outer handler.
                            IoUtils.closeSuppressed(output, throwable);
                            throw throwable;
                        }
                        output.close();
                    } catch (Exception exception) {
                        channelHolder.error = exception;
                        // A failed take leaves no partial file behind.
                        file.delete();
                        if (!started) {
                            channelHolder.handler.post(new ErrorTask(channelResult, exception, 5));
                        }
                    } finally {
                        // Runs on success and on failure, so recording reads false once the take
                        // ends and every audio object that was built is released.
                        channelHolder.recording = false;
                        if (audioRecord != null) {
                            audioRecord.release();
                        }
                        if (audioTrack != null) {
                            audioTrack.release();
                        }
                    }
                    break;
                }
                case 4: {
                    ChannelHolder channelHolder = (ChannelHolder)this.first;
                    MethodCall channelCall = (MethodCall)this.second;
                    ChannelResult channelResult = (ChannelResult)this.third;
                    File file = channelHolder.file;
                    // The file is kept only when the call is stop and the take recorded no error;
                    // any other method, or a take that failed, deletes it. In both cases the
                    // holder forgets the file and the result task gets the file and this flag.
                    boolean kept = channelCall.method.equals("stop") && channelHolder.error == null;
                    if (!kept && file != null) {
                        file.delete();
                    }
                    channelHolder.file = null;
                    channelHolder.handler.post(new FileResultTask(2, channelResult, file, kept));
                    break;
                }
                case 5: {
                    ChangeHandler changeHandler = (ChangeHandler)this.first;
                    Node node = (Node)this.second;
                    Map.Entry entry = (Map.Entry)this.third;
                    changeHandler.apply(node, entry);
                    break;
                }
                case 6: {
                    AtomicBoolean cancelled = (AtomicBoolean)this.first;
                    SurfaceRegistry surfaceRegistry = (SurfaceRegistry)this.second;
                    SurfaceEntry surfaceEntry = (SurfaceEntry)this.third;
                    // Must run on the main thread; marks the update as cancelled, then drops the
                    // entry from the owner's surface list and from the pending collection.
                    Checks.checkThread("Surface update cancellation should only occur on main thread.", GeneralUtils.mainThread());
                    cancelled.set(true);
                    ((ArrayList)surfaceRegistry.owner.surfaces).remove(surfaceEntry);
                    surfaceRegistry.pending.remove(surfaceEntry);
                    break;
                }
                case 7: {
                    VideoFileRenderer videoFileRenderer = (VideoFileRenderer)this.first;
                    VideoFrame.I420Buffer i420Buffer = (VideoFrame.I420Buffer)this.second;
                    VideoFrame videoFrame = (VideoFrame)this.third;
                    // Hands the buffer and the frame to the renderer's static helper on whatever
                    // thread runs this task.
                    VideoFileRenderer.renderFrame(videoFileRenderer, i420Buffer, videoFrame);
                    break;
                }
                case 8: {
                    ClientHost clientHost = (ClientHost)this.first;
                    WebView webView = (WebView)this.second;
                    ClientCertRequest clientCertRequest = (ClientCertRequest)this.third;
                    InstanceRegistry instanceRegistry = clientHost.registry;
                    ReplyCallback replyCallback = new ReplyCallback(21);
                    Objects.requireNonNull(instanceRegistry);
                    Objects.requireNonNull(webView);
                    Objects.requireNonNull(clientCertRequest);
                    Manager manager = instanceRegistry.manager;
                    Objects.requireNonNull(manager);
                    // If the host is not in the instance store, no message is sent and the case
                    // ends.
                    if (!((InstanceStore)manager.store).contains(clientHost)) {
                        new PigeonError("missing-instance-error",
                                "Callback to `WebViewClient.onReceivedClientCertRequest` failed because native instance was not in the instance manager.",
                                "");
                        break;
                    }
                    MessageChannelResult messenger = (MessageChannelResult)manager.messenger;
                    ChannelCodec codec = manager.createChannel();
                    // Sends host, view and request as one list on the named pigeon channel; the
                    // reply goes to a ReplyHandler wrapping a new ReplyCallback.
                    new ApiChannel(messenger,
                            "dev.flutter.pigeon.webview_flutter_android.WebViewClient.onReceivedClientCertRequest",
                            codec, null).send(ListUtils.listOf(clientHost, webView, clientCertRequest), new MixedChannelHandler(3, replyCallback));
                    break;
                }
                default: {
                    ClientHost clientHost = (ClientHost)this.first;
                    WebView webView = (WebView)this.second;
                    WebResourceRequest webResourceRequest = (WebResourceRequest)this.third;
                    InstanceRegistry instanceRegistry = clientHost.registry;
                    ReplyCallback replyCallback = new ReplyCallback(21);
                    Objects.requireNonNull(instanceRegistry);
                    Objects.requireNonNull(webView);
                    Objects.requireNonNull(webResourceRequest);
                    Manager manager = instanceRegistry.manager;
                    Objects.requireNonNull(manager);
                    // Same guard as kind 8: an unregistered host sends nothing.
                    if (!((InstanceStore)manager.store).contains(clientHost)) {
                        new PigeonError("missing-instance-error",
                                "Callback to `WebViewClient.requestLoading` failed because native instance was not in the instance manager.",
                                "");
                        break;
                    }
                    MessageChannelResult messenger = (MessageChannelResult)manager.messenger;
                    ChannelCodec codec = manager.createChannel();
                    // Sends host, view and resource request on the request-loading channel, with
                    // its reply going to a ReplyHandler of kind 4.
                    new ApiChannel(messenger, "dev.flutter.pigeon.webview_flutter_android.WebViewClient.requestLoading",
                            codec, null).send(ListUtils.listOf(clientHost, webView, webResourceRequest), new MixedChannelHandler(4, replyCallback));
                }
            }
        } catch (Throwable throwable) {
            // Lets checked exceptions leave run, which declares none, with their original type.
            throw rethrowUnchecked(throwable);
        }
    }

    // rethrows any throwable, checked or not, without wrapping it
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
