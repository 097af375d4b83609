// Stand-in for the AdMob client (com.google.android.gms.ads): outcome of a rewarded-ad load.
package com.google.android.gms.ads.rewarded;

public interface RewardedAdLoadCallback {
    void onRewardedAdLoaded();

    /** code 1: no ad for an empty unit id. */
    void onRewardedAdFailedToLoad(int code);
}
