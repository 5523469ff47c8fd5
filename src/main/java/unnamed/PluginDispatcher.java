package unnamed;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.media.MediaMetadataCompat;
import android.util.Log;
import android.view.PointerIcon;
import android.view.SoundEffectConstants;
import android.view.View;

import androidx.camera.camera2.compat.quirk.ExtraCroppingQuirk;
import androidx.camera.core.internal.compat.quirk.IncorrectJpegMetadataQuirk;
import androidx.camera.core.internal.compat.quirk.LargeJpegImageQuirk;

import com.cloudwebrtc.webrtc.audio.LocalAudioTrack;

import io.flutter.embedding.engine.FlutterJNI;

import java.io.EOFException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.AudioTrackSink;

/**
 * One class serves many roles. `kind` picks what `target` holds, and each method casts `target` to
 * the type its kind expects, so calling a method meant for another kind throws ClassCastException.
 */
public final class PluginDispatcher
        implements FutureResultCallback, AudioSinkSource, AsyncValueFunction, CompleterResolver, MethodCallReceiver, ValueFlow {
    public final int kind;
    public Object target;

    /**
     * Kinds listed here get a fresh target, and every other kind gets a BoundedCache(5, 1.0f,
     * false).
     */
    public PluginDispatcher(int kind) {
        this.kind = kind;
        switch (kind) {
            case 6:
                this.target = new ParsableBuffer(10);
                break;
            case 10:
                // The quirk lookup may yield null, and getValidDataLength then returns the full
                // length.
                this.target = DeviceQuirkRegistry.quirks.get(LargeJpegImageQuirk.class);
                break;
            case 18:
                // The third argument makes this an access-order map, so iteration runs from least
                // to most recently accessed.
                this.target = new LinkedHashMap(0, 0.75f, true);
                break;
            case 19:
                this.target = CameraQuirkRegistry.instance().get(ExtraCroppingQuirk.class);
                break;
            case 22:
                this.target = new Bundle();
                break;
            case 29:
                this.target = new IntAccumulator();
                break;
            default:
                this.target = new BoundedCache(5, 1.0f, false);
                break;
        }
    }

    /**
     * target is left null.
     */
    public PluginDispatcher(int kind, boolean noTarget) {
        this.kind = kind;
    }

    public PluginDispatcher(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    public PluginDispatcher(BinaryMessengerHost messenger, int kind) {
        this.kind = kind;
        switch (kind) {
            case 13:
                // For kind 13 target stays null; the keyboard channel gets a handler built from
                // this dispatcher.
                ChannelState channelState = new ChannelState(this, (byte) 0);
                new MethodChannelLink(messenger, "flutter/keyboard", StandardCallCodec.INSTANCE, null).setHandler(channelState);
                break;
            default:
                this.target = new MessageChannelLink(messenger, "flutter/keyevent", JsonMessageFormat.INSTANCE, null);
                break;
        }
    }

    public PluginDispatcher(MediaMetadataCompat mediaMetadata) {
        this.kind = 22;
        // The Bundle copy constructor makes a shallow copy, so later puts do not touch the source
        // metadata's bundle.
        Bundle bundle = new Bundle(mediaMetadata.mBundle);
        this.target = bundle;
        BundleUtils.ensureClassLoader(bundle);
    }

    public PluginDispatcher(QuirkRegistry quirks) {
        this.kind = 11;
        this.target = quirks.get(IncorrectJpegMetadataQuirk.class);
    }

    public PluginDispatcher(TaskQueueMessenger messenger) {
        this.kind = 25;
        ChannelCallbacks callbacks = new ChannelCallbacks(14);
        MethodChannelLink channel = new MethodChannelLink(messenger, "flutter/navigation", JsonCallCodec.INSTANCE, null);
        this.target = channel;
        channel.setHandler(callbacks);
    }

    @Override
    public final void onSuccess(Object result) {
        // Nothing to do once the result arrives.
    }

    @Override
    public final AsyncResult apply(Object obj) {
        // The mapping runs synchronously, and its value is wrapped in an already-completed result.
        return CoreUtils.immediateResult(((ValueMapper) this.target).apply(obj));
    }

    @Override
    public void onFailure(Throwable th) {
        // Kind 7 closes the target and rethrows any close failure unchecked. Every other kind
        // shuts down the camera provider held in target.
        switch (this.kind) {
            case 7:
                try {
                    ((ClosableResource) this.target).close();
                } catch (Throwable closeError) {
                    throw rethrowUnchecked(closeError);
                }
                return;
            default:
                CameraProviderState providerState = (CameraProviderState) this.target;
                ProviderTask resetTask = new ProviderTask(12, providerState);
                // The reset task must run on the main thread. Off that thread, the caller blocks
                // until the task has run, for at most 30 seconds.
                if (CoreUtils.isMainThread()) {
                    resetTask.run();
                } else {
                    CountDownLatch countDownLatch = new CountDownLatch(1);
                    // A false return from post fails the state check at once instead of waiting
                    // out the timeout.
                    CoreUtils.checkState("Unable to post to main thread", new Handler(Looper.getMainLooper()).post(new LatchReleasingTask(9, resetTask, countDownLatch)));
                    try {
                        // A timeout raises IllegalStateException, and an interrupt is rethrown
                        // unchecked.
                        if (!countDownLatch.await(30000, TimeUnit.MILLISECONDS)) {
                            throw new IllegalStateException("Timeout to wait main thread execution");
                        }
                    } catch (InterruptedException e) {
                        throw new UncheckedInterruptedException(e);
                    }
                }
                CameraXInstance cameraX = (CameraXInstance) providerState.cameraX;
                AsyncResult shutdownResult;
                if (cameraX != null) {
                    // Drop every listener that belongs to this provider, keeping the order of the rest.
                    CopyOnWriteArrayList listeners = cameraX.repository.listeners;
                    // The compaction is stable and in place. Kept entries move to the front, then
                    // the tail is removed from the end backwards so indices stay valid. With
                    // [A(this), B, C(this), D] the list becomes [B, D, C, D], kept is 2, and
                    // indices 3 and 2 are removed. An empty list leaves kept at 0 and removes
                    // nothing.
                    int last = listeners.size() - 1;
                    int kept = 0;
                    if (last >= 0) {
                        int write = 0;
                        for (int read = 0; read <= last; read++) {
                            Object entry = listeners.get(read);
                            if (!((CameraListenerEntry) entry).owner.equals(providerState)) {
                                if (write != read) {
                                    listeners.set(write, entry);
                                }
                                write++;
                            }
                        }
                        kept = write;
                    }
                    for (int index = listeners.size() - 1; index >= kept; index--) {
                        listeners.remove(index);
                    }
                    synchronized (cameraX.initLock) {
                        // Messages posted with the retry token are cancelled before the state is
                        // read, under the same lock.
                        cameraX.schedulerHandler.removeCallbacksAndMessages("retry_token");
                        int stateIndex = EnumIndexes.ordinalOf(cameraX.initState);
                        // State index 0 goes straight to 5 with an already-completed result. Index
                        // 1 throws, because shutdown cannot interrupt initialization. Indices 2
                        // and 3 start a new shutdown. Any other index reuses the shutdown future
                        // already stored.
                        if (stateIndex != 0) {
                            if (stateIndex == 1) {
                                throw new IllegalStateException("CameraX could not be shutdown when it is initializing.");
                            }
                            if (stateIndex == 2 || stateIndex == 3) {
                                cameraX.initState = 5;
                                CameraXInstance.releaseScheduler(cameraX.scheduler);
                                cameraX.shutdownFuture = CompleterFutures.create(new ShutdownTask(4, cameraX));
                            }
                            shutdownResult = cameraX.shutdownFuture;
                        } else {
                            cameraX.initState = 5;
                            shutdownResult = ResolvedResult.NULL;
                        }
                    }
                } else {
                    shutdownResult = ResolvedResult.NULL;
                }
                // Provider bookkeeping is reset only after the shutdown result is chosen, so the
                // stored shutdownResult belongs to the instance just stopped. Without CameraX it
                // is the completed NULL result.
                synchronized (providerState.stateLock) {
                    providerState.initResult = null;
                    providerState.shutdownResult = shutdownResult;
                    ((HashMap) providerState.cameraMap).clear();
                    ((HashSet) providerState.activeCameraKeys).clear();
                }
                providerState.configure(null, null);
                return;
        }
    }

    @Override
    public Object collect(ValueCollector collector, ContinuationRef continuation) {
        // The inner collection runs through a mapping collector. A suspended marker is passed back
        // unchanged so the caller suspends; any other value becomes Unit.
        Object collected = ((ValueFlow) this.target).collect(new MappedCollector(collector, 1), continuation);
        return collected == CoroutineMarkers.COROUTINE_SUSPENDED ? collected : UnitValue.INSTANCE;
    }

    @Override
    public final void removeSink(AudioTrackSink audioTrackSink) {
        ((LocalAudioTrack) this.target).removeSink(audioTrackSink);
    }

    public final void activateSystemCursor(String cursorKind) {
        PointerIconHost iconHost = (PointerIconHost) ((ChannelState) this.target).host;
        // The lookup table is built on first use and then shared by all instances through a static
        // field.
        if (ChannelState.systemCursorKinds == null) {
            CursorKindMap cursorKinds = new CursorKindMap(0);
            cursorKinds.put("alias", 1010);
            cursorKinds.put("allScroll", 1013);
            cursorKinds.put("basic", 1000);
            cursorKinds.put("cell", 1006);
            cursorKinds.put("click", 1002);
            cursorKinds.put("contextMenu", 1001);
            cursorKinds.put("copy", 1011);
            cursorKinds.put("forbidden", 1012);
            cursorKinds.put("grab", 1020);
            cursorKinds.put("grabbing", 1021);
            cursorKinds.put("help", 1003);
            cursorKinds.put("move", 1013);
            cursorKinds.put("none", 0);
            cursorKinds.put("noDrop", 1012);
            cursorKinds.put("precise", 1007);
            cursorKinds.put("text", 1008);
            cursorKinds.put("resizeColumn", 1014);
            cursorKinds.put("resizeDown", 1015);
            cursorKinds.put("resizeDownLeft", 1016);
            cursorKinds.put("resizeDownRight", 1017);
            cursorKinds.put("resizeLeft", 1014);
            cursorKinds.put("resizeLeftRight", 1014);
            cursorKinds.put("resizeRight", 1014);
            cursorKinds.put("resizeRow", 1015);
            cursorKinds.put("resizeUp", 1015);
            cursorKinds.put("resizeUpDown", 1015);
            cursorKinds.put("resizeUpLeft", 1017);
            cursorKinds.put("resizeUpRight", 1016);
            cursorKinds.put("resizeUpLeftDownRight", 1017);
            cursorKinds.put("resizeUpRightDownLeft", 1016);
            cursorKinds.put("verticalText", 1009);
            cursorKinds.put("wait", 1004);
            cursorKinds.put("zoomIn", 1018);
            cursorKinds.put("zoomOut", 1019);
            ChannelState.systemCursorKinds = cursorKinds;
        }
        // Unknown kinds fall back to 1000, the same value as "basic".
        iconHost.setPointerIcon(PointerIcon.getSystemIcon(((HostView) iconHost).getContext(), ChannelState.systemCursorKinds.getOrDefault(cursorKind, 1000)));
    }

    public final void record(int value, boolean enabled) {
        IntAccumulator accumulator = (IntAccumulator) this.target;
        if (enabled) {
            accumulator.add(value);
        } else {
            // The disabled path adds nothing; it only throws if the accumulator is null.
            Objects.requireNonNull(accumulator);
        }
    }

    @Override
    public final void addSink(AudioTrackSink audioTrackSink) {
        ((LocalAudioTrack) this.target).addSink(audioTrackSink);
    }

    /**
     * Returns how many leading bytes of jpegBytes make up the image; the result is never more than
     * jpegBytes.length.
     */
    public final int getValidDataLength(byte[] jpegBytes) {
        if (this.target != null) {
            // Trimming runs only when the quirk is present and either the device matches or the
            // data is over 10,000,000 bytes. Otherwise the full length is returned.
            if (("Samsung".equalsIgnoreCase(Build.BRAND) && LargeJpegImageQuirk.SAMSUNG_DEVICE_MODELS.contains(Build.MODEL.toUpperCase(Locale.US))) || LargeJpegImageQuirk.isOtherProblematicDevice() || jpegBytes.length > 10000000) {
                // Walk the segments up to start-of-scan (FF DA), then look for end-of-image (FF D9).
                int offset = 2;
                int end = -1;
                // The loop stops when fewer than four bytes remain, since a marker and its length
                // need four. Running out of segments, or finding a byte other than 0xFF where a
                // marker belongs, keeps the whole array.
                while (offset + 4 <= jpegBytes.length) {
                    byte marker = jpegBytes[offset];
                    if (marker == -1) {
                        byte markerType = jpegBytes[offset + 1];
                        int lengthOffset = offset + 2;
                        // The segment length is big-endian and counts its own two bytes but not
                        // the marker, so the next marker sits at offset + length + 2. For length
                        // bytes 00 10 the length is 16, and a segment at offset 2 is followed by
                        // one at 20.
                        int segmentLength = (jpegBytes[offset + 3] & 255) | ((jpegBytes[lengthOffset] & 255) << 8);
                        if (marker == -1 && markerType == -38) {
                            int scan = lengthOffset;
                            // The search starts at the scan segment's length field and returns the
                            // index just past the first end-of-image marker, so trailing bytes are
                            // dropped. If no such marker is found, the full length is kept.
                            while (scan + 2 <= jpegBytes.length) {
                                if (jpegBytes[scan] == -1 && jpegBytes[scan + 1] == -39) {
                                    end = scan + 2;
                                    break;
                                }
                                scan++;
                            }
                            if (end != -1) {
                                return end;
                            }
                            return jpegBytes.length;
                        }
                        offset += segmentLength + 2;
                    } else {
                        return jpegBytes.length;
                    }
                }
                return jpegBytes.length;
            }
        }
        return jpegBytes.length;
    }

    public void onAudioSinkError(Exception e) {
        LogUtils.error("MediaCodecAudioRenderer", "Audio sink error", e);
        AudioEventDispatcher dispatcher = ((CodecAudioRenderer) this.target).eventDispatcher;
        Handler handler = dispatcher.handler;
        // Without a handler the error is only logged.
        if (handler != null) {
            handler.post(new AudioEventTask(dispatcher, e, 8));
        }
    }

    public void removeUnlessKept(PendingRequest request) {
        // Kept requests stay tracked; removal locks the tracker's list.
        if (!request.kept) {
            RequestTracker tracker = (RequestTracker) this.target;
            synchronized ((ArrayList) tracker.pendingRequests) {
                ((ArrayList) tracker.pendingRequests).remove(request);
            }
        }
    }

    @Override
    public String id() {
        String id = ((LocalAudioTrack) this.target).id();
        // A null track id becomes an empty string, so callers never get null.
        return id == null ? "" : id;
    }

    /**
     * Peeks past any ID3 tags at the current position and decodes only the first one. The result
     * is the decoded metadata, or null if none was found. Between tags it slides a window over the
     * input looking for another ID3 header or a valid MPEG frame header, and gives up after
     * maxSyncSearchBytes misses.
     */
    public final TagMetadata peekId3Data(PeekableInput input, Id3FramePredicate framePredicate, int maxSyncSearchBytes) throws IOException {
        ParsableBuffer scratch = (ParsableBuffer) this.target;
        int peekedId3Bytes = 0;
        TagMetadata metadata = null;
        while (true) {
            int searched = 0;
            while (true) {
                // The scratch buffer works as a 10-byte window [start, end) that moves one peeked
                // byte per step. With searched = 3 the window is bytes 3..12, and the new byte
                // lands at index 12.
                int start = searched % 10;
                int end = start + 10;
                // Each time start wraps to 0, bytes 10..18 shift down to 0..8 so the window stays
                // contiguous. This relies on the 20-byte capacity set on the first miss.
                if (start == 0 && searched != 0) {
                    byte[] data = scratch.data;
                    System.arraycopy(data, 10, data, 0, 9);
                }
                int readLength = 1;
                // The first step fills the whole window; later steps peek one byte.
                if (searched == 0) {
                    readLength = 10;
                }
                try {
                    input.peekFully(scratch.data, end - readLength, readLength);
                } catch (EOFException e) {
                    input.resetPeekPosition();
                    input.advancePeekPosition(peekedId3Bytes);
                    return metadata;
                }
                scratch.setPosition(start);
                scratch.setLimit(end);
                if (scratch.bytesLeft() < 3) {
                    BufferChecks.checkPosition(scratch.position, scratch.limit);
                    return null;
                }
                int header = scratch.readUnsignedInt24();
                // Rewinding to the window start lets both the ID3 fields and the 4-byte frame
                // header be read from the same position.
                int tagStart = scratch.position -= 3;
                // 0x494433 is the "ID3" tag header.
                if (header == 4801587) {
                    // Skipping the 3-byte id, 2 version bytes and 1 flags byte reaches the
                    // synch-safe size. That size excludes the 10-byte header, hence totalSize =
                    // tagSize + 10.
                    scratch.skipBytes(6);
                    int tagSize = scratch.readSynchSafeInt();
                    int totalSize = tagSize + 10;
                    // Later tags are skipped by peeking without decoding, but every tag counts
                    // toward peekedId3Bytes.
                    if (metadata == null) {
                        byte[] tagBytes = new byte[totalSize];
                        System.arraycopy(scratch.data, tagStart, tagBytes, 0, 10);
                        input.peekFully(tagBytes, 10, tagSize);
                        metadata = new Id3TagDecoder(framePredicate).decode(totalSize, tagBytes);
                    } else {
                        input.advancePeekPosition(tagSize);
                    }
                    peekedId3Bytes += totalSize;
                    // The search restarts with a fresh window at the byte after this tag.
                    break;
                }
                // A valid frame header ends the search, and so does running past
                // maxSyncSearchBytes misses.
                if (MpegFrameHeaders.frameSize(scratch.readInt()) == -1) {
                    if (searched == 0) {
                        // The buffer grows only once, on the first miss, so it can hold the
                        // wrapped window.
                        scratch.ensureCapacity(20);
                    }
                    if (++searched <= maxSyncSearchBytes) {
                        continue;
                    }
                }
                // Bytes searched over are not consumed; the caller's peek position sits right
                // after the ID3 tags.
                input.resetPeekPosition();
                input.advancePeekPosition(peekedId3Bytes);
                return metadata;
            }
        }
    }

    public final void putBitmap(String key, Bitmap bitmap) {
        KeyTypeMap keyTypes = MediaMetadataCompat.METADATA_KEYS_TYPE;
        // A key listed in the type table accepts only its registered type (2 here); unlisted keys
        // accept a Bitmap freely.
        if (keyTypes.containsKey(key) && ((Integer) keyTypes.get(key)).intValue() != 2) {
            Failures.illegalArgument(ValueParsers.concat("The ", key, " key cannot be used to put a Bitmap"));
        } else {
            ((Bundle) this.target).putParcelable(key, bitmap);
        }
    }

    public final void putLong(String key, long value) {
        KeyTypeMap keyTypes = MediaMetadataCompat.METADATA_KEYS_TYPE;
        // Listed keys must be registered as type 0 to take a long.
        if (keyTypes.containsKey(key) && ((Integer) keyTypes.get(key)).intValue() != 0) {
            Failures.illegalArgument(ValueParsers.concat("The ", key, " key cannot be used to put a long"));
        } else {
            ((Bundle) this.target).putLong(key, value);
        }
    }

    public final void putString(String key, String value) {
        KeyTypeMap keyTypes = MediaMetadataCompat.METADATA_KEYS_TYPE;
        // Listed keys must be registered as type 1; the value is stored as a CharSequence.
        if (keyTypes.containsKey(key) && ((Integer) keyTypes.get(key)).intValue() != 1) {
            Failures.illegalArgument(ValueParsers.concat("The ", key, " key cannot be used to put a String"));
        } else {
            ((Bundle) this.target).putCharSequence(key, value);
        }
    }

    @Override
    public final void onMethodCall(MethodCall call, ChannelResult result) {
        switch (this.kind) {
            case 17: {
                ChannelState channelState = (ChannelState) this.target;
                // With no delegate the call returns without sending any reply.
                if (channelState.delegate == null) {
                    return;
                }
                if (!call.method.equals("Localization.getStringResource")) {
                    result.notImplemented();
                    return;
                }
                JSONObject arguments = (JSONObject) call.arguments;
                try {
                    String key = arguments.getString("key");
                    // locale is optional and is passed as null when absent.
                    String locale = arguments.has("locale") ? arguments.getString("locale") : null;
                    String value = ((PlatformDelegate) channelState.delegate).getStringResource(key, locale);
                    result.success(value);
                } catch (JSONException e) {
                    result.error("error", e.getMessage(), null);
                }
                return;
            }
            case 23: {
                PlatformDelegate delegate = (PlatformDelegate) this.target;
                if (delegate.host == null) {
                    return;
                }
                String method = call.method;
                try {
                    if (method.equals("activateSystemCursor")) {
                        String cursorKind = (String) ((HashMap) call.arguments).get("kind");
                        try {
                            ((PluginDispatcher) delegate.host).activateSystemCursor(cursorKind);
                        } catch (Exception e) {
                            result.error("error", "Error when setting cursors: " + e.getMessage(), null);
                            return;
                        }
                        result.success(Boolean.TRUE);
                    }
                } catch (Exception e) {
                    result.error("error", "Unhandled error: " + e.getMessage(), null);
                }
                return;
            }
            case 27: {
                ChannelHandlerState handlerState = (ChannelHandlerState) this.target;
                if (handlerState.delegate == null) {
                    return;
                }
                String method = call.method;
                Object arguments = call.arguments;
                try {
                    switch (method) {
                        case "HapticFeedback.vibrate":
                            try {
                                ((PlatformDelegate) handlerState.delegate).vibrateHapticFeedback(ValueParsers.hapticFeedbackType((String) arguments));
                                result.success(null);
                            } catch (NoSuchFieldException e) {
                                result.error("error", e.getMessage(), null);
                            }
                            return;
                        case "Share.invoke": {
                            String text = (String) arguments;
                            SystemUiHost host = (SystemUiHost) ((PlatformDelegate) handlerState.delegate).host;
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_SEND);
                            intent.setType("text/plain");
                            intent.putExtra(Intent.EXTRA_TEXT, text);
                            host.activity.startActivity(Intent.createChooser(intent, null));
                            result.success(null);
                            return;
                        }
                        case "SystemSound.play":
                            try {
                                int soundType = ValueParsers.soundType((String) arguments);
                                SystemUiHost host = (SystemUiHost) ((PlatformDelegate) handlerState.delegate).host;
                                // Only sound type 1 plays; other parsed types still reply with
                                // success.
                                if (soundType == 1) {
                                    host.activity.getWindow().getDecorView().playSoundEffect(SoundEffectConstants.CLICK);
                                }
                                result.success(null);
                            } catch (NoSuchFieldException e) {
                                result.error("error", e.getMessage(), null);
                            }
                            return;
                        case "SystemChrome.setPreferredOrientations":
                            try {
                                int orientation = ChannelHandlerState.decodeOrientations(handlerState, (JSONArray) arguments);
                                ((SystemUiHost) ((PlatformDelegate) handlerState.delegate).host).activity.setRequestedOrientation(orientation);
                                result.success(null);
                            } catch (JSONException | NoSuchFieldException e) {
                                result.error("error", e.getMessage(), null);
                            }
                            return;
                        case "SystemChrome.setApplicationSwitcherDescription":
                            try {
                                JSONObject description = (JSONObject) arguments;
                                int primaryColor = description.getInt("primaryColor");
                                // Nonzero colors are forced opaque: 0x336699 becomes 0xFF336699,
                                // while zero stays 0.
                                if (primaryColor != 0) {
                                    primaryColor |= 0xFF000000;
                                }
                                String label = description.getString("label");
                                Activity activity = ((SystemUiHost) ((PlatformDelegate) handlerState.delegate).host).activity;
                                // Before API 28 the framework constructor is used with a null
                                // icon.
                                if (Build.VERSION.SDK_INT < 28) {
                                    activity.setTaskDescription(new ActivityManager.TaskDescription(label, null, primaryColor));
                                } else {
                                    activity.setTaskDescription(TaskDescriptions.create(primaryColor, label));
                                }
                                result.success(null);
                            } catch (JSONException e) {
                                result.error("error", e.getMessage(), null);
                            }
                            return;
                        case "SystemChrome.setEnabledSystemUIMode":
                            try {
                                int uiMode = ChannelHandlerState.decodeSystemUiMode(handlerState, (String) arguments);
                                ((PlatformDelegate) handlerState.delegate).setSystemUiMode(uiMode);
                                result.success(null);
                            } catch (JSONException | NoSuchFieldException e) {
                                result.error("error", e.getMessage(), null);
                            }
                            return;
                        case "SystemChrome.setEnabledSystemUIOverlays":
                            try {
                                ArrayList overlays = ChannelHandlerState.decodeOverlays(handlerState, (JSONArray) arguments);
                                ((PlatformDelegate) handlerState.delegate).setSystemUiOverlays(overlays);
                                result.success(null);
                            } catch (JSONException | NoSuchFieldException e) {
                                result.error("error", e.getMessage(), null);
                            }
                            return;
                        case "SystemChrome.restoreSystemUIOverlays":
                            ((SystemUiHost) ((PlatformDelegate) handlerState.delegate).host).restoreSystemUiOverlays();
                            result.success(null);
                            return;
                        case "SystemChrome.setSystemUIChangeListener": {
                            SystemUiHost host = (SystemUiHost) ((PlatformDelegate) handlerState.delegate).host;
                            View decorView = host.activity.getWindow().getDecorView();
                            decorView.setOnSystemUiVisibilityChangeListener(new SystemUiVisibilityListener(host, decorView));
                            result.success(null);
                            return;
                        }
                        case "SystemChrome.setSystemUIOverlayStyle":
                            try {
                                OverlayStyle style = ChannelHandlerState.decodeOverlayStyle(handlerState, (JSONObject) arguments);
                                ((SystemUiHost) ((PlatformDelegate) handlerState.delegate).host).applyOverlayStyle(style);
                                result.success(null);
                            } catch (JSONException | NoSuchFieldException e) {
                                result.error("error", e.getMessage(), null);
                            }
                            return;
                        case "Clipboard.getData": {
                            String formatName = (String) arguments;
                            ClipboardFormat format;
                            // A null format name means no format filter, while an unknown name
                            // replies with an error.
                            if (formatName != null) {
                                try {
                                    format = ClipboardFormat.fromValue(formatName);
                                } catch (NoSuchFieldException e) {
                                    result.error("error", "No such clipboard content format: ".concat(formatName), null);
                                    return;
                                }
                            } else {
                                format = null;
                            }
                            CharSequence clipboardText = ((PlatformDelegate) handlerState.delegate).getClipboardData(format);
                            // The reply is {"text": ...}, or null when the delegate returns
                            // nothing.
                            if (clipboardText != null) {
                                JSONObject response = new JSONObject();
                                response.put("text", clipboardText);
                                result.success(response);
                            } else {
                                result.success(null);
                            }
                            return;
                        }
                        case "Clipboard.setData": {
                            String text = ((JSONObject) arguments).getString("text");
                            ((ClipboardManager) ((SystemUiHost) ((PlatformDelegate) handlerState.delegate).host).activity.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("text label?", text));
                            result.success(null);
                            return;
                        }
                        case "Clipboard.hasStrings": {
                            boolean hasStrings = false;
                            ClipboardManager clipboard = (ClipboardManager) ((SystemUiHost) ((PlatformDelegate) handlerState.delegate).host).activity.getSystemService(Context.CLIPBOARD_SERVICE);
                            if (clipboard.hasPrimaryClip()) {
                                ClipDescription clipDescription = clipboard.getPrimaryClipDescription();
                                if (clipDescription != null) {
                                    // Any text MIME subtype counts as a string.
                                    hasStrings = clipDescription.hasMimeType("text/*");
                                }
                            }
                            JSONObject response = new JSONObject();
                            response.put("value", hasStrings);
                            result.success(response);
                            return;
                        }
                        case "SystemNavigator.pop":
                            ((SystemUiHost) ((PlatformDelegate) handlerState.delegate).host).activity.finish();
                            result.success(null);
                            return;
                        case "SystemNavigator.setFrameworkHandlesBack": {
                            boolean frameworkHandlesBack = ((Boolean) arguments).booleanValue();
                            BackHandlerOwner backHandler = ((SystemUiHost) ((PlatformDelegate) handlerState.delegate).host).backHandler;
                            // Without a back handler the call still replies with success.
                            if (backHandler != null) {
                                ((ActivityBackHandler) backHandler).setFrameworkHandlesBack(frameworkHandlesBack);
                            }
                            result.success(null);
                            return;
                        }
                        // Unknown methods fall through to notImplemented. A JSONException from any
                        // branch becomes a "JSON error" reply.
                        default:
                            break;
                    }
                    result.notImplemented();
                } catch (JSONException e) {
                    result.error("error", "JSON error: " + e.getMessage(), null);
                }
                return;
            }
            default: {
                ChannelHandlerState handlerState = (ChannelHandlerState) this.target;
                PlatformDelegate delegate = (PlatformDelegate) handlerState.delegate;
                if (delegate == null) {
                    return;
                }
                String method = call.method;
                Object arguments = call.arguments;
                switch (method) {
                    case "create": {
                        Map map = (Map) arguments;
                        ByteBuffer params = null;
                        // params is optional and is null when absent. The four size and offset
                        // fields are sent as zeros.
                        if (map.containsKey("params")) {
                            params = ByteBuffer.wrap((byte[]) map.get("params"));
                        }
                        try {
                            delegate.createView(new ViewCreationRequest(((Integer) map.get("id")).intValue(), (String) map.get("viewType"), 0.0, 0.0, 0.0, 0.0, ((Integer) map.get("direction")).intValue(), 0, params));
                            result.success(null);
                        } catch (IllegalStateException e) {
                            result.error("error", Log.getStackTraceString(e), null);
                        }
                        return;
                    }
                    case "touch": {
                        List<Object> list = (List) arguments;
                        // The touch arguments form a positional 16-element list. Indices 9 and 10
                        // are doubles narrowed to float, and index 15 is read as a long.
                        ViewTouchEvent touch = new ViewTouchEvent(((Integer) list.get(0)).intValue(), (Number) list.get(1), (Number) list.get(2), ((Integer) list.get(3)).intValue(), ((Integer) list.get(4)).intValue(), list.get(5), list.get(6), ((Integer) list.get(7)).intValue(), ((Integer) list.get(8)).intValue(), (float) ((Double) list.get(9)).doubleValue(), (float) ((Double) list.get(10)).doubleValue(), ((Integer) list.get(11)).intValue(), ((Integer) list.get(12)).intValue(), ((Integer) list.get(13)).intValue(), ((Integer) list.get(14)).intValue(), ((Number) list.get(15)).longValue());
                        try {
                            delegate.onTouch(touch);
                            result.success(null);
                        } catch (IllegalStateException e) {
                            result.error("error", Log.getStackTraceString(e), null);
                        }
                        return;
                    }
                    case "setDirection": {
                        Map map = (Map) arguments;
                        int viewId = ((Integer) map.get("id")).intValue();
                        int direction = ((Integer) map.get("direction")).intValue();
                        try {
                            delegate.setDirection(viewId, direction);
                            result.success(null);
                        } catch (IllegalStateException e) {
                            result.error("error", Log.getStackTraceString(e), null);
                        }
                        return;
                    }
                    case "clearFocus": {
                        int viewId = ((Integer) arguments).intValue();
                        try {
                            delegate.clearFocus(viewId);
                            result.success(null);
                        } catch (IllegalStateException e) {
                            result.error("error", Log.getStackTraceString(e), null);
                        }
                        return;
                    }
                    case "dispose": {
                        int viewId = ((Integer) ((Map) arguments).get("id")).intValue();
                        try {
                            delegate.disposeView(viewId);
                            result.success(null);
                        } catch (IllegalStateException e) {
                            result.error("error", Log.getStackTraceString(e), null);
                        }
                        return;
                    }
                    case "isSurfaceControlEnabled": {
                        FlutterJNI flutterJNI = ((ViewControllerHost) delegate.host).flutterJni;
                        boolean enabled = false;
                        // Without a FlutterJNI the reply is false.
                        if (flutterJNI != null) {
                            enabled = flutterJNI.IsSurfaceControlEnabled();
                        }
                        result.success(enabled);
                        return;
                    }
                    default:
                        result.notImplemented();
                        return;
                }
            }
        }
    }

    @Override
    public final Object attachCompleter(FutureCompleter completer) {
        CombinedResultFuture future = (CombinedResultFuture) this.target;
        // A completer may be attached only once; a second call fails the state check.
        CoreUtils.checkState("The result can only set once!", future.completer == null);
        future.completer = completer;
        return "ListFuture[" + this + "]";
    }

    // Lets a checked exception pass through a method that does not declare it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
