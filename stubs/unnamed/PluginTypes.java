/*
 * Stand-ins for the outside plugin and library types that the handlers in unnamed/ call
 * (webview_flutter and camera_android_camerax pigeon classes, CameraX, Media3, the transport log
 * store, and the listener interfaces that MixedChannelHandler and PluginDispatcher implement).
 * None is served by a registry: each holds only the members the handlers use, and does plain work.
 */
package unnamed;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

import org.webrtc.VideoFrame;

/**
 * Minimal imitations of plugin, CameraX, Media3 and log-store types: most bodies only store their
 * arguments, add a string to CallbackHelper.events, pass a message to android.util.Log or throw,
 * so they show nothing about how the real classes behave.
 */
interface ChannelMessageHandler { void handleChannelMessage(Object reply); }
interface TaskCompleteListener { void onIntentResult(TaskResult task); }
interface FutureResolver { Object observeStreamUpdate(CompletionHandle completer); }
interface ReplyHandler { void handleCall(Object message, MessageReply reply); }
interface SnapshotListener { void onSnapshot(InsetsSnapshot snapshot); }
interface GuardedOperation { Object clearDroppedLogs(); }
interface FlashApplier { void flushPendingFlash(); }
interface TimingListener { void notifyTiming(long time, TimingInfo info); }
interface ViewClassMatcher { boolean matchesAnyClass(View view); }
interface ValueConsumer { void accept(Object value); }
interface MessageReply { void send(Object reply); }
interface WebViewResultCallback { void onResult(CallResult result); }
interface CameraResultCallback { void onResult(CallResult result); }
interface TimedCuesConsumer { void onCues(TimedCues cues); }
interface ChangeHandler { void apply(Node node, Map.Entry entry); }

final class TaskResult {}
final class InsetsSnapshot {}
final class SnapshotTarget { InsetsSnapshot snapshot; }
final class TimingInfo {}
final class TimingSource { Object target; }
final class ConfigOptions { final Map values = new HashMap(); }
final class ConfigSource { final Map values = new HashMap(); }
final class CaptureOwner {}
final class CueList {}
final class Node {}
final class Listener {}
final class Value {}
final class SurfaceEntry {}
final class ChannelCodec {}
final class MessageChannelResult {}

final class ConfigMerger {
    static void merge(ConfigOptions options, ConfigSource source) { options.values.putAll(source.values); }
}

final class CallbackHelper {
    static final List<String> events = new ArrayList<>();
    static void onTimingStarted(long time, TimingInfo info, Object target) { events.add("start " + time); }
    static void onTimingFinished(long time, TimingInfo info, Object target) { events.add("finish " + time); }
    static void dispatchIntent(Intent intent) { events.add(String.valueOf(intent)); }
}

final class LogHelper {
    static void warn(String tag, String message) { android.util.Log.w(tag, message); }
}

final class Checks {
    static void checkThread(String message, boolean onThread) { if (!onThread) throw new IllegalStateException(message); }
}

final class TextConcat {
    static String join(Object... parts) {
        StringBuilder text = new StringBuilder();
        for (Object part : parts) text.append(part);
        return text.toString();
    }
}

final class ListFactory {
    static List wrap(Object value) { List list = new ArrayList(); list.add(value); return list; }
}

final class CallResult {
    final Object value;
    CallResult(Object value) { this.value = value; }
}

final class WebViewFlutterError extends RuntimeException {
    final String code, message, details;
    WebViewFlutterError(String code, String message, String details) { super(message); this.code = code; this.message = message; this.details = details; }
}

final class CameraFlutterError extends RuntimeException {
    final String code, message, details;
    CameraFlutterError(String code, String message, String details) { super(message); this.code = code; this.message = message; this.details = details; }
}

final class PigeonError extends RuntimeException {
    PigeonError(String code, String message, String details) { super(code + ": " + message); }
}

final class ReplyCallback implements WebViewResultCallback {
    final int kind;
    CallResult last;
    ReplyCallback(int kind) { this.kind = kind; }
    public void onResult(CallResult result) { last = result; }
}

final class PigeonInstanceManager {
    final Map<Long, Object> instances = new HashMap<>();
    void addInstance(Object instance, long identifier) { instances.put(identifier, instance); }
    void addInstance(long identifier, Object instance) { instances.put(identifier, instance); }
}

