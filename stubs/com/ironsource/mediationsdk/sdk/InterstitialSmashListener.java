// Stand-in for the mediation SDK's interstitial listener; the adapter calls none of it.
package com.ironsource.mediationsdk.sdk;

public interface InterstitialSmashListener {
}
