/*
 * Loads and manages banner ads for the ironSource mediation layer through the Amazon ads SDK; the
 * interstitial and rewarded-video entry points only log and never call their listeners.
 * initBanners validates the app key and registers the SDK once, then loadBanner maps the requested
 * size to an Amazon size, builds an AdLayout and keys it by the "ec" config value. The shared
 * AmazonAdBannerListener finds each ad's smash listener in a second map to report load, failure
 * and click events. CCPA metadata set through setMetaData is kept in mCCPAValue and added to
 * targeting options on each later load or reload.
 */
package com.ironsource.adapters.amazon;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.amazon.device.ads.Ad;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdLayout;
import com.amazon.device.ads.AdListener;
import com.amazon.device.ads.AdProperties;
import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.AdSize;
import com.amazon.device.ads.AdTargetingOptions;
import com.ironsource.mediationsdk.AbstractAdapter;
import com.ironsource.mediationsdk.AdapterUtils;
import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IntegrationData;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.logger.IronSourceLogger;
import com.ironsource.mediationsdk.logger.IronSourceLoggerManager;
import com.ironsource.mediationsdk.metadata.MetaDataUtils;
import com.ironsource.mediationsdk.sdk.BannerSmashListener;
import com.ironsource.mediationsdk.sdk.InterstitialSmashListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoSmashListener;
import com.ironsource.mediationsdk.utils.ErrorBuilder;

import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance is created per provider name through startAdapter, because the constructor is
 * private; both banner maps belong to that instance.
 */
public class AmazonAdapter extends AbstractAdapter {

    // ProviderConfig
    private final String APP_KEY = "appKey";
    /**
     * Config key read with optBoolean in initBanners, so a missing key means testing is not
     * enabled.
     */
    private final String TEST_MODE = "testMode";
    /**
     * Used both as the config key that identifies a banner and as the advanced targeting option
     * name passed to the ad request.
     */
    private final String EC_ID = "ec";
    private final String PJ_ID = "pj";
    private final String US_ID = "us_privacy";
    /**
     * getCCPAStringValue picks between this and CCPA_FALSE, and the result is wrapped in JSON
     * under US_ID before it is sent as the PJ_ID option.
     */
    private final String CCPA_TRUE = "1YY-";
    private final String CCPA_FALSE = "1YN-";
    /**
     * Width in dp at or above which banner-style requests use the 1024x50 Amazon size instead of
     * 320x50.
     */
    public static final int WIDTH_SIZE_FOR_TABLET = 1024;

    // Version
    private static final String VERSION = "4.3.1";
    private static final String GitHash = "3284800be";

    /**
     * Guarded by the synchronized initSdk, so SDK registration runs once per adapter instance;
     * later calls with a different app key or test flag change nothing.
     */
    private boolean mDidInitSdk = false;

    // CCPA value handling - true = Limit show ads for user, false = do not limit show ad for user, null = no value for CCPA
    private Boolean mCCPAValue = null;

    /**
     * Maps the "ec" value to its AdLayout so reloadBanner and destroyBanner can find the ad; a
     * missing ec is stored under the empty string, and a new load with the same ec replaces the
     * entry.
     */
    private ConcurrentHashMap<String, AdLayout> mEcToBannerAd;
    /**
     * Lets the shared listener route an SDK callback back to the smash listener of the ad that
     * raised it; an ad with no entry has its callbacks ignored.
     */
    private ConcurrentHashMap<AdLayout, BannerSmashListener> mBannerAdToSmashListener;
    /**
     * A single listener instance is attached to every AdLayout, so it relies on
     * mBannerAdToSmashListener to tell ads apart.
     */
    private AmazonAdBannerListener mBannerListener = new AmazonAdBannerListener();

    /**
     * Integration data of the Amazon adapter
     */
    public static IntegrationData getIntegrationData(Activity activity) {
        // Lists the SDK's AdActivity so integration checks can confirm it is declared.
        IntegrationData ret = new IntegrationData("Amazon", VERSION);
        ret.activities = new String[] {"com.amazon.device.ads.AdActivity"};

        return ret;
    }

    public static AmazonAdapter startAdapter(String providerName) {
        return new AmazonAdapter(providerName);
    }

    @Override
    public String getVersion() {
        return VERSION;
    }

