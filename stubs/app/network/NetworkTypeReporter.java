// Stands in for media3's NetworkTypeObserver (declaration only, library fragment): report = updateNetworkType.
package app.network;

public class NetworkTypeReporter {
    public static void report(int networkType, NetworkTypeReporter observer) {
    }
}
