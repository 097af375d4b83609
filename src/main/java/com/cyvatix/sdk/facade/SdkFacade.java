/*
 * Exposes the SDK to a host game as an abstract class whose methods each forward unchanged to the
 * single SdkManager instance, so every subclass shares one SDK state. adInital has to run first,
 * because the ad and pay entry points answer with code -10 until initialization has set the ready
 * flag. The host activity's lifecycle and permission callbacks are routed through here: onResume
 * revives banners, onDestroy releases the ad managers, and permission results go on to the
 * permission library.
 */
package com.cyvatix.sdk.facade;

import android.app.Activity;

import com.cyvatix.sdk.inner.base.PayParam;
import com.cyvatix.sdk.inner.callback.AdCallBack;
import com.cyvatix.sdk.inner.callback.HgAdCallBack;
import com.cyvatix.sdk.inner.callback.HgImAdCallback;
import com.cyvatix.sdk.inner.callback.HgPayCallBack;
import com.cyvatix.sdk.inner.callback.HgVideoCallback;

public abstract class SdkFacade {

    /**
     * Stores the activity and keys, then may show a runtime permission prompt. Ad setup runs
     * afterwards whether or not the permissions are granted.
     */
    public void adInital(Activity activity, String appId, String appKey, HgAdCallBack hgAdCallBack) {
        SdkManager.getInstance().init(activity, appId, appKey, hgAdCallBack);
    }


    public void HgPay(Activity activity, PayParam param, HgPayCallBack callBack) {
        SdkManager.getInstance().pay(activity, param, callBack);
    }


    public void onPause(){
        SdkManager.getInstance().onPause();
    }

    public void onResume(Activity activity){
        SdkManager.getInstance().onResume(activity);

    }

    public void addFloatBall(Activity activity){
        SdkManager.getInstance().addFloatBall(activity);
    }

    /**
     * Frees the banner, native, interstitial and reward managers tied to the activity saved at
     * init. Does nothing if init never ran.
     */
    public void onDestroy() {
        SdkManager.getInstance().release();
    }

    public void showSplash(Activity act, String pageKey, AdCallBack adCallBack) {

        SdkManager.getInstance().showSplashAd(act, pageKey, adCallBack);
    }

    public void showBanner(Activity act, int position, int offsetY, int keepTime, String pageKey, HgImAdCallback adCallBack) {
        SdkManager.getInstance().showBannerAd(act, position, offsetY, keepTime, pageKey, adCallBack);
    }

    public void removeInteraction(Activity act){
        SdkManager.getInstance().removeInteractionAd(act);
    }

    public void showFeedAd(Activity act, int position, int offsetY, String pageKey, HgImAdCallback adCallBack) {
        SdkManager.getInstance().showFeedAd(act, position, offsetY, pageKey, adCallBack);
    }

    public void showInteractionAd(Activity act, int alertX, int alertY, String pageKey, AdCallBack adCallBack) {
        SdkManager.getInstance().showInteractionAd(act, alertX, alertY, pageKey, adCallBack);
    }

    public void showFullAd(Activity act, String pageKey, HgVideoCallback adCallBack) {
        SdkManager.getInstance().showFullScreenAd(act, pageKey, adCallBack);
    }

    public void showReward(Activity act, String pageKey, HgVideoCallback adCallBack) {
        SdkManager.getInstance().showReward(act, pageKey, adCallBack);
    }

    /**
     * Hands the system result to the permission library, which delivers it to the callbacks
     * registered in SdkManager.init; after a prompt, those callbacks are what start ad setup.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        SdkManager.getInstance().onPermissionsResult(requestCode, permissions, grantResults);
    }
}
