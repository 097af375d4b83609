// Stand-in for the AdMob client (com.google.android.gms.ads): events of a rewarded ad being shown.
package com.google.android.gms.ads.rewarded;

public interface RewardedAdCallback {
    void onRewardedAdOpened();

    void onRewardedAdClosed();

    void onUserEarnedReward(RewardItem rewardItem);

    /** code 2: nothing loaded to show. */
    void onRewardedAdFailedToShow(int code);
}
