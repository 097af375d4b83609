// Stand-in for the AdMob client (com.google.android.gms.ads): a rewarded ad. A load answers later on
// the main looper (empty unit id: onRewardedAdFailedToLoad(1); else onRewardedAdLoaded); show plays
// opened, earned reward, closed, or onRewardedAdFailedToShow(2) when nothing is loaded (also after a show).
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

public class RewardedAd {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final String adUnitId;
    private boolean loaded;

    public RewardedAd(Context context, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest adRequest, final RewardedAdLoadCallback callback) {
        loaded = false;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (adUnitId == null || adUnitId.isEmpty()) {
                    callback.onRewardedAdFailedToLoad(1);
                    return;
                }
                loaded = true;
                callback.onRewardedAdLoaded();
            }
        });
    }

    public void show(Activity activity, final RewardedAdCallback callback) {
        if (!loaded) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    callback.onRewardedAdFailedToShow(2);
                }
            });
            return;
        }
        loaded = false;
        main.post(new Runnable() {
            @Override
            public void run() {
                callback.onRewardedAdOpened();
            }
        });
        main.post(new Runnable() {
            @Override
            public void run() {
                callback.onUserEarnedReward(new RewardItem());
            }
        });
        main.post(new Runnable() {
            @Override
            public void run() {
                callback.onRewardedAdClosed();
            }
        });
    }
}
