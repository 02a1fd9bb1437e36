// Stand-in for the Amazon ads SDK's registration: it remembers what it is told, and AdLayout reads it.
package com.amazon.device.ads;

import android.content.Context;

public class AdRegistration {

    static boolean sLogging;
    static boolean sTesting;
    static String sAppKey;
    static Context sContext;

    public static String getVersion() {
        // This stub always gives a fixed string; the real AdRegistration reports the SDK's own
        // version.
        return "stand-in-1.0";
    }

    public static void enableLogging(boolean enable) {
        sLogging = enable;
    }

    public static void enableTesting(boolean enable) {
        sTesting = enable;
    }

    public static void setAppKey(String appKey) {
        sAppKey = appKey;
    }

    public static void registerApp(Context context) {
        sContext = context;
    }
}
