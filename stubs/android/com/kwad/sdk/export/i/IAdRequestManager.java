// Stand-in for the Kuaishou ad SDK (ks, com.kwad.sdk): the ad loader KsAdSDK.getAdManager() hands out.
package com.kwad.sdk.export.i;

import com.kwad.sdk.protocol.model.AdScene;

import java.util.List;

public interface IAdRequestManager {
    void loadRewardVideoAd(AdScene scene, RewardVideoAdListener listener);

    void loadFullScreenVideoAd(AdScene scene, FullScreenVideoAdListener listener);

    interface RewardVideoAdListener {
        /** code 1: no ad for an empty (0) position id. */
        void onError(int code, String message);

        void onRewardVideoAdLoad(List<KsRewardVideoAd> ads);
    }

    interface FullScreenVideoAdListener {
        /** code 1: no ad for an empty (0) position id. */
        void onError(int code, String message);

        void onFullScreenVideoAdLoad(List<KsFullScreenVideoAd> ads);
    }
}
