/*
 * Drives AmazonAdapter the way the mediation host would, under Robolectric, and checks two traces:
 * the callback strings that HostBannerListener records, and the request lines that AdLayout.loadAd
 * writes to the log under the "AdLayout" tag. Before each test, setUp clears AdRegistration's
 * static state, turns the host's adapter debug flag on and starts a fresh adapter, so no
 * registration carries over from an earlier test. The helpers build a new activity for each call,
 * wrap the "ec" value in a config, and expect every load to answer with exactly one callback,
 * which holds because AdLayout answers synchronously inside loadAd.
 */
package com.ironsource.adapters.amazon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.Gravity;

import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdLayout;
import com.amazon.device.ads.AdRegistration;
import com.ironsource.mediationsdk.AbstractAdapter;
import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IntegrationData;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.sdk.InterstitialSmashListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoSmashListener;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AmazonAdapterTest {

    /**
     * Expected callback when AdRegistration testing is off: AdLayout reports NO_FILL with "no live
     * ad service", and the adapter is expected to pass it on as code 606, with the code name and
     * the message joined by a colon.
     */
    private static final String NO_FILL = "onBannerAdLoadFailed 606 NO_FILL:no live ad service";

    /**
     * JUnit builds a new test instance for each test method, so this listener and its events list
     * start empty in every test.
     */
    private final HostBannerListener listener = new HostBannerListener();
    private AmazonAdapter adapter;

    /**
     * The app key and context have to be cleared because AdLayout.loadAd fails with "app not
     * registered" only while either one is null; without the reset, the first load in
     * initNeedsAnAppKeyAndSetsTheSdkUpOnce would succeed on an earlier test's registration.
     */
    @Before
    public void setUp() {
        // The Amazon SDK stand-in keeps its registration in static fields, which outlive a test.
        AdRegistration.enableTesting(false);
        AdRegistration.setAppKey(null);
        AdRegistration.registerApp(null);
        AbstractAdapter.setAdaptersDebug(true);
        adapter = AmazonAdapter.startAdapter("Amazon");
    }

    /**
     * Each call builds a new Activity through its full lifecycle, so it reads the current
     * Robolectric qualifiers; sizeTable depends on this after each setQualifiers call.
     */
    private static Activity activity() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * The "ec" value names the banner instance: reload and destroy find a banner by it, and an ec
     * with no loaded banner gets no callback.
     */
    private static JSONObject ec(String ec) throws Exception {
        return new JSONObject().put("ec", ec);
    }

    private void init(JSONObject config) {
        adapter.initBanners(activity(), "host-key", "user", config, listener);
    }

    /**
     * With testMode true, AdLayout answers with a test ad (onBannerAdLoaded); with false, it
     * answers NO_FILL, as loadFailureMapsNoFillTo606 shows.
     */
    private void init(boolean testMode) throws Exception {
        init(new JSONObject().put("appKey", "amazon-key").put("testMode", testMode));
    }

    /**
     * Fails unless exactly one callback arrives during loadBanner, so it catches both a missing
     * report and a double report. The listener's banner is never set in these tests, so the loaded
     * view is only stored, not attached.
     */
    private String load(ISBannerSize size, String ec) throws Exception {
        int before = listener.events.size();
        adapter.loadBanner(new IronSourceBannerLayout(activity(), size), ec(ec), listener);
        assertEquals(before + 1, listener.events.size());
        return lastEvent();
    }

    private String lastEvent() {
        return listener.events.get(listener.events.size() - 1);
    }

    /**
     * Throws IndexOutOfBoundsException when nothing was logged under "AdLayout", because size
     * minus one is -1; AdLayout logs a request only while AdRegistration logging is on.
     */
    private static String lastRequest() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("AdLayout");
        return logs.get(logs.size() - 1).msg;
    }

    /**
     * The provider name comes from the startAdapter argument, both SDK versions are expected to
     * equal AdRegistration.getVersion(), and the adapter version is the fixed "4.3.1".
     */
    @Test
    public void startsWithVersions() {
        assertEquals("Amazon", adapter.getProviderName());
        assertEquals("4.3.1", adapter.getVersion());
        assertEquals(AdRegistration.getVersion(), adapter.getCoreSDKVersion());
        assertEquals(AdRegistration.getVersion(), AmazonAdapter.getAdapterSDKVersion());
    }

    /**
     * The activities array must hold exactly AdActivity and nothing else.
     */
    @Test
    public void integrationDataDeclaresAdActivity() {
        IntegrationData data = AmazonAdapter.getIntegrationData(activity());
        assertEquals("Amazon", data.name);
        assertEquals("4.3.1", data.version);
        assertEquals(Arrays.asList("com.amazon.device.ads.AdActivity"), Arrays.asList(data.activities));
    }

    @Test
    public void initNeedsAnAppKeyAndSetsTheSdkUpOnce() throws Exception {
        init(new JSONObject());
        init(new JSONObject().put("appKey", ""));
        // Covers both the missing appKey and the empty one; each is expected to fail with code 508
        // and a message ending in the adapter's own reason.
        for (String event : listener.events) {
            assertTrue(event, event.startsWith("onBannerInitFailed 508 ") && event.endsWith("Amazon initBanners missing appKey"));
        }
        // No init has succeeded yet, so AdRegistration holds no key or context and loadAd takes
        // the "app not registered" branch. The expected code is the ordinal of REQUEST_ERROR,
        // which is 1 with AdError.ErrorCode declared as NO_FILL, REQUEST_ERROR.
        assertEquals("onBannerAdLoadFailed " + AdError.ErrorCode.REQUEST_ERROR.ordinal() + " REQUEST_ERROR:app not registered", load(ISBannerSize.BANNER, "e"));

        init(true);
        assertEquals("onBannerInitSuccess", lastEvent());
        assertEquals("onBannerAdLoaded 320x50", load(ISBannerSize.BANNER, "e"));

        // A second init answers success but does not register again.
        AdRegistration.registerApp(null);
        init(true);
        assertEquals("onBannerInitSuccess", lastEvent());
        // Clearing the context alone is enough to force REQUEST_ERROR in loadAd, so this passes
        // only if the second init did not call registerApp again.
        assertTrue(load(ISBannerSize.BANNER, "e").contains("REQUEST_ERROR"));
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void loadHandsOverTheCenteredLayoutInPixels() throws Exception {
        init(true);
        assertEquals("onBannerAdLoaded 640x100", load(ISBannerSize.BANNER, "e"));
        assertTrue(listener.view instanceof AdLayout);
        assertEquals(Gravity.CENTER, listener.params.gravity);
        assertEquals("loadAd 320x50 advanced options {ec=e}", lastRequest());
    }

    @Test
    public void loadFailureMapsNoFillTo606() throws Exception {
        init(false);
        // An empty ec is expected to be left out of the targeting entirely, giving "{}" rather
        // than "{ec=}".
        assertEquals(NO_FILL, load(ISBannerSize.BANNER, ""));
        assertEquals("loadAd 320x50 advanced options {}", lastRequest());
    }

    @Test
    public void sizeTable() throws Exception {
        init(true);
        // Three banner-like inputs: the preset BANNER, LARGE (320x90) and a custom 320x50, all
        // expected to map to the same Amazon size.
        ISBannerSize[] bannerLike = {ISBannerSize.BANNER, ISBannerSize.LARGE, new ISBannerSize(320, 50)};
        // At a screen width of 1024dp they all get 1024x50; at 1023dp they fall back to 320x50, so
        // 1024dp is the threshold. With Robolectric's default mdpi density of 1, dp and pixels are
        // the same in these strings.
        RuntimeEnvironment.setQualifiers("w1024dp");
        for (ISBannerSize size : bannerLike) {
            assertEquals("onBannerAdLoaded 1024x50", load(size, "e"));
        }
        RuntimeEnvironment.setQualifiers("w1023dp");
        for (ISBannerSize size : bannerLike) {
            assertEquals("onBannerAdLoaded 320x50", load(size, "e"));
        }
        // RECTANGLE maps to 300x250, SMART on a normal screen maps to 320x50, and custom width-300
        // sizes with heights 40 and 60 map to 320x50, while heights 39 and 61 (below) are
        // rejected.
        assertEquals("onBannerAdLoaded 300x250", load(ISBannerSize.RECTANGLE, "e"));
        assertEquals("onBannerAdLoaded 320x50", load(ISBannerSize.SMART, "e"));
        assertEquals("onBannerAdLoaded 320x50", load(new ISBannerSize(300, 40), "e"));
        assertEquals("onBannerAdLoaded 320x50", load(new ISBannerSize(300, 60), "e"));
        // The "large" screen-layout qualifier makes AdapterUtils.isLargeScreen true, and SMART
        // then maps to 728x90.
        RuntimeEnvironment.setQualifiers("large");
        assertEquals("onBannerAdLoaded 728x90", load(ISBannerSize.SMART, "e"));

        // Heights just outside the accepted range fail with code 616 and
        // ErrorBuilder.unsupportedBannerSize's message.
        for (int height : new int[] {39, 61}) {
            assertEquals("onBannerAdLoadFailed 616 Amazon unsupported banner size", load(new ISBannerSize(320, height), "odd"));
        }
        // A failed size check must leave no banner stored under that ec, so reloading "odd" gives
        // no callback at all.
        int before = listener.events.size();
        adapter.reloadBanner(ec("odd"));
        assertEquals(before, listener.events.size());
    }

    @Test
    public void reloadSendsFreshTargetingForATrackedEc() throws Exception {
        init(true);
        load(ISBannerSize.BANNER, "e");
        // A valid CCPA value set after the load still reaches the reload, so the targeting is
        // rebuilt for each request: "false" becomes the us_privacy string "1YN-", sent as pj next
        // to the ec.
        adapter.setMetaData("do_not_sell", "false");
        adapter.reloadBanner(ec("e"));
        assertEquals(Arrays.asList("onBannerInitSuccess", "onBannerAdLoaded 320x50", "onBannerAdLoaded 320x50"), listener.events);
        assertEquals("loadAd 320x50 advanced options {ec=e, pj={\"us_privacy\":\"1YN-\"}}", lastRequest());

        // An ec that never loaded is ignored silently, and the count stays at the three events
        // above.
        adapter.reloadBanner(ec("unknown"));
        assertEquals(3, listener.events.size());
    }

    @Test
    public void ccpaMetaDataIsCheckedAndSentAsPj() throws Exception {
        // With testMode false the load ends in NO_FILL, but the request line is still logged, and
        // that line is what this test reads.
        init(false);
        adapter.setMetaData("DO_NOT_SELL", "true");
        // "yes" is not a valid CCPA value, so it does not overwrite the earlier "true". The key
        // check ignores case, so "DO_NOT_SELL" counts, and "other" is not a CCPA key. The result
        // is "1YY-", with the second Y standing for do-not-sell true.
        adapter.setMetaData("do_not_sell", "yes");
        adapter.setMetaData("other", "false");
        assertEquals(NO_FILL, load(ISBannerSize.BANNER, ""));
        assertEquals("loadAd 320x50 advanced options {pj={\"us_privacy\":\"1YY-\"}}", lastRequest());
    }

    @Test
    public void clickIsReportedUntilTheBannerIsDestroyed() throws Exception {
        init(true);
        load(ISBannerSize.BANNER, "e");
        // AdLayout turns a tap into onAdExpanded, which the adapter is expected to report as
        // onBannerAdClicked.
        listener.view.performClick();
        assertEquals("onBannerAdClicked", lastEvent());

        // AdLayout.loadAd logs even on a destroyed layout, so an unchanged log count proves that
        // the reload never called loadAd, not merely that the load failed.
        int requests = ShadowLog.getLogsForTag("AdLayout").size();
        adapter.destroyBanner(ec("e"));
        listener.view.performClick();
        adapter.reloadBanner(ec("e"));
        // The three events are the init success, the load and the one click before destroy; the
        // click after destroy and the reload add nothing.
        assertEquals(3, listener.events.size());
        assertEquals(requests, ShadowLog.getLogsForTag("AdLayout").size());
    }

    @Test
    public void interstitialAndRewardedVideoAreDeclined() {
        // These interfaces declare no methods, so empty anonymous classes satisfy them.
        InterstitialSmashListener interstitial = new InterstitialSmashListener() { };
        RewardedVideoSmashListener rewarded = new RewardedVideoSmashListener() { };
        JSONObject config = new JSONObject();
        adapter.initInterstitial(activity(), "key", "user", config, interstitial);
        adapter.loadInterstitial(config, interstitial);
        adapter.showInterstitial(config, interstitial);
        assertFalse(adapter.isInterstitialReady(config));
        adapter.initRewardedVideo(activity(), "key", "user", config, rewarded);
        adapter.fetchRewardedVideo(config);
        adapter.showRewardedVideo(config, rewarded);
        assertFalse(adapter.isRewardedVideoAvailable(config));

        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("INTERNAL");
        // Expects one INTERNAL log line for each of the eight calls above, each one naming its
        // method.
        assertEquals(8, logs.size());
        for (ShadowLog.LogItem log : logs) {
            assertTrue(log.msg, log.msg.matches("Amazon \\w+ unimplemented method"));
        }
    }
}
