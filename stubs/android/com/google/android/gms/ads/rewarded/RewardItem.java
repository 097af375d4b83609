// Stand-in for the AdMob client (com.google.android.gms.ads): the reward of a watched rewarded ad.
package com.google.android.gms.ads.rewarded;

public class RewardItem {
}
