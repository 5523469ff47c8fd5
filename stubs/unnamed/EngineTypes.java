/*
 * Stand-ins for the outside types that PluginDispatcher calls: Flutter engine internals (binary
 * messenger, method and message channels with their codecs, the platform, platform views and
 * mouse cursor channels' delegates and hosts), CameraX provider and quirk internals, Media3's
 * buffer, ID3 peeking and audio renderer pieces, Guava-style futures and Kotlin flow interfaces.
 * None is served by a registry here; the engines are not rebuilt. Each holds only the members
 * PluginDispatcher uses, doing plain work.
 */
package unnamed;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.PointerIcon;
import android.view.View;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

import kotlin.coroutines.intrinsics.IntrinsicsKt;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.AudioTrackSink;

interface FutureResultCallback { void onSuccess(Object result); void onFailure(Throwable error); }
interface AudioSinkSource { void addSink(AudioTrackSink sink); void removeSink(AudioTrackSink sink); String id(); }
interface AsyncValueFunction { AsyncResult apply(Object value); }
interface CompleterResolver { Object attachCompleter(FutureCompleter completer); }
interface ValueFlow { Object collect(ValueCollector collector, ContinuationRef continuation); }
interface ValueMapper { Object apply(Object value); }
interface ValueCollector {}
interface ContinuationRef {}
interface FutureCompleter {}
interface ClosableResource { void close() throws Exception; }
interface PointerIconHost { void setPointerIcon(PointerIcon icon); }
interface BackHandlerOwner {}
interface PeekableInput {
    void peekFully(byte[] target, int offset, int length) throws IOException;
    void resetPeekPosition();
    void advancePeekPosition(int length) throws IOException;
}
interface Id3FramePredicate {}

class BinaryMessengerHost {}
class TaskQueueMessenger extends BinaryMessengerHost {}
final class StandardCallCodec { static final StandardCallCodec INSTANCE = new StandardCallCodec(); }
final class JsonCallCodec { static final JsonCallCodec INSTANCE = new JsonCallCodec(); }
final class JsonMessageFormat { static final JsonMessageFormat INSTANCE = new JsonMessageFormat(); }

/** A named channel on a messenger; the handler set last gets its calls. */
final class MethodChannelLink {
    final BinaryMessengerHost messenger;
    final String name;
    final Object codec;
    Object handler;
    /**
     * The task queue is dropped here, while Flutter's MethodChannel, given one, runs the handler's
     * calls on that queue.
     */
    MethodChannelLink(BinaryMessengerHost messenger, String name, Object codec, Object taskQueue) {
        this.messenger = messenger;
        this.name = name;
        this.codec = codec;
    }
    void setHandler(Object handler) { this.handler = handler; }
}

final class MessageChannelLink {
    final BinaryMessengerHost messenger;
    final String name;
    final Object codec;
    MessageChannelLink(BinaryMessengerHost messenger, String name, Object codec, Object taskQueue) {
        this.messenger = messenger;
        this.name = name;
        this.codec = codec;
    }
}

/** The state of one engine channel: its owner, the platform delegate, and the cursor table. */
final class ChannelState {
    static CursorKindMap systemCursorKinds;
    Object host;
    Object delegate;
    ChannelState(Object host, byte flags) { this.host = host; }
}

final class ChannelCallbacks { final int kind; ChannelCallbacks(int kind) { this.kind = kind; } }
final class CursorKindMap extends HashMap<String, Integer> { CursorKindMap(int capacity) { super(); } }
class HostView extends View implements PointerIconHost { HostView(Context context) { super(context); } }

/** What the platform channels ask of the app; it does nothing until a host is given. */
class PlatformDelegate {
    Object host;
    String getStringResource(String key, String locale) { return null; }
    void vibrateHapticFeedback(Object type) {}
    void setSystemUiMode(int mode) {}
    void setSystemUiOverlays(ArrayList overlays) {}
    CharSequence getClipboardData(ClipboardFormat format) { return null; }
    void createView(ViewCreationRequest request) {}
    void onTouch(ViewTouchEvent touch) {}
    void setDirection(int viewId, int direction) {}
    void clearFocus(int viewId) {}
    void disposeView(int viewId) {}
}

