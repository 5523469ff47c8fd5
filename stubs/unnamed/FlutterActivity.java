/*
 * Stand-in for the Flutter engine's host activity (io.flutter's FlutterActivity with its method
 * and event channels), which no registry serves. It is a plain Activity: onCreate calls
 * configureFlutterEngine as the engine does at start, handlers are kept by channel name, and
 * invokeMethod routes a call, as Dart would send it, to the handler the app registered. The reply
 * is whatever that handler answers.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

public class FlutterActivity extends Activity {
    public final Map<String, MethodCallReceiver> handlers = new LinkedHashMap<>();
    public final Map<String, EventSink> sinks = new LinkedHashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        configureFlutterEngine();
    }

    /** Hook where the app registers its channels. */
    public void configureFlutterEngine() {
    }

    public void setMethodCallHandler(String channel, MethodCallReceiver handler) {
        handlers.put(channel, handler);
    }

    public EventSink eventSink(String channel) {
        EventSink sink = new EventSink(channel);
        sinks.put(channel, sink);
        return sink;
    }

    /** Sends a call to the handler registered on the channel; an unknown channel is not implemented. */
    public Reply invokeMethod(String channel, String method, Object arguments) {
        Reply reply = new Reply();
        MethodCallReceiver handler = handlers.get(channel);
        if (handler == null) {
            reply.notImplemented();
            return reply;
        }
        try {
            handler.onMethodCall(new MethodCall(method, arguments), reply);
        } catch (IOException e) {
            reply.error("error", e.getMessage(), null);
        }
        return reply;
    }

    /** The reply to one call, as Dart would receive it; a second answer is an error. */
    public static final class Reply implements ChannelResult {
        public volatile boolean answered;
        public Object value;
        public String errorCode;
        public String errorMessage;
        public boolean notImplemented;

        private void answer() {
            if (answered) throw new IllegalStateException("Reply already submitted");
            answered = true;
        }

        @Override
        public void success(Object result) {
            answer();
            value = result;
        }

        @Override
        public void error(String code, String message, Object details) {
            answer();
            errorCode = code;
            errorMessage = message;
        }

        @Override
        public void notImplemented() {
            answer();
            notImplemented = true;
        }
    }
}
