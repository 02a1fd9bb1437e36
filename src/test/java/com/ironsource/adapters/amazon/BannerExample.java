/*
 * Runs the host's side of a banner's life once and prints each step instead of asserting anything.
 * It starts the adapter and reads its versions and integration data, inits banners, and loads into
 * a layout that is already the activity's content view. It then sets CCPA metadata, reloads, taps
 * the banner and destroys it. The testMode system property chooses between a test ad and a no-fill
 * answer, and the run fails only if a call throws. Init has to come before load so that the SDK is
 * registered, and load has to come before reload and destroy, which find the banner by its ec.
 */
package com.ironsource.adapters.amazon;

import android.app.Activity;

import com.ironsource.mediationsdk.AbstractAdapter;
import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IntegrationData;
import com.ironsource.mediationsdk.IronSourceBannerLayout;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The example: plays the mediation SDK's part, loading the adapter and serving one banner in an
 * activity. Run with mvn -q test -Dtest=BannerExample (add -DtestMode=false for a live request).
 */
@RunWith(RobolectricTestRunner.class)
public class BannerExample {

    @Test
    public void run() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AbstractAdapter.setAdaptersDebug(true);

        AmazonAdapter adapter = AmazonAdapter.startAdapter("Amazon");
        IntegrationData data = AmazonAdapter.getIntegrationData(activity);
        System.out.println("Host started " + adapter.getProviderName() + " adapter " + adapter.getVersion()
                + ", core SDK " + adapter.getCoreSDKVersion() + ", adapter SDK " + AmazonAdapter.getAdapterSDKVersion());
        System.out.println("Host integration data: " + data.name + " " + data.version + " " + Arrays.toString(data.activities));

        HostBannerListener listener = new HostBannerListener();
        // Boolean.parseBoolean treats only "true", in any case, as true, so any other value, such
        // as "yes", gives a no-fill run.
        boolean testMode = Boolean.parseBoolean(System.getProperty("testMode", "true"));
        adapter.initBanners(activity, "host-app-key", "user-1", new JSONObject().put("appKey", "example-app-key").put("testMode", testMode), listener);

        // HostBannerListener attaches a loaded view only when banner is set and the view has no
        // parent yet, so banner must be assigned before loadBanner.
        listener.banner = new IronSourceBannerLayout(activity, ISBannerSize.BANNER);
        activity.setContentView(listener.banner);
        JSONObject config = new JSONObject().put("ec", "example-ec");
        adapter.loadBanner(listener.banner, config, listener);

        // With "true", the reload's targeting carries a us_privacy string whose do-not-sell letter
        // is Y, in the same way ccpaMetaDataIsCheckedAndSentAsPj checks it.
        adapter.setMetaData("do_not_sell", "true");
        adapter.reloadBanner(config);
        // In test mode the loaded view shows up here. With -DtestMode=false no ad loads, nothing
        // is added and view stays null, and the check below guards against that.
        System.out.println("Host banner layout shows " + listener.banner.getChildCount() + " view(s)");
        if (listener.view != null) {
            System.out.println("Host taps the banner");
            listener.view.performClick();
        }
        // The banner is destroyed through the same config, so the same ec; a later click or reload
        // on it is expected to go unreported, as clickIsReportedUntilTheBannerIsDestroyed checks.
        adapter.destroyBanner(config);
    }
}
