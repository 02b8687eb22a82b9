// Stands in for Baidu Mobile Statistics' StatService: it keeps what it is given and sends nothing.
package com.baidu.mobstat;

import android.content.Context;

public final class StatService {
    private static String appKey;
    private static String appChannel;
    private static boolean autoTrace;

    private StatService() {
    }

    public static void setAppKey(String key) {
        appKey = key;
    }

    public static void setAppChannel(Context context, String channel, boolean withAppVersion) {
        appChannel = channel;
    }

    public static void autoTrace(Context context, boolean autoTraceEnabled, boolean autoTraceWebView) {
        autoTrace = autoTraceEnabled;
    }

    /**
     * Returns a fixed string in this stub instead of the SDK's version.
     */
    public static String getSdkVersion() {
        return "stand-in";
    }

    public static String getAppKey(Context context) {
        return appKey;
    }
}
