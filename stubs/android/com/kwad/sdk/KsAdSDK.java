// Stand-in for the Kuaishou ad SDK (ks, com.kwad.sdk): its ad loader. A load answers later on the main
// looper: a position id of 0 (a numeric id's "empty") gives onError(1, ...), any other one ad.
package com.kwad.sdk;

import android.os.Handler;
import android.os.Looper;

import com.kwad.sdk.export.i.IAdRequestManager;
import com.kwad.sdk.export.i.KsFullScreenVideoAd;
import com.kwad.sdk.export.i.KsRewardVideoAd;
import com.kwad.sdk.protocol.model.AdScene;

import java.util.Collections;

public class KsAdSDK {
    private static final IAdRequestManager adManager = new IAdRequestManager() {
        @Override
        public void loadRewardVideoAd(final AdScene scene, final RewardVideoAdListener listener) {
            // No request is sent: the answer is posted straight to the main looper and depends
            // only on whether posId is 0, whereas the real loader fetches ads from its server.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (scene.posId == 0) {
                        listener.onError(1, "no ad for an empty position id");
                    } else {
                        listener.onRewardVideoAdLoad(Collections.singletonList(new KsRewardVideoAd()));
                    }
                }
            });
        }

        @Override
        public void loadFullScreenVideoAd(final AdScene scene, final FullScreenVideoAdListener listener) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (scene.posId == 0) {
                        listener.onError(1, "no ad for an empty position id");
                    } else {
                        listener.onFullScreenVideoAdLoad(Collections.singletonList(new KsFullScreenVideoAd()));
                    }
                }
            });
        }
    };

    public static IAdRequestManager getAdManager() {
        return adManager;
    }
}