final class ChannelHandlerState {
    Object delegate;
    /** The first preferred orientation as an Activity orientation; none is unspecified. */
    static int decodeOrientations(ChannelHandlerState state, JSONArray orientations) throws JSONException, NoSuchFieldException {
        // Only the first listed orientation counts here, and an empty list gives -1, whereas
        // Flutter's platform channel folds every listed orientation into one mask before choosing
        // the Activity orientation.
        if (orientations.length() == 0) return -1;
        switch (orientations.getString(0)) {
            case "DeviceOrientation.portraitUp": return 1;
            case "DeviceOrientation.landscapeLeft": return 0;
            case "DeviceOrientation.portraitDown": return 9;
            case "DeviceOrientation.landscapeRight": return 8;
            default: throw new NoSuchFieldException("No such DeviceOrientation: " + orientations.getString(0));
        }
    }
    /**
     * Every mode string gives 0 here, while Flutter's platform channel maps each SystemUiMode name
     * to its own value and throws NoSuchFieldException for an unknown one.
     */
    static int decodeSystemUiMode(ChannelHandlerState state, String mode) throws JSONException, NoSuchFieldException { return 0; }
    static ArrayList decodeOverlays(ChannelHandlerState state, JSONArray overlays) throws JSONException, NoSuchFieldException {
        ArrayList list = new ArrayList();
        for (int i = 0; i < overlays.length(); i++) list.add(overlays.getString(i));
        return list;
    }
    /**
     * The style's colours and brightness are ignored here, while Flutter reads them from the JSON.
     */
    static OverlayStyle decodeOverlayStyle(ChannelHandlerState state, JSONObject style) throws JSONException, NoSuchFieldException {
        return new OverlayStyle();
    }
}

final class OverlayStyle {}
final class ViewControllerHost { io.flutter.embedding.engine.FlutterJNI flutterJni; }

final class SystemUiHost {
    Activity activity;
    BackHandlerOwner backHandler;
    void restoreSystemUiOverlays() {}
    void applyOverlayStyle(OverlayStyle style) {}
}

class ActivityBackHandler implements BackHandlerOwner {
    boolean frameworkHandlesBack;
    void setFrameworkHandlesBack(boolean value) { frameworkHandlesBack = value; }
}

final class SystemUiVisibilityListener implements View.OnSystemUiVisibilityChangeListener {
    final SystemUiHost host;
    final View view;
    SystemUiVisibilityListener(SystemUiHost host, View view) { this.host = host; this.view = view; }
    @Override public void onSystemUiVisibilityChange(int visibility) {}
}

final class ClipboardFormat {
    static ClipboardFormat fromValue(String name) throws NoSuchFieldException {
        if (!name.equals("text/plain")) throw new NoSuchFieldException("No such ClipboardContentFormat: " + name);
        return new ClipboardFormat();
    }
}

final class TaskDescriptions {
    static ActivityManager.TaskDescription create(int color, String label) {
        return new ActivityManager.TaskDescription.Builder().setLabel(label).setPrimaryColor(color).build();
    }
}

final class ValueParsers {
    static String concat(String a, String b, String c) { return a + b + c; }
    /**
     * hapticFeedbackType passes the string through unchecked, and soundType turns an unknown type
     * into 0, whereas Flutter maps both to enum values and throws NoSuchFieldException for a name
     * it does not know.
     */
    static Object hapticFeedbackType(String type) throws NoSuchFieldException { return type; }
    /** "SystemSoundType.click" is 1, anything else 0. */
    static int soundType(String type) throws NoSuchFieldException { return "SystemSoundType.click".equals(type) ? 1 : 0; }
}

final class Failures {
    static void illegalArgument(String message) { throw new IllegalArgumentException(message); }
}

final class ViewCreationRequest {
    final int id;
    final String viewType;
    final int direction;
    final ByteBuffer params;
    ViewCreationRequest(int id, String viewType, double width, double height, double top, double left, int direction, int hybrid, ByteBuffer params) {
        this.id = id;
        this.viewType = viewType;
        this.direction = direction;
        this.params = params;
    }
}

