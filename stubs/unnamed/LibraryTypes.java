/*
 * Stand-ins for the outside library types that the small classes in unnamed/ use (AndroidX
 * fragments and transitions, protobuf-lite, Tink, Media3 extractors, Guava and Kotlin helpers,
 * named by their use where the files give no name). Only the members the classes call, doing
 * plain work.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

abstract class BaseDialogFragment {
    boolean showsDialog = true;
    Context context;
    Context getContext() { return context; }
    abstract Dialog createDialog();
    void onCancel(DialogInterface dialog) {}
}

final class CipherProvider { final int kind; CipherProvider(int kind) { this.kind = kind; } }

/** protobuf-lite's GeneratedMessageLite, whose members used here are not public. */
class GeneratedMessageLite {
    static GeneratedMessageLite getDefaultInstance(Class<? extends GeneratedMessageLite> type) {
        try {
            return type.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(e);
        }
    }
    /** Runs a message method; 3 builds its message info. */
    Object dynamicMethod(int method) { return method == 3 ? new MessageInfo(getClass()) : null; }
}

/** Message info of a protobuf-lite type. */
final class MessageInfo { final Class type; MessageInfo(Class type) { this.type = type; } }

interface MessageProvider { GeneratedMessageLite getMessage(); }
interface MessageInfoSource { MessageInfo messageInfoFor(Class type); boolean isMessageType(Class type); }

abstract class MessageBuilderBase {
    final GeneratedMessageLite message;
    MessageBuilderBase(GeneratedMessageLite message) { this.message = message; }
    Object copy() { return this; }
}

final class WarningLogger {
    static void report(String message) { android.util.Log.w("unnamed", message); }
    static void failRequirement(String message) { throw new IllegalArgumentException(message); }
}

final class ErrorLogger {
    static void report(String message, Throwable cause) { android.util.Log.e("unnamed", message, cause); }
}

final class SimpleSupplier implements com.google.common.base.Supplier {
    final int kind;
    SimpleSupplier(int kind) { this.kind = kind; }
    public Object get() { return null; }
}

final class EncodingAdapter { final int kind; EncodingAdapter(int kind) { this.kind = kind; } }

interface SeekMap {}
interface ExtractorInput {}

/** A clock that reads nothing itself: SignalLatch calls SystemClock directly. */
final class Clock { static final Clock DEFAULT = new Clock(); }

abstract class TransitionCallbackBase {
    abstract void detachChild(TransitionItem transition);
}

final class TransitionItem {
    final List<TransitionCallbackBase> listeners = new ArrayList<>();
    void removeListener(TransitionCallbackBase listener) { listeners.remove(listener); }
}

final class SceneRootHolder { ViewGroup sceneRoot; }
final class RunningTransitionMap extends HashMap<ViewGroup, ArrayList<TransitionItem>> {}

/** Clips to mix: pairs of a start in milliseconds and an index into items, next pair at index. */
final class ClipQueue {
    int index;
    final int[] entries;
    final List items;
    ClipQueue(int[] entries, List items) { this.entries = entries; this.items = items; }
}

final class EmptyList { static final List INSTANCE = Collections.emptyList(); }

final class MathUtils {
    static int roundToInt(float value) { return Math.round(value); }
}

final class Bootstrap {
    static final Bootstrap instance = new Bootstrap();
    boolean initialized;
    void initialize() { initialized = true; }
}
