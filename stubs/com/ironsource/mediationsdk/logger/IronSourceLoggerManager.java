// Stand-in for the mediation SDK's logger manager.
package com.ironsource.mediationsdk.logger;

public class IronSourceLoggerManager {

    private static final IronSourceLogger sLogger = new IronSourceLogger();

    public static IronSourceLogger getLogger() {
        return sLogger;
    }
}
