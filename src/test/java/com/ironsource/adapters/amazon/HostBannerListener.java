package com.ironsource.adapters.amazon;

import android.view.View;
import android.widget.FrameLayout;

import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.BannerSmashListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The host's banner listener, as the example and the tests use it: prints each callback, keeps it,
 * and adds a loaded view to the banner layout with the params that it is given.
 */
class HostBannerListener implements BannerSmashListener {

    final List<String> events = new ArrayList<>();
    /**
     * This stays null in the tests, so loaded views are kept but never attached.
     */
    IronSourceBannerLayout banner;
    View view;
    FrameLayout.LayoutParams params;

    private void event(String event) {
        System.out.println("Host got " + event);
        events.add(event);
    }

    @Override
    public void onBannerInitSuccess() {
        event("onBannerInitSuccess");
    }

    @Override
    public void onBannerInitFailed(IronSourceError error) {
        event("onBannerInitFailed " + error);
    }

    @Override
    public void onBannerAdLoaded(View adView, FrameLayout.LayoutParams layoutParams) {
        view = adView;
        params = layoutParams;
        // A reload can deliver the same view again. Adding a view that already has a parent throws
        // in Android, so it is added only once.
        if (banner != null && adView.getParent() == null) {
            banner.addView(adView, layoutParams);
        }
        // The reported size is the layout params, which are in pixels, not dp.
        event("onBannerAdLoaded " + layoutParams.width + "x" + layoutParams.height);
    }

    @Override
    public void onBannerAdLoadFailed(IronSourceError error) {
        event("onBannerAdLoadFailed " + error);
    }

    @Override
    public void onBannerAdClicked() {
        event("onBannerAdClicked");
    }
}
