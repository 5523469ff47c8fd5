/*
 * Stand-in for Flutter's event channel sink: events the app sends to Dart on one channel are kept
 * in order in sent, where the Dart side of the stand-in reads them.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class EventSink {
    public final String channel;
    public final List<Object[]> sent = new ArrayList<>();

    public EventSink(String channel) {
        this.channel = channel;
    }

    public void send(String event, Object arguments, Object callback) {
        sent.add(new Object[]{event, arguments});
    }
}
