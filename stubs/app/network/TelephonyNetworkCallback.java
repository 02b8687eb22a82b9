// Stands in for media3's NetworkTypeObserver.Api31.DisplayInfoCallback (declaration only, library fragment).
package app.network;

import android.telephony.TelephonyCallback;

import androidx.media3.common.util.NetworkTypeObserver;

public class TelephonyNetworkCallback extends TelephonyCallback {
    public TelephonyNetworkCallback(NetworkTypeObserver observer) {
    }
}