    @Override
    public String getCoreSDKVersion() {
        // Reports the Amazon SDK version, not the adapter's own VERSION.
        return getAdapterSDKVersion();
    }

    public static String getAdapterSDKVersion() { return AdRegistration.getVersion(); }

    /**
     * Constructor
     *
     * @param providerName Provider name
     */
    private AmazonAdapter(String providerName) {
        super(providerName);

        mEcToBannerAd = new ConcurrentHashMap<>();
        mBannerAdToSmashListener = new ConcurrentHashMap<>();
    }


    /**
     * Init the Amazon Sdk
     *
     * @param appKey     Sdk key
     * @param c          current context
     */
    private synchronized void initSdk(BannerSmashListener bannerSmashListener, String appKey, boolean testMode, Context c) {
        // Testing must be enabled before setAppKey and registerApp, and logging before testing, so
        // the order of these calls matters.
        if (!mDidInitSdk) {
            mDidInitSdk = true;

            // Enable Logging before testing mode
            AdRegistration.enableLogging(isAdaptersDebugEnabled());

            // Enable Testing
            if (testMode) {
                AdRegistration.enableTesting(true);
                IronSourceLoggerManager.getLogger().log(IronSourceLogger.IronSourceTag.ADAPTER_API, getProviderName() + " testing enabled", 1);

            }

            // Set App Key
            AdRegistration.setAppKey(appKey);

            // Register for Ads
            AdRegistration.registerApp(c);

            IronSourceLoggerManager.getLogger().log(IronSourceLogger.IronSourceTag.ADAPTER_API, getProviderName() + " initSdk with " + appKey, 1);
        }
    }

    // --------------------------------------------------------------------------------------------//
    // Banner API
    // --------------------------------------------------------------------------------------------//

    @Override
    public synchronized void initBanners(Activity activity, String appKey, String userId, JSONObject config, BannerSmashListener bannerSmashListener) {

        // optString returns an empty string when the key is absent, so the isEmpty check below
        // rejects both a missing and a blank key.
        String sdkAppKey = config.optString(APP_KEY);
        boolean testMode = config.optBoolean(TEST_MODE);

        // validate sdkAppKey
        if (TextUtils.isEmpty(sdkAppKey)) {
            bannerSmashListener.onBannerInitFailed(ErrorBuilder.buildInitFailedError(getProviderName() + " initBanners missing " + APP_KEY, "Banner"));
            return;
        }

        // The application context is passed so that SDK registration does not hold on to this
        // activity.
        initSdk(bannerSmashListener, sdkAppKey, testMode, activity.getApplicationContext());

        // initBanners is called for each banner called. No server to server needed.
        bannerSmashListener.onBannerInitSuccess();
    }

    @Override
    public synchronized void loadBanner(IronSourceBannerLayout banner, JSONObject config, BannerSmashListener bannerSmashListener) {

        // A null result means the size has no Amazon equivalent, and the load fails at once
        // without creating any ad view.
        AdSize amazonAdSize = convertToAmazonAdSize(banner.getActivity(), banner.getSize());

        // validate banner size
        if (amazonAdSize == null) {
            bannerSmashListener.onBannerAdLoadFailed(ErrorBuilder.unsupportedBannerSize(getProviderName()));
            return;
        }

        // Create the ad.
        AdLayout amazonBanner = new AdLayout(banner.getContext(), amazonAdSize);
        // Must be set before loadAd so every callback reaches the shared listener.
        amazonBanner.setListener(mBannerListener);

        // Android native SDK layout size is the same as the size request with the amazon ad size casted to display pixels
        int width = AdapterUtils.dpToPixels(banner.getActivity(), amazonAdSize.getWidth());
        int height = AdapterUtils.dpToPixels(banner.getActivity(), amazonAdSize.getHeight());

        // The view is sized to the chosen Amazon size converted from dp to pixels, not to the
        // requested ironSource size, so a CUSTOM 320x45 request still gets a 50 dp tall view.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);

        // Center the banner; these layout params are handed over again in onBannerAdLoaded()
        layoutParams.gravity = Gravity.CENTER;
        amazonBanner.setLayoutParams(layoutParams);

        // add to mEcToBannerAd
        String ec = config.optString(EC_ID);
        // Both maps are filled before the load starts so that a fast callback can already find
        // this ad's listener.
        mEcToBannerAd.put(ec, amazonBanner);

        // add to mBannerAdToSmashListener
        mBannerAdToSmashListener.put(amazonBanner, bannerSmashListener);

        IronSourceLoggerManager.getLogger().log(IronSourceLogger.IronSourceTag.ADAPTER_API, getProviderName() + " loadBanner with size " + amazonAdSize + " and " + (TextUtils.isEmpty(ec) ? "no ec" : (ec + " ec")), 1);

        // add targeting options
        loadBannerWithTargetingOptions(amazonBanner, ec);
    }

