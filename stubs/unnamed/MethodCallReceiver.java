/*
 * Stand-in for Flutter's MethodCallHandler: receives the calls sent on one method channel.
 */
package unnamed;

import java.io.IOException;

public interface MethodCallReceiver {
    void onMethodCall(MethodCall call, ChannelResult result) throws IOException;
}
