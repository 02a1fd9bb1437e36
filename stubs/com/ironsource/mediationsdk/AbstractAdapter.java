// Stand-in for the mediation SDK (the host that loads adapters): only the members that the adapter calls.
package com.ironsource.mediationsdk;

import android.app.Activity;

import com.ironsource.mediationsdk.sdk.BannerSmashListener;
import com.ironsource.mediationsdk.sdk.InterstitialSmashListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoSmashListener;

import org.json.JSONObject;

public abstract class AbstractAdapter {

    private static boolean sAdaptersDebug = false;

    private final String mProviderName;

    public AbstractAdapter(String providerName) {
        mProviderName = providerName;
    }

    /** The host's adapters-debug setting, off until the host turns it on. */
    public static void setAdaptersDebug(boolean enabled) {
        sAdaptersDebug = enabled;
    }

    protected boolean isAdaptersDebugEnabled() {
        return sAdaptersDebug;
    }

    public String getProviderName() {
        return mProviderName;
    }

    public abstract String getVersion();

    public abstract String getCoreSDKVersion();

    public abstract void initBanners(Activity activity, String appKey, String userId, JSONObject config, BannerSmashListener listener);

    public abstract void loadBanner(IronSourceBannerLayout banner, JSONObject config, BannerSmashListener listener);

    public abstract void reloadBanner(JSONObject config);

    public abstract void destroyBanner(JSONObject config);

    public abstract void initInterstitial(Activity activity, String appKey, String userId, JSONObject config, InterstitialSmashListener listener);

    public abstract void loadInterstitial(JSONObject config, InterstitialSmashListener listener);

    public abstract void showInterstitial(JSONObject config, InterstitialSmashListener listener);

    public abstract boolean isInterstitialReady(JSONObject config);

    public abstract void initRewardedVideo(Activity activity, String appKey, String userId, JSONObject config, RewardedVideoSmashListener listener);

    public abstract void fetchRewardedVideo(JSONObject config);

    public abstract void showRewardedVideo(JSONObject config, RewardedVideoSmashListener listener);

    public abstract boolean isRewardedVideoAvailable(JSONObject config);

    protected abstract void setMetaData(String key, String value);
}