    @Override
    public synchronized void reloadBanner(JSONObject config) {
        String ec = config.optString(EC_ID);
        // An unknown ec makes this a no-op, and no listener is told anything.
        if (mEcToBannerAd.containsKey(ec)) {
            IronSourceLoggerManager.getLogger().log(IronSourceLogger.IronSourceTag.ADAPTER_API, getProviderName() + " reloadBanner with " + (TextUtils.isEmpty(ec) ? "no ec" : (ec + " ec")), 1);

            loadBannerWithTargetingOptions(mEcToBannerAd.get(ec), ec);
        }
    }

    @Override
    public synchronized void destroyBanner(JSONObject config) {
        String ec = config.optString(EC_ID);
        if (mEcToBannerAd.containsKey(ec)) {
            IronSourceLoggerManager.getLogger().log(IronSourceLogger.IronSourceTag.ADAPTER_API, getProviderName() + " destroyBanner with  " + (TextUtils.isEmpty(ec) ? "no ec" : (ec + " ec")), 1);

            AdLayout ad = mEcToBannerAd.get(ec);
            // The ad is destroyed before its map entries are removed; afterwards any late callback
            // for it is dropped because the listener lookup fails.
            ad.destroy();
            mEcToBannerAd.remove(ec);
            if (mBannerAdToSmashListener.containsKey(ad)) {
                mBannerAdToSmashListener.remove(ad);
            }
        }
    }

    /**
     * Builds fresh targeting options on every call, so a CCPA value set after the first load is
     * applied on the next reload.
     */
    private synchronized void loadBannerWithTargetingOptions(AdLayout banner, String ec) {
        // targeting options
        AdTargetingOptions adTargetingOptions = new AdTargetingOptions();

        // set ec
        if (!TextUtils.isEmpty(ec)) {
            adTargetingOptions.setAdvancedOption(EC_ID, ec);
        }

        // set CCPA if needed
        if (mCCPAValue != null) {

            // mCCPAValue stays null until valid CCPA metadata arrives, and in that case no PJ_ID
            // option is sent at all.
            String pjValue = getCCPAJsonObjAsString(mCCPAValue);
            IronSourceLoggerManager.getLogger().log(IronSourceLogger.IronSourceTag.ADAPTER_API, getProviderName() + " loadBannerWithTargetingOptions pjValue value = " + pjValue, 1);
            adTargetingOptions.setAdvancedOption(PJ_ID, pjValue);
        }

        // load ad
        banner.loadAd(adTargetingOptions);
    }

    private synchronized AdSize convertToAmazonAdSize(Activity activity, ISBannerSize size) {
        AdSize resultSize = null;

        // Any description not listed here, or a CUSTOM height outside 40 to 60, leaves resultSize
        // null, and loadBanner reports an unsupported size.
        switch (size.getDescription()) {
            case "BANNER":
            case "LARGE":
                // BANNER and LARGE share one mapping; for example a 2048 px wide screen at density
                // 2.0 is exactly 1024 dp and gets SIZE_1024x50, while 1080 px at density 2.625 is
                // about 411 dp and gets SIZE_320x50.
                resultSize = isLargerThanWidthInDp(activity, WIDTH_SIZE_FOR_TABLET) ? AdSize.SIZE_1024x50 : AdSize.SIZE_320x50;
                break;
            case "RECTANGLE":
                resultSize = AdSize.SIZE_300x250;
                break;
            case "SMART":
                resultSize = AdapterUtils.isLargeScreen(activity) ? AdSize.SIZE_728x90 : AdSize.SIZE_320x50;
                break;
            case "CUSTOM":
                // custom sizes are only supported for banner-like heights
                if (size.getHeight() <=60 && size.getHeight() >= 40) {
                    // For example a CUSTOM request 50 dp high maps like BANNER, while one 90 dp
                    // high gets no size and fails to load.
                    resultSize = isLargerThanWidthInDp(activity, WIDTH_SIZE_FOR_TABLET) ? AdSize.SIZE_1024x50 : AdSize.SIZE_320x50;
                }
        }

        return resultSize;
    }

