/*
 * State of the headset recorder shared by the recorder channel (MixedChannelHandler.onMethodCall)
 * and its tasks (CallbackDispatcher kinds 3 and 4): takes run one at a time on the executor, and
 * replies are posted to the main thread through handler.
 */
package unnamed;

import android.content.Context;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ChannelHolder {
    public final Context context;
    public final AudioManager audioManager;
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    public final Handler handler = new Handler(Looper.getMainLooper());
    /** True from start until stop or cancel, or until the take ends. */
    public volatile boolean recording;
    /** Peak level of the last chunk in dB, null before the first take. */
    public volatile Double level;
    public volatile File file;
    public volatile Exception error;

    public ChannelHolder(Context context) {
        this.context = context;
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    /** Wired or USB headsets and headphones; null is no headset. */
    public static boolean isWiredHeadset(AudioDeviceInfo device) {
        if (device == null) return false;
        int type = device.getType();
        return type == AudioDeviceInfo.TYPE_WIRED_HEADSET || type == AudioDeviceInfo.TYPE_WIRED_HEADPHONES || type == AudioDeviceInfo.TYPE_USB_HEADSET;
    }

    /** Headset devices, inputs and outputs. */
    public ArrayList headsetDevices() {
        return headsets(AudioManager.GET_DEVICES_ALL);
    }

    /** Headset microphones. */
    public ArrayList microphones() {
        return headsets(AudioManager.GET_DEVICES_INPUTS);
    }

    private ArrayList headsets(int flags) {
        ArrayList list = new ArrayList();
        for (AudioDeviceInfo device : audioManager.getDevices(flags)) {
            if (isWiredHeadset(device)) list.add(device);
        }
        return list;
    }
}