final class ViewTouchEvent {
    final int viewId;
    final long motionEventId;
    ViewTouchEvent(int viewId, Number downTime, Number eventTime, int action, int pointerCount, Object pointerProperties,
                   Object pointerCoords, int metaState, int buttonState, float xPrecision, float yPrecision, int deviceId,
                   int edgeFlags, int source, int flags, long motionEventId) {
        this.viewId = viewId;
        this.motionEventId = motionEventId;
    }
}

final class IntAccumulator { int total; void add(int value) { total += value; } }
final class BoundedCache extends LinkedHashMap {
    final int maxSize;
    BoundedCache(int maxSize, float loadFactor, boolean accessOrder) { super(maxSize, loadFactor, accessOrder); this.maxSize = maxSize; }
    @Override protected boolean removeEldestEntry(Map.Entry eldest) { return size() > maxSize; }
}
final class BundleUtils { static void ensureClassLoader(Bundle bundle) { if (bundle != null) bundle.setClassLoader(BundleUtils.class.getClassLoader()); } }

final class DeviceQuirkRegistry { static final Map quirks = new HashMap(); }
final class QuirkRegistry {
    final Map quirks = new HashMap();
    Object get(Class type) { return quirks.get(type); }
}
final class CameraQuirkRegistry {
    static final QuirkRegistry INSTANCE = new QuirkRegistry();
    static QuirkRegistry instance() { return INSTANCE; }
}

class AsyncResult { Object value; }
final class ResolvedResult extends AsyncResult { static final ResolvedResult NULL = new ResolvedResult(); }
final class CoreUtils {
    static AsyncResult immediateResult(Object value) { AsyncResult result = new AsyncResult(); result.value = value; return result; }
    static boolean isMainThread() { return Looper.getMainLooper().isCurrentThread(); }
    static void checkState(String message, boolean ok) { if (!ok) throw new IllegalStateException(message); }
}
final class CompleterFutures { static AsyncResult create(Runnable task) { task.run(); return new AsyncResult(); } }
final class CombinedResultFuture { FutureCompleter completer; }
final class CoroutineMarkers { static final Object COROUTINE_SUSPENDED = IntrinsicsKt.getCOROUTINE_SUSPENDED(); }
final class MappedCollector implements ValueCollector {
    final ValueCollector downstream;
    final int kind;
    MappedCollector(ValueCollector downstream, int kind) { this.downstream = downstream; this.kind = kind; }
}
final class EnumIndexes { static int ordinalOf(int state) { return state; } }
final class UncheckedInterruptedException extends RuntimeException { UncheckedInterruptedException(InterruptedException e) { super(e); } }

/** Runs a task, then releases whoever waits on the latch. */
final class LatchReleasingTask implements Runnable {
    final int kind;
    final Runnable task;
    final CountDownLatch latch;
    LatchReleasingTask(int kind, Runnable task, CountDownLatch latch) { this.kind = kind; this.task = task; this.latch = latch; }
    @Override public void run() { try { task.run(); } finally { latch.countDown(); } }
}

final class CameraProviderState {
    final Object stateLock = new Object();
    Object cameraX;
    AsyncResult initResult;
    AsyncResult shutdownResult;
    final Map cameraMap = new HashMap();
    final java.util.Set activeCameraKeys = new HashSet();
    Object config;
    void configure(Object config, Object executor) { this.config = config; }
}
final class ProviderTask implements Runnable {
    final int kind;
    final CameraProviderState state;
    ProviderTask(int kind, CameraProviderState state) { this.kind = kind; this.state = state; }
    /** Unbinds the provider's use cases on the main thread; this host binds none. */
    @Override public void run() {}
}
final class CameraListenerEntry { Object owner; }
final class CameraRepository { final CopyOnWriteArrayList listeners = new CopyOnWriteArrayList(); }
final class CameraXInstance {
    final CameraRepository repository = new CameraRepository();
    final Object initLock = new Object();
    final Handler schedulerHandler = new Handler(Looper.getMainLooper());
    int initState;
    Object scheduler;
    AsyncResult shutdownFuture;
    static void releaseScheduler(Object scheduler) {}
}
final class ShutdownTask implements Runnable {
    final int kind;
    final CameraXInstance cameraX;
    ShutdownTask(int kind, CameraXInstance cameraX) { this.kind = kind; this.cameraX = cameraX; }
    @Override public void run() { cameraX.repository.listeners.clear(); }
}

