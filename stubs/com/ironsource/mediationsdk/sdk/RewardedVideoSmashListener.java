// Stand-in for the mediation SDK's rewarded video listener; the adapter calls none of it.
package com.ironsource.mediationsdk.sdk;

public interface RewardedVideoSmashListener {
}
