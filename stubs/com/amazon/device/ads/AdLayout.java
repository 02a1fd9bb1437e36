// Stand-in for the Amazon ads SDK's banner view. No live ad service is reachable: a load logs its
// request when logging is enabled and answers at once, with a test ad when testing is enabled,
// else no fill; a tap reports the ad expanded.
package com.amazon.device.ads;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

public class AdLayout extends FrameLayout implements Ad {

    private final AdSize mAdSize;
    private AdListener mListener;
    private boolean mDestroyed;

    public AdLayout(Context context, AdSize adSize) {
        super(context);
        mAdSize = adSize;
        setOnClickListener(v -> mListener.onAdExpanded(this));
    }

    public void setListener(AdListener listener) {
        mListener = listener;
    }

    public boolean loadAd(AdTargetingOptions options) {
        if (AdRegistration.sLogging) {
            Log.i("AdLayout", "loadAd " + mAdSize + " advanced options " + options + (mDestroyed ? " on a destroyed layout" : ""));
        }
        if (mDestroyed) {
            return false;
        }
        if (AdRegistration.sAppKey == null || AdRegistration.sContext == null) {
            mListener.onAdFailedToLoad(this, new AdError(AdError.ErrorCode.REQUEST_ERROR, "app not registered"));
        } else if (AdRegistration.sTesting) {
            mListener.onAdLoaded(this, new AdProperties());
        } else {
            mListener.onAdFailedToLoad(this, new AdError(AdError.ErrorCode.NO_FILL, "no live ad service"));
        }
        return true;
    }

    public void destroy() {
        mDestroyed = true;
    }
}