final class LogUtils { static void error(String tag, String message, Throwable error) { Log.e(tag, message, error); } }
final class AudioEventDispatcher { Handler handler; }
final class CodecAudioRenderer { final AudioEventDispatcher eventDispatcher = new AudioEventDispatcher(); }
final class AudioEventTask implements Runnable {
    final AudioEventDispatcher dispatcher;
    final Exception error;
    final int kind;
    AudioEventTask(AudioEventDispatcher dispatcher, Exception error, int kind) { this.dispatcher = dispatcher; this.error = error; this.kind = kind; }
    @Override public void run() { Log.w("AudioEventTask", error); }
}
final class PendingRequest { boolean kept; }
final class RequestTracker { final ArrayList pendingRequests = new ArrayList(); }

/** A byte buffer read big-endian from position up to limit. */
final class ParsableBuffer {
    byte[] data;
    int position;
    int limit;
    ParsableBuffer(int size) { data = new byte[size]; limit = size; }
    /**
     * setPosition, skipBytes and setLimit take any value here, whereas Media3's ParsableByteArray
     * rejects a position outside 0 to limit and a limit beyond the data's length.
     */
    void setPosition(int position) { this.position = position; }
    void setLimit(int limit) { this.limit = limit; }
    int bytesLeft() { return limit - position; }
    void skipBytes(int count) { position += count; }
    int readUnsignedInt24() {
        int value = (data[position] & 255) << 16 | (data[position + 1] & 255) << 8 | (data[position + 2] & 255);
        position += 3;
        return value;
    }
    int readInt() {
        int value = (data[position] & 255) << 24 | (data[position + 1] & 255) << 16 | (data[position + 2] & 255) << 8 | (data[position + 3] & 255);
        position += 4;
        return value;
    }
    /** Four bytes of seven bits each, as ID3 sizes are stored. */
    int readSynchSafeInt() {
        int value = (data[position] & 127) << 21 | (data[position + 1] & 127) << 14 | (data[position + 2] & 127) << 7 | (data[position + 3] & 127);
        position += 4;
        return value;
    }
    void ensureCapacity(int size) { if (data.length < size) data = java.util.Arrays.copyOf(data, size); }
}
final class BufferChecks {
    static void checkPosition(int position, int limit) { if (position < 0 || position > limit) throw new IndexOutOfBoundsException(); }
}
final class MpegFrameHeaders {
    /** The frame size for an MPEG audio frame header, or -1 when the word is no such header. */
    static int frameSize(int header) {
        if ((header & 0xFFE00000) != 0xFFE00000) return -1;
        int version = (header >>> 19) & 3;
        int layer = (header >>> 17) & 3;
        int bitrateIndex = (header >>> 12) & 15;
        int rateIndex = (header >>> 10) & 3;
        if (version == 1 || layer == 0 || bitrateIndex == 0 || bitrateIndex == 15 || rateIndex == 3) return -1;
        // Any valid header gives 0 here, whereas Media3's MpegAudioUtil.getFrameSize works out the
        // frame's byte length from its bitrate, sample rate and padding bit.
        return 0;
    }
}
final class TagMetadata { final byte[] tag; TagMetadata(byte[] tag) { this.tag = tag; } }
final class Id3TagDecoder {
    final Id3FramePredicate predicate;
    Id3TagDecoder(Id3FramePredicate predicate) { this.predicate = predicate; }
    /**
     * The tag bytes are only copied, cut or zero-padded to size, and the predicate is unused,
     * whereas Media3's Id3Decoder parses the tag into frames and keeps those the predicate
     * accepts.
     */
    TagMetadata decode(int size, byte[] data) { return new TagMetadata(java.util.Arrays.copyOf(data, size)); }
}