final class Registrar { Object instanceManager = new PigeonInstanceManager(); }
final class WebStorageProxyApi { final Registrar registrar = new Registrar(); }
final class ObjectProxyApi { final Registrar registrar = new Registrar(); }
final class ProxyObject { final ObjectProxyApi api; ProxyObject(ObjectProxyApi api) { this.api = api; } }

final class InstanceStore {
    final HashSet<Object> instances = new HashSet<>();
    boolean contains(Object instance) { return instances.contains(instance); }
}

final class Manager {
    Object store = new InstanceStore();
    Object messenger = new MessageChannelResult();
    ChannelCodec createChannel() { return new ChannelCodec(); }
}

final class InstanceRegistry { Manager manager = new Manager(); }
final class ClientHost { InstanceRegistry registry = new InstanceRegistry(); }

final class ApiChannel {
    final String name;
    ApiChannel(MessageChannelResult messenger, String name, ChannelCodec codec, Object taskQueue) { this.name = name; }
    // no Dart side listens in the stand-in: the reply is a channel error (not a List)
    void send(Object message, ChannelMessageHandler reply) { reply.handleChannelMessage(null); }
}

final class TimedCues {
    long startTimeUs, durationUs, endTimeUs;
    CueList cues;
}

final class EncodedSample {
    final long timeUs;
    final byte[] data;
    EncodedSample(long timeUs, byte[] data) { this.timeUs = timeUs; this.data = data; }
}

final class CueSerializer {
    /**
     * Ignores the cues and returns only the duration as decimal text, unlike Media3's CueEncoder,
     * which serialises the cue list together with the duration.
     */
    static byte[] encode(long durationUs, CueList cues) { return Long.toString(durationUs).getBytes(); }
}

final class SubtitleSampleSink {
    final List samples = new ArrayList();
    final List<EncodedSample> output = new ArrayList<>();
    long outputStartTimeUs = -9223372036854775807L;
    void output(EncodedSample sample) { output.add(sample); }
}

final class LogEventStore {
    interface Clock { long getTime(); }
    SQLiteDatabase database;
    Clock clock = System::currentTimeMillis;
    SQLiteDatabase getDatabase() { return database; }
}

final class MetricsUploader { LogEventStore store; }

final class ScreenFlashHolder {
    final Object lock = new Object();
    Object pendingListener;
    void completePendingListener() { pendingListener = null; }
}

final class TaskCompletionHolder {
    static final class Source { Object result; void setResult(Object value) { result = value; } }
    final Source source = new Source();
}

final class PendingFuture {
    void addListener(Runnable listener, Executor executor) { executor.execute(listener); }
}

final class CompletionHandle { PendingFuture future; }
final class MutableTagBundle { final Map tags = new HashMap(); }

final class SessionConfigHolder {
    static final class Builder {
        Object tagBundle = new MutableTagBundle();
        final List callbacks = new ArrayList();
        void addRepeatingCallback(Object callback) { callbacks.add(callback); }
    }
    final Builder builder = new Builder();
}

final class StreamUpdateCallback {
    StreamUpdateCallback(AtomicBoolean cancelled, CompletionHandle completer, SessionConfigHolder holder) {}
}

final class SurfaceRegistry {
    static final class Owner { Object surfaces = new ArrayList(); }
    final Owner owner = new Owner();
    final Collection pending = new ArrayList();
}


final class ErrorEvent { Throwable cause; }
final class Pending { Listener listener; }

final class Task {
    Task(int kind, Object first, Object second) {}
}

final class Tracker {
    Pending pending;
    static void finish(Tracker tracker, Pending pending, boolean success, Throwable cause, Task task, int defaultsMask) {}
}

final class Session { Tracker tracker; }

final class Registry {
    static final class Store { final Map map = new HashMap(); }
    final Store store = new Store();
}

final class Display {
    Registry registry = new Registry();
    boolean dirty;
    void refresh() { dirty = false; }
}

final class Handle { String text; Display display = new Display(); }
final class RegistryCollection { static final class Holder { Object handle; } final Holder holder = new Holder(); }

interface Request { Value value(); int id(); }
