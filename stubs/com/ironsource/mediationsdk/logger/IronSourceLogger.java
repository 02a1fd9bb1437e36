// Stand-in for the mediation SDK's logger: writes to android.util.Log, level 1 as debug, 2 as info.
package com.ironsource.mediationsdk.logger;

import android.util.Log;

public class IronSourceLogger {

    public enum IronSourceTag {
        ADAPTER_API,
        ADAPTER_CALLBACK,
        INTERNAL
    }

    public void log(IronSourceTag tag, String message, int level) {
        Log.println(Log.VERBOSE + level, tag.name(), message);
    }
}
