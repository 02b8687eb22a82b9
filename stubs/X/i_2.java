// Stands in for media3's AudioDeviceInfoApi23 holder under its obfuscated name (declaration only,
// library fragment): a = the routed device.
package X;

import android.media.AudioDeviceInfo;

public class i_2 {
    public final AudioDeviceInfo a;

    public i_2(AudioDeviceInfo device) {
        this.a = device;
    }
}
