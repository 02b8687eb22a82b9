// Stands in for media3's AudioDeviceInfoApi23: the routed device.
package androidx.media3.exoplayer.audio;

import android.media.AudioDeviceInfo;

public class AudioDeviceInfoApi23 {
    public final AudioDeviceInfo audioDeviceInfo;

    public AudioDeviceInfoApi23(AudioDeviceInfo device) {
        this.audioDeviceInfo = device;
    }
}
