/*
 * Handles the interaction events of a rendered csj interstitial. A successful render shows it on
 * the manager's activity. Clicks, shows, render failures and dismissals reach the caller's
 * AdCallBack and AdApi through the InteractionLoadListener that created this listener.
 */
package com.cyvatix.sdk.ads;

import android.view.View;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.cyvatix.sdk.api.AdApi;
import com.cyvatix.sdk.log.Logger;

import java.util.List;

class InteractionAdListener implements TTNativeExpressAd.AdInteractionListener {

    List expressAds;
    InteractionLoadListener loadListener;

    InteractionAdListener(InteractionLoadListener loadListener, List expressAds) {
        this.loadListener = loadListener;
        this.expressAds = expressAds;
    }

    @Override
    public void onAdClicked(View view, int type) {
        loadListener.callback.onClick();
        AdApi api = new AdApi();
        api.notifyAdClicked(loadListener.manager.activity, loadListener.reqId);

    }

    @Override
    public void onAdShow(View view, int type) {
        Logger.error("csj");
        // The caller hears onSuccess on the show, as on the gdt path.
        loadListener.callback.onSuccess();
        AdApi api = new AdApi();
        api.notifyAdShown(loadListener.manager.activity, loadListener.manager.adConfig.interactionTypeId, loadListener.reqId);
    }

    @Override
    public void onRenderFail(View view, String msg, int code) {
        loadListener.callback.onFailed(code, msg);
    }

    @Override
    public void onRenderSuccess(View view, float width, float height) {
        Logger.error("渲染成功");
        // Shows the ad held by the manager, which InteractionLoadListener set before calling
        // render().
        loadListener.manager.expressAd.showInteractionExpressAd(loadListener.manager.activity);

    }

    @Override
    public void onAdDismiss() {
        loadListener.callback.onClose();
    }
}
