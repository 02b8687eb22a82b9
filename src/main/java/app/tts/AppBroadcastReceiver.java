/*
 * Serves four broadcast uses, chosen by kind, with owner holding the object that each use reports
 * to. Kind 0 finishes a widget configuration screen when the broadcast's widget id matches its
 * own. Kind 1 maps the active connection to a numeric type and hands it to a network type
 * observer. Kind 2 recomputes audio capabilities when the route changes, skipping the sticky
 * replay. Any other kind closes a web view activity on a "close action" intent.
 */
package app.tts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.os.Build;

import io.flutter.plugins.urllauncher.WebViewActivity;

import org.dalvalor.wenku8_flutter.ReadingWidgetConfigureActivity;

import app.network.TelephonyNetworkCallback;
import kotlin.jvm.internal.Intrinsics;

import androidx.media3.common.AudioAttributes;
import androidx.media3.common.util.Util;

import androidx.media3.common.util.NetworkTypeObserver;
import androidx.media3.exoplayer.audio.AudioCapabilities;
import androidx.media3.exoplayer.audio.AudioDeviceInfoApi23;

public final class AppBroadcastReceiver extends BroadcastReceiver {
    public final int kind;
    public final Object owner;

    /**
     * The owner must match what the chosen kind casts it to, or onReceive fails with
     * ClassCastException.
     */
    public AppBroadcastReceiver(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        NetworkInfo networkInfo;
        switch (this.kind) {
            case 0:
                Intrinsics.checkNotNullParameter(context, "context");
                Intrinsics.checkNotNullParameter(intent, "intent");
                // A broadcast without the extra reads as -1 and matches only an activity whose own
                // id is also -1.
                if (intent.getIntExtra("appWidgetId", -1) == ((ReadingWidgetConfigureActivity) this.owner).appWidgetId) {
                    ((ReadingWidgetConfigureActivity) this.owner).finishIfConfigured();
                    return;
                }
                return;
            case 1:
                NetworkTypeObserver networkTypeReporter = (NetworkTypeObserver) this.owner;
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                // 0 is reported when the connectivity service is missing, when access throws
                // SecurityException, or when an NR subtype arrives before Android Q.
                int networkType = 0;
                // Without permission to read the active network the type stays unknown (0)
                networkCheck:
                if (connectivityManager != null) {
                    try {
                        networkInfo = connectivityManager.getActiveNetworkInfo();
                    } catch (SecurityException unused) {
                        break networkCheck;
                    }
                    // A null or disconnected network yields 1.
                    if (networkInfo != null && networkInfo.isConnected()) {
                        switch (networkInfo.getType()) {
                            case ConnectivityManager.TYPE_MOBILE:
                            case ConnectivityManager.TYPE_MOBILE_DUN:
                            case ConnectivityManager.TYPE_MOBILE_HIPRI:
                                switch (networkInfo.getSubtype()) {
                                    // GPRS and EDGE give 3, the listed UMTS through TD-SCDMA
                                    // subtypes give 4, LTE gives 5, and IWLAN gives 2, the same as
                                    // Wi-Fi.
                                    case TelephonyManager.NETWORK_TYPE_GPRS:
                                    case TelephonyManager.NETWORK_TYPE_EDGE:
                                        networkType = 3;
                                        break;
                                    case TelephonyManager.NETWORK_TYPE_UMTS:
                                    case TelephonyManager.NETWORK_TYPE_CDMA:
                                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                                    case TelephonyManager.NETWORK_TYPE_HSPA:
                                    case TelephonyManager.NETWORK_TYPE_IDEN:
                                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                                    case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                                        networkType = 4;
                                        break;
                                    case TelephonyManager.NETWORK_TYPE_LTE:
                                        networkType = 5;
                                        break;
                                    case TelephonyManager.NETWORK_TYPE_IWLAN:
                                        networkType = 2;
                                        break;
                                    case TelephonyManager.NETWORK_TYPE_NR:
                                        // Below Q an NR subtype leaves the type at 0 instead of
                                        // reporting 9.
                                        if (Util.SDK_INT >= Build.VERSION_CODES.Q) {
                                            networkType = 9;
                                        }
                                        break;
                                    // Mobile subtypes not listed here, such as an unknown subtype,
                                    // give 6.
                                    default:
                                        networkType = 6;
                                        break;
                                }
                                break;
                            case ConnectivityManager.TYPE_WIFI:
                                networkType = 2;
                                break;
                            case ConnectivityManager.TYPE_WIMAX:
                                networkType = 5;
                                break;
                            case ConnectivityManager.TYPE_ETHERNET:
                                networkType = 7;
                                break;
                            // Transports not listed here, such as Bluetooth or VPN, give 8.
                            default:
                                networkType = 8;
                                break;
                        }
                    } else {
                        networkType = 1;
                    }
                }
                // On Android S and later, a result of 5 is not reported directly. A telephony
                // callback is registered with the observer and then unregistered.
                if (Util.SDK_INT >= Build.VERSION_CODES.S && networkType == 5) {
                    try {
                        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                        // A null TelephonyManager throws NullPointerException here, which the
                        // catch turns into reporting 5.
                        telephonyManager.getClass();
                        TelephonyNetworkCallback telephonyNetworkCallback = new TelephonyNetworkCallback(networkTypeReporter);
                        telephonyManager.registerTelephonyCallback(context.getMainExecutor(), telephonyNetworkCallback);
                        telephonyManager.unregisterTelephonyCallback(telephonyNetworkCallback);
                    } catch (RuntimeException unused2) {
                        // Any RuntimeException from getting the service or registering the
                        // callback falls back to reporting 5 directly.
                        NetworkTypeObserver.updateNetworkType(5, networkTypeReporter);
                    }
                } else {
                    // Every other type, and 5 below Android S, goes to the observer unchanged.
                    NetworkTypeObserver.updateNetworkType(networkType, networkTypeReporter);
                }
                return;
            case 2:
                // The sticky broadcast delivered at registration is ignored, so only later route
                // changes trigger an update.
                if (isInitialStickyBroadcast()) {
                    return;
                }
                SyncContext documentPickerHandler = (SyncContext) this.owner;
                // Capabilities are recomputed from the intent together with the owner's links and
                // helper fields, and the result is passed to onRouteChanged.
                documentPickerHandler.onRouteChanged(AudioCapabilities.getCapabilities(context, intent, (AudioAttributes) documentPickerHandler.links, (AudioDeviceInfoApi23) documentPickerHandler.helper));
                return;
            default:
                // Calling equals on the constant handles intents whose action is null without a
                // NullPointerException.
                if ("close action".equals(intent.getAction())) {
                    ((WebViewActivity) this.owner).finish();
                }
                return;
        }
    }
}
