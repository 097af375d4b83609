/*
 * Relays csj splash interaction events for one attempt, reading the manager, reqId and callback
 * through the SplashListener it was given. Clicks and shows are reported to AdApi with the
 * attempt's reqId, and shows also send config.typeId. Skip and time-over both end the splash the
 * same way, with onSuccess and a cleared container.
 */
package com.cyvatix.sdk.ads;

import android.view.View;

import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.cyvatix.sdk.api.AdApi;
import com.cyvatix.sdk.log.Logger;

class SplashInteractionListener implements TTSplashAd.AdInteractionListener {
     private   final SplashListener splashListener;
    SplashInteractionListener(SplashListener splashListener) {
        this.splashListener=splashListener;
    }
    @Override
    public void onAdClicked(View view, int type) {
        AdApi adApi = new AdApi();
        adApi.notifyAdClicked(splashListener.manager.activity, splashListener.reqId);
        splashListener.callback.onClick();
    }

    @Override
    public void onAdShow(View view, int type) {
        AdApi adApi = new AdApi();
        adApi.notifyAdShown(splashListener.manager.activity, splashListener.manager.config.typeId, splashListener.reqId);
    }

    @Override
    public void onAdSkip() {
        Logger.error("SplashAd===>onAdSkip");
        splashListener.callback.onSuccess();
        // The null check matters because container is set only once loadCsjSplash has run.
        if (splashListener.manager.container != null) splashListener.manager.container.removeAllViews();
    }

    @Override
    public void onAdTimeOver() {
        Logger.error("SplashAd===>onAdTimeOver");
        splashListener.callback.onSuccess();
        if (splashListener.manager.container != null) splashListener.manager.container.removeAllViews();
    }
}