    public synchronized boolean isLargerThanWidthInDp(Activity activity, int dp) {
        DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
        // Converts the screen width from pixels to dp; the comparison below counts equality as
        // larger, so a width of exactly dp returns true.
        float dpWidth = displayMetrics.widthPixels / displayMetrics.density;

        return dpWidth >= dp;
    }

    // add implementation to BannerListener
    private class AmazonAdBannerListener implements AdListener {

        @Override
        public void onAdLoaded(Ad ad, AdProperties adProperties) {
            // Only ads created by loadBanner and not yet destroyed are reported.
            if (ad instanceof AdLayout && mBannerAdToSmashListener.containsKey(ad)) {
                AdLayout banner = (AdLayout) ad;
                // The layout params set in loadBanner are passed on to the smash listener; if
                // something replaced them with another type, no loaded callback is sent.
                if (banner.getLayoutParams() instanceof FrameLayout.LayoutParams) {
                    IronSourceLoggerManager.getLogger().log(IronSourceLogger.IronSourceTag.ADAPTER_CALLBACK, getProviderName() + " onAdLoaded", 2);

                    mBannerAdToSmashListener.get(ad).onBannerAdLoaded(banner, (FrameLayout.LayoutParams) banner.getLayoutParams());
                }
            }
        }

        @Override
        public void onAdFailedToLoad(Ad ad, AdError adError) {
            if (mBannerAdToSmashListener.containsKey(ad)) {
                IronSourceLoggerManager.getLogger().log(IronSourceLogger.IronSourceTag.ADAPTER_CALLBACK, getProviderName() + " onAdFailedToLoad " + (adError != null ? adError.getCode() + ":" + adError.getMessage() : "null"), 2);
                // A null error or a null code falls to the generic load-failed error; otherwise
                // any code other than NO_FILL is reported as its ordinal, so the number sent
                // depends on the declaration order of AdError.ErrorCode.
                if ((adError != null) && (adError.getCode() != null)) {
                    // no fill is reported with the mediation no-fill code
                    int errorCode = adError.getCode() == AdError.ErrorCode.NO_FILL ? 606 : adError.getCode().ordinal();
                    mBannerAdToSmashListener.get(ad).onBannerAdLoadFailed(new IronSourceError(errorCode, adError.getCode() + ":"+ adError.getMessage()));
                } else {
                    // The same generic error covers a null adError and an error that has no code.
                    mBannerAdToSmashListener.get(ad).onBannerAdLoadFailed(ErrorBuilder.buildLoadFailedError("onAdFailedToLoad general error"));
                }
            }
        }

        @Override
        public void onAdExpanded(Ad ad) {
            IronSourceLoggerManager.getLogger().log(IronSourceLogger.IronSourceTag.ADAPTER_CALLBACK, getProviderName() + " onAdExpanded", 2);

            if (mBannerAdToSmashListener.containsKey(ad)) {
                // Expansion is the only SDK event reported as a banner click; collapse and dismiss
                // are only logged.
                mBannerAdToSmashListener.get(ad).onBannerAdClicked();
            }
        }

        @Override
        public void onAdCollapsed(Ad ad) {
            IronSourceLoggerManager.getLogger().log(IronSourceLogger.IronSourceTag.ADAPTER_CALLBACK, getProviderName() + " onAdCollapsed", 2);

            // This is an optional method, can be ignored
        }

        @Override
        public void onAdDismissed(Ad ad) {
            IronSourceLoggerManager.getLogger().log(IronSourceLogger.IronSourceTag.ADAPTER_CALLBACK, getProviderName() + " onAdDismissed", 2);

            // This is an optional method, can be ignored
        }
    }

    // --------------------------------------------------------------------------------------------//
    // Unimplemented Interstitial API
    // --------------------------------------------------------------------------------------------//

    @Override
    public void initInterstitial(Activity activity, String appKey, String userId, JSONObject config, InterstitialSmashListener listener) {

        // The listener is never called, so the mediation layer gets neither success nor failure
        // from this entry point.
        IronSourceLoggerManager.getLogger().log(IronSourceLogger.IronSourceTag.INTERNAL, getProviderName() + " initInterstitial unimplemented method", 2);

    }

