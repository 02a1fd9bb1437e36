// Stand-in for the mediation SDK's error builder.
package com.ironsource.mediationsdk.utils;

import com.ironsource.mediationsdk.logger.IronSourceError;

public class ErrorBuilder {

    public static IronSourceError buildInitFailedError(String message, String adUnit) {
        return new IronSourceError(508, adUnit + " init failed: " + message);
    }

    public static IronSourceError unsupportedBannerSize(String provider) {
        return new IronSourceError(616, provider + " unsupported banner size");
    }

    public static IronSourceError buildLoadFailedError(String message) {
        return new IronSourceError(510, "Load failed: " + message);
    }
}
