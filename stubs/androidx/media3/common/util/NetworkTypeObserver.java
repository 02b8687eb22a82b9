// Stands in for media3's NetworkTypeObserver (declaration only, library fragment).
package androidx.media3.common.util;

public class NetworkTypeObserver {
    public static void updateNetworkType(int networkType, NetworkTypeObserver observer) {
    }
}
