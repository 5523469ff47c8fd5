/*
 * Routes callbacks from many unrelated interfaces through one class: each instance's kind picks a
 * branch, and payload is the object that branch acts on, cast on every call to the type that
 * branch expects. So a method works only if the creator paired kind and payload to match it.
 * Branches turn channel replies into success or error results and register new instances by
 * identifier, replying with an encoded outcome. Others handle audio recorder method calls, write
 * subtitle cues to a sink, clear dropped log rows in one transaction, and hook stream-update tags
 * and callbacks into a session config builder.
 */
package unnamed;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.media.AudioDeviceInfo;
import android.media.AudioRecordingConfiguration;
import android.util.Log;
import android.view.View;
import android.webkit.WebStorage;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

import org.webrtc.VideoFrame;
import org.webrtc.VideoSink;
import org.webrtc.VideoSource;

/**
 * Each interface method is implemented once. Methods with several behaviours switch on kind, and
 * values that match no case fall to default; the rest ignore kind and only cast payload.
 */
public final class MixedChannelHandler
        implements ChannelMessageHandler, TaskCompleteListener, FutureResolver, ReplyHandler, SnapshotListener,
        MethodCallReceiver, GuardedOperation, FlashApplier, TimingListener, VideoSink, ViewClassMatcher,
        ValueConsumer {
    /**
     * Branch selector fixed at construction. The case labels used below are 0, 1, 2, 3, 4, 6, 7,
     * 13, 17 and 28.
     */
    public final int kind;
    /**
     * Target of every call. A payload of the wrong type for the called method fails with
     * ClassCastException at the cast.
     */
    public final Object payload;

    /**
     * The owner argument is not stored. Kind 24 matches no case label, so every switching method
     * would take its default branch; observeStreamUpdate is the method that reads payload as a
     * SessionConfigHolder.
     */
    public MixedChannelHandler(CaptureOwner owner, SessionConfigHolder sessionHolder) {
        this.kind = 24;
        this.payload = sessionHolder;
    }

    /**
     * Payload must be a Class array. Returns true at the first class the view is an instance of,
     * and false for an empty array or when none match.
     */
    @Override
    public boolean matchesAnyClass(View view) {
        for (Class cls : (Class[]) this.payload) {
            if (cls.isInstance(view)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void accept(Object obj) {
        switch (this.kind) {
            case 17:
                // Kind 17 encodes the cues with their duration and always stores the sample. It
                // forwards the sample to output only when no output start time is set or the cues
                // end at or after it. Example: start time 5,000,000 and endTimeUs 4,000,000 keep
                // the sample stored but unsent.
                SubtitleSampleSink sink = (SubtitleSampleSink) this.payload;
                TimedCues timedCues = (TimedCues) obj;
                long startTimeUs = timedCues.startTimeUs;
                CueList cues = timedCues.cues;
                byte[] encoded = CueSerializer.encode(timedCues.durationUs, cues);
                EncodedSample sample = new EncodedSample(startTimeUs, encoded);
                sink.samples.add(sample);
                long outputStartTimeUs = sink.outputStartTimeUs;
                // -9223372036854775807L marks an unset output start time
                if (outputStartTimeUs == -9223372036854775807L || timedCues.endTimeUs >= outputStartTimeUs) {
                    sink.output(sample);
                }
                break;
            default:
                ((TimedCuesConsumer) this.payload).onCues((TimedCues) obj);
                break;
        }
    }

    @Override
    public void onSnapshot(InsetsSnapshot snapshot) {
        ((SnapshotTarget) this.payload).snapshot = snapshot;
    }

    @Override
    public Object clearDroppedLogs() {
        // Both statements run in one transaction. endTransaction in the finally block commits only
        // when setTransactionSuccessful was reached. If either statement throws, both are rolled
        // back and the exception propagates.
        LogEventStore store = ((MetricsUploader) this.payload).store;
        SQLiteDatabase database = store.getDatabase();
        database.beginTransaction();
        try {
            database.compileStatement("DELETE FROM log_event_dropped").execute();
            // The upload time comes from the store's clock and is concatenated into the SQL as a
            // number.
            database.compileStatement("UPDATE global_log_event_state SET last_metrics_upload_ms=" + store.clock.getTime()).execute();
            database.setTransactionSuccessful();
            // Returns null because the operation has no result value to report.
            return null;
        } finally {
            database.endTransaction();
        }
    }

    public void applyConfig(ConfigOptions options) {
        // Payload is itself a MixedChannelHandler, and its payload is the ConfigSource merged into
        // the options.
        ConfigMerger.merge(options, (ConfigSource) ((MixedChannelHandler) this.payload).payload);
    }

    @Override
    public void notifyTiming(long time, TimingInfo info) {
        TimingSource source = (TimingSource) this.payload;
        // Kind 13 reports a start; any other kind reports a finish to the same target.
        switch (this.kind) {
            case 13:
                CallbackHelper.onTimingStarted(time, info, source.target);
                return;
            default:
                CallbackHelper.onTimingFinished(time, info, source.target);
                return;
        }
    }

    @Override
    public void flushPendingFlash() {
        ScreenFlashHolder holder = (ScreenFlashHolder) this.payload;
        // Holding the holder's lock makes the null check and the completion one step against other
        // users of that lock. A null listener only logs a warning, and completePendingListener is
        // still called.
        synchronized (holder.lock) {
            if (holder.pendingListener == null) {
                LogHelper.warn("ScreenFlashWrapper", "apply: pendingListener is null!");
            }
            holder.completePendingListener();
        }
    }

    @Override
    public void handleChannelMessage(Object obj) {
        UnitValue unit = UnitValue.INSTANCE;
        Object target = this.payload;
        // Every branch reads the reply the same way. A List with more than one element is an error
        // built from elements 0, 1 and 2 as code, message and details. A List of zero or one
        // element is success with the unit value. Anything else, including null, is a
        // channel-error naming the channel.
        switch (this.kind) {
            // Kind 0 reports on the WebSettings creation channel.
            case 0:
                {
                    WebViewResultCallback callback = (WebViewResultCallback) target;
                    if (obj instanceof List) {
                        List list = (List) obj;
                        // Example: reply ["bad-id", "Unknown instance", null] has size 3, so the
                        // callback gets a failure carrying those three strings.
                        if (list.size() > 1) {
                            String code = (String) list.get(0);
                            String message = (String) list.get(1);
                            String details = (String) list.get(2);
                            WebViewFlutterError error = new WebViewFlutterError(code, message, details);
                            FailureWrapper failure = new FailureWrapper(error);
                            callback.onResult(new CallResult(failure));
                        } else {
                            // A one-element or empty list carries no error, so success is reported
                            // with no value beyond the unit.
                            callback.onResult(new CallResult(unit));
                        }
                    } else {
                        // A reply that is not a List means the channel could not be reached;
                        // details is empty.
                        WebViewFlutterError error = new WebViewFlutterError("channel-error",
                                "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.WebSettings.pigeon_newInstance'.",
                                "");
                        FailureWrapper failure = new FailureWrapper(error);
                        callback.onResult(new CallResult(failure));
                    }
                    return;
                }
            // Kind 1 reports on the WebStorage creation channel.
            case 1:
                {
                    WebViewResultCallback callback = (WebViewResultCallback) target;
                    if (obj instanceof List) {
                        List list = (List) obj;
                        if (list.size() > 1) {
                            String code = (String) list.get(0);
                            String message = (String) list.get(1);
                            String details = (String) list.get(2);
                            WebViewFlutterError error = new WebViewFlutterError(code, message, details);
                            FailureWrapper failure = new FailureWrapper(error);
                            callback.onResult(new CallResult(failure));
                        } else {
                            callback.onResult(new CallResult(unit));
                        }
                    } else {
                        WebViewFlutterError error = new WebViewFlutterError("channel-error",
                                "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.WebStorage.pigeon_newInstance'.",
                                "");
                        FailureWrapper failure = new FailureWrapper(error);
                        callback.onResult(new CallResult(failure));
                    }
                    return;
                }
            // Kind 3 reports on the WebView creation channel.
            case 3:
                {
                    WebViewResultCallback callback = (WebViewResultCallback) target;
                    if (obj instanceof List) {
                        List list = (List) obj;
                        if (list.size() > 1) {
                            String code = (String) list.get(0);
                            String message = (String) list.get(1);
                            String details = (String) list.get(2);
                            WebViewFlutterError error = new WebViewFlutterError(code, message, details);
                            FailureWrapper failure = new FailureWrapper(error);
                            callback.onResult(new CallResult(failure));
                        } else {
                            callback.onResult(new CallResult(unit));
                        }
                    } else {
                        WebViewFlutterError error = new WebViewFlutterError("channel-error",
                                "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.WebView.pigeon_newInstance'.",
                                "");
                        FailureWrapper failure = new FailureWrapper(error);
                        callback.onResult(new CallResult(failure));
                    }
                    return;
                }
            // Kind 4 reports on the WebViewClient creation channel.
            case 4:
                {
                    WebViewResultCallback callback = (WebViewResultCallback) target;
                    if (obj instanceof List) {
                        List list = (List) obj;
                        if (list.size() > 1) {
                            String code = (String) list.get(0);
                            String message = (String) list.get(1);
                            String details = (String) list.get(2);
                            WebViewFlutterError error = new WebViewFlutterError(code, message, details);
                            FailureWrapper failure = new FailureWrapper(error);
                            callback.onResult(new CallResult(failure));
                        } else {
                            callback.onResult(new CallResult(unit));
                        }
                    } else {
                        WebViewFlutterError error = new WebViewFlutterError("channel-error",
                                "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.WebViewClient.pigeon_newInstance'.",
                                "");
                        FailureWrapper failure = new FailureWrapper(error);
                        callback.onResult(new CallResult(failure));
                    }
                    return;
                }
            // Kind 6 reports on the WebViewPoint creation channel.
            case 6:
                {
                    WebViewResultCallback callback = (WebViewResultCallback) target;
                    if (obj instanceof List) {
                        List list = (List) obj;
                        if (list.size() > 1) {
                            String code = (String) list.get(0);
                            String message = (String) list.get(1);
                            String details = (String) list.get(2);
                            WebViewFlutterError error = new WebViewFlutterError(code, message, details);
                            FailureWrapper failure = new FailureWrapper(error);
                            callback.onResult(new CallResult(failure));
                        } else {
                            callback.onResult(new CallResult(unit));
                        }
                    } else {
                        WebViewFlutterError error = new WebViewFlutterError("channel-error",
                                "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.WebViewPoint.pigeon_newInstance'.",
                                "");
                        FailureWrapper failure = new FailureWrapper(error);
                        callback.onResult(new CallResult(failure));
                    }
                    return;
                }
            // Kind 7 reports on the X509Certificate creation channel.
            case 7:
                {
                    WebViewResultCallback callback = (WebViewResultCallback) target;
                    if (obj instanceof List) {
                        List list = (List) obj;
                        if (list.size() > 1) {
                            String code = (String) list.get(0);
                            String message = (String) list.get(1);
                            String details = (String) list.get(2);
                            WebViewFlutterError error = new WebViewFlutterError(code, message, details);
                            FailureWrapper failure = new FailureWrapper(error);
                            callback.onResult(new CallResult(failure));
                        } else {
                            callback.onResult(new CallResult(unit));
                        }
                    } else {
                        WebViewFlutterError error = new WebViewFlutterError("channel-error",
                                "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.X509Certificate.pigeon_newInstance'.",
                                "");
                        FailureWrapper failure = new FailureWrapper(error);
                        callback.onResult(new CallResult(failure));
                    }
                    return;
                }
            // All other kinds, including 2 and 5, use the camera callback and error type for the
            // ZoomState creation channel.
            default:
                {
                    CameraResultCallback callback = (CameraResultCallback) target;
                    if (obj instanceof List) {
                        List list = (List) obj;
                        if (list.size() > 1) {
                            String code = (String) list.get(0);
                            String message = (String) list.get(1);
                            String details = (String) list.get(2);
                            CameraFlutterError error = new CameraFlutterError(code, message, details);
                            FailureWrapper failure = new FailureWrapper(error);
                            callback.onResult(new CallResult(failure));
                        } else {
                            callback.onResult(new CallResult(unit));
                        }
                    } else {
                        CameraFlutterError error = new CameraFlutterError("channel-error",
                                "Unable to establish connection on channel: 'dev.flutter.pigeon.camera_android_camerax.ZoomState.pigeon_newInstance'.",
                                "");
                        FailureWrapper failure = new FailureWrapper(error);
                        callback.onResult(new CallResult(failure));
                    }
                    return;
                }
        }
    }

    @Override
    public void onIntentResult(TaskResult task) {
        // The task result is not read in either branch. Kind 28 dispatches the payload intent;
        // other kinds complete the held source with null.
        switch (this.kind) {
            case 28:
                CallbackHelper.dispatchIntent((Intent) this.payload);
                return;
            default:
                ((TaskCompletionHolder) this.payload).source.setResult(null);
                return;
        }
    }

    /**
     * The message's first element is the identifier under which a new instance is registered. The
     * casts to List and Long run before the try, so a malformed message throws and sends no reply.
     */
    @Override
    public void handleCall(Object message, MessageReply reply) {
        switch (this.kind) {
            case 2:
                {
                    // Kind 2 registers the shared WebStorage instance from the platform.
                    WebStorageProxyApi api = (WebStorageProxyApi) this.payload;
                    long identifier = (Long) ((List) message).get(0);
                    List result;
                    // Throwable is caught so that any failure during registration still becomes a
                    // reply and reply.send is reached.
                    try {
                        ((PigeonInstanceManager) api.registrar.instanceManager).addInstance(identifier, WebStorage.getInstance());
                        // Success replies with the wrapped null value.
                        result = ListFactory.wrap(null);
                    } catch (Throwable th) {
                        if (th instanceof WebViewFlutterError) {
                            WebViewFlutterError error = (WebViewFlutterError) th;
                            // A known error is sent as the list [code, message, details].
                            result = ListUtils.listOf(new Object[]{error.code, error.message, error.details});
                        } else {
                            // Any other throwable is sent as [simple class name, toString, cause
                            // plus stack trace text].
                            result = ListUtils.listOf(new String[]{th.getClass().getSimpleName(), th.toString(),
                                    TextConcat.join("Cause: ", th.getCause(), ", Stacktrace: ", Log.getStackTraceString(th))});
                        }
                    }
                    reply.send(result);
                    return;
                }
            default:
                {
                    // Every other kind registers a new ProxyObject built from the payload api.
                    ObjectProxyApi api = (ObjectProxyApi) this.payload;
                    long identifier = (Long) ((List) message).get(0);
                    List result;
                    try {
                        ((PigeonInstanceManager) api.registrar.instanceManager).addInstance(identifier, new ProxyObject(api));
                        result = ListFactory.wrap(null);
                    } catch (Throwable th) {
                        if (th instanceof WebViewFlutterError) {
                            WebViewFlutterError error = (WebViewFlutterError) th;
                            result = ListUtils.listOf(new Object[]{error.code, error.message, error.details});
                        } else {
                            result = ListUtils.listOf(new String[]{th.getClass().getSimpleName(), th.toString(),
                                    TextConcat.join("Cause: ", th.getCause(), ", Stacktrace: ", Log.getStackTraceString(th))});
                        }
                    }
                    reply.send(result);
                    return;
                }
        }
    }

    @Override
    public void onFrame(VideoFrame videoFrame) {
        // Hands each incoming frame together with the payload source to the static
        // VideoSource.deliverFrame.
        VideoSource.deliverFrame((VideoSource) this.payload, videoFrame);
    }

    @Override
    public void onMethodCall(MethodCall methodCall, ChannelResult result) throws IOException {
        ChannelHolder channelHolder = (ChannelHolder) this.payload;
        String method = methodCall.method;
        // The switch matches on String.hashCode, and each case then checks equals, so a different
        // name with the same hash falls through to notImplemented.
        switch (method.hashCode()) {
            case -1367724422:
                if (!method.equals("cancel")) {
                    break;
                }
                // Cancel and stop both clear the recording flag at once. They then run the same
                // kind 4 task on the executor, which receives the result to answer.
                channelHolder.recording = false;
                channelHolder.executor.execute(new CallbackDispatcher(channelHolder, methodCall, result, 4));
                return;
            case 3540994:
                if (!method.equals("stop")) {
                    break;
                } else {
                    channelHolder.recording = false;
                    channelHolder.executor.execute(new CallbackDispatcher(channelHolder, methodCall, result, 4));
                    return;
                }
            case 102865796:
                if (method.equals("level")) {
                    // Returns the last stored level, which may be null.
                    result.success(channelHolder.level);
                    return;
                }
                break;
            case 109757538:
                if (method.equals("start")) {
                    Object arguments = methodCall.arguments;
                    // A missing or non-string argument is treated like a busy recorder and
                    // rejected with the same error.
                    String requested = arguments instanceof String ? (String) arguments : null;
                    if (channelHolder.recording || requested == null) {
                        result.error("busy", "Recorder unavailable", null);
                        return;
                    }
                    // Canonicalising resolves ".." segments and links before the check; an
                    // IOException here propagates to the caller.
                    File canonicalFile = new File(requested).getCanonicalFile();
                    String dataDir = channelHolder.context.getApplicationInfo().dataDir;
                    // The trailing "/" stops a sibling such as "/data/app2" from passing as a
                    // child of "/data/app". Example: "/data/app/../x/r.wav" canonicalises to
                    // "/data/x/r.wav" and is rejected.
                    String path = canonicalFile.getPath();
                    // Only a new .wav file inside the app's data directory is accepted
                    if (StringUtils.startsWith(path, new File(dataDir).getCanonicalPath() + "/", false) && !canonicalFile.exists()) {
                        String name = canonicalFile.getName();
                        // The extension is the text after the last dot, and a name with no dot
                        // gives "". The equals check is case-sensitive, so "r.WAV" is rejected.
                        int dotIndex = StringUtils.lastDotIndex(name);
                        String extension = dotIndex == -1 ? "" : name.substring(dotIndex + 1, name.length());
                        if (extension.equals("wav")) {
                            // The flag is set before the kind 3 task is queued, so a second start
                            // arriving while it runs gets the busy error.
                            channelHolder.recording = true;
                            channelHolder.executor.execute(new CallbackDispatcher(channelHolder, canonicalFile, result, 3));
                            return;
                        }
                    }
                    result.error("path", "Invalid recording path", null);
                    return;
                }
                break;
            case 1133392015:
                if (method.equals("activeInputs")) {
                    try {
                        // Collects the ids of the input devices used by active recordings, as
                        // strings. Configurations with no device are skipped. A SecurityException
                        // is answered with a route error instead of a list.
                        Iterable<AudioRecordingConfiguration> activeRecordingConfigurations = channelHolder.audioManager.getActiveRecordingConfigurations();
                        ArrayList inputs = new ArrayList();
                        for (AudioRecordingConfiguration configuration : activeRecordingConfigurations) {
                            AudioDeviceInfo device = configuration.getAudioDevice();
                            String id = device != null ? String.valueOf(device.getId()) : null;
                            if (id != null) {
                                inputs.add(id);
                            }
                        }
                        result.success(inputs);
                        return;
                    } catch (SecurityException unused) {
                        result.error("route", "Cannot verify microphone", null);
                        return;
                    }
                }
                break;
            case 1362386080:
                if (method.equals("inputCapabilities")) {
                    // The unprocessed flag is the outcome of comparing the audio manager's
                    // property value with "true".
                    FloatPair unprocessed = new FloatPair("unprocessed", Objects.equals(channelHolder.audioManager.getProperty("android.media.property.SUPPORT_AUDIO_SOURCE_UNPROCESSED"), "true"));
                    ArrayList devices = channelHolder.headsetDevices();
                    ArrayList headsets = new ArrayList(CollectionUtils.sizeOrDefault(devices, 10));
                    Iterator it = devices.iterator();
                    while (it.hasNext()) {
                        headsets.add(String.valueOf(((AudioDeviceInfo) it.next()).getId()));
                    }
                    // Replies with a two-entry map: the unprocessed flag, and the headset device
                    // ids as strings.
                    Map capabilities = MapUtils.mapOf(unprocessed, new FloatPair("headsets", headsets));
                    result.success(capabilities);
                    return;
                }
                break;
        }
        result.notImplemented();
    }

    @Override
    public Object observeStreamUpdate(CompletionHandle completer) {
        // The completer's hash code serves as the tag stored in the builder's tag bundle and as
        // the suffix of the returned label.
        SessionConfigHolder holder = (SessionConfigHolder) this.payload;
        Integer tag = completer.hashCode();
        ((MutableTagBundle) holder.builder.tagBundle).tags.put("androidx.camera.video.VideoCapture.streamUpdate", tag);
        // The flag is shared by the repeating callback and the kind 6 listener created with it,
        // linking the two.
        AtomicBoolean cancelled = new AtomicBoolean(false);
        StreamUpdateCallback callback = new StreamUpdateCallback(cancelled, completer, holder);
        CallbackDispatcher listener = new CallbackDispatcher(cancelled, holder, callback, 6);
        InlineExecutor executor = GeneralUtils.directExecutor();
        PendingFuture future = completer.future;
        // The listener is attached only when the completer has a future. It runs on a direct
        // executor, in the thread that completes the future.
        if (future != null) {
            future.addListener(listener, executor);
        }
        holder.builder.addRepeatingCallback(callback);
        // Example: a hash code of 255 gives
        // "androidx.camera.video.VideoCapture.streamUpdate[0xff]".
        return String.format("%s[0x%x]", "androidx.camera.video.VideoCapture.streamUpdate", tag);
    }

    /**
     * General constructor: kind and payload must match the type each called method casts payload
     * to.
     */
    public MixedChannelHandler(int kind, Object payload) {
        this.kind = kind;
        this.payload = payload;
    }
}