    @Override
    public void loadInterstitial(JSONObject config, InterstitialSmashListener listener) {
        IronSourceLoggerManager.getLogger().log(IronSourceLogger.IronSourceTag.INTERNAL, getProviderName() + " loadInterstitial unimplemented method", 2);

    }

    @Override
    public void showInterstitial(JSONObject config, InterstitialSmashListener listener) {
        IronSourceLoggerManager.getLogger().log(IronSourceLogger.IronSourceTag.INTERNAL, getProviderName() + " showInterstitial unimplemented method", 2);

    }

    @Override
    public boolean isInterstitialReady(JSONObject config) {
        IronSourceLoggerManager.getLogger().log(IronSourceLogger.IronSourceTag.INTERNAL, getProviderName() + " isInterstitialReady unimplemented method", 2);

        // Always false, so interstitials from this adapter are never treated as ready.
        return false;
    }

    // --------------------------------------------------------------------------------------------//
    // Unimplemented Rewarded Video API
    // --------------------------------------------------------------------------------------------//

    @Override
    public void initRewardedVideo(Activity activity, String appKey, String userId, JSONObject config, RewardedVideoSmashListener listener) {
        IronSourceLoggerManager.getLogger().log(IronSourceLogger.IronSourceTag.INTERNAL, getProviderName() + " initRewardedVideo unimplemented method", 2);

    }

    @Override
    public void fetchRewardedVideo(JSONObject config) {
        IronSourceLoggerManager.getLogger().log(IronSourceLogger.IronSourceTag.INTERNAL, getProviderName() + " fetchRewardedVideo unimplemented method", 2);

    }

    @Override
    public void showRewardedVideo(JSONObject config, RewardedVideoSmashListener listener) {
        IronSourceLoggerManager.getLogger().log(IronSourceLogger.IronSourceTag.INTERNAL, getProviderName() + " showRewardedVideo unimplemented method", 2);

    }

    @Override
    public boolean isRewardedVideoAvailable(JSONObject config) {
        IronSourceLoggerManager.getLogger().log(IronSourceLogger.IronSourceTag.INTERNAL, getProviderName() + " isRewardedVideoAvailable unimplemented method", 2);

        // Always false, so rewarded video from this adapter is never treated as available.
        return false;
    }

    // --------------------------------------------------------------------------------------------//
    // MetaData
    // --------------------------------------------------------------------------------------------//

    /**
     * Stores the CCPA value when a valid CCPA meta data is received.
     * @param key - the meta data key
     * @param value - the meta data value
     */
    @Override
    protected void setMetaData(String key, String value) {
        IronSourceLoggerManager.getLogger().log(IronSourceLogger.IronSourceTag.ADAPTER_API, getProviderName() + " setMetaData: key = " + key + ", value = " + value, 1);
        // Keys or values that MetaDataUtils does not accept as CCPA are only logged and leave the
        // stored value unchanged.
        if (MetaDataUtils.isValidCCPAMetaData(key, value)) {
            setCCPAValue(MetaDataUtils.getCCPABooleanValue(value));
        }
    }

    private void setCCPAValue(boolean value) {
        IronSourceLoggerManager.getLogger().log(IronSourceLogger.IronSourceTag.ADAPTER_API, getProviderName() + " setCCPAValue value = " + value, 1);

        // Read by loadBannerWithTargetingOptions, so it only affects loads and reloads started
        // after this call.
        mCCPAValue = value;
    }

    private String getCCPAStringValue(boolean val) {
        if (val) {
            return CCPA_TRUE;
        } else {
            return CCPA_FALSE;
        }
    }

    private String getCCPAJsonObjAsString(boolean val) {
        String ccpaStringVal = getCCPAStringValue(val);
        IronSourceLoggerManager.getLogger().log(IronSourceLogger.IronSourceTag.ADAPTER_API, getProviderName() + " getCCPAJsonObjAsString ccpa value = " + ccpaStringVal, 1);

        // For example a true value produces the JSON text {"us_privacy":"1YY-"}, which is sent as
        // the PJ_ID targeting option.
        JSONObject pjObject = new JSONObject();
        try {
            pjObject.put(US_ID, ccpaStringVal);
        } catch (JSONException e) {}
        return pjObject.toString();
    }
}
