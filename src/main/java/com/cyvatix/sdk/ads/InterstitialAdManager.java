/*
 * Loads one interstitial ad and shows it at once, trying the InteractionADBean entries in order on
 * csj or gdt, with the same retry chain as the feed manager. loadNextAd picks the entry at
 * retryCount. A failure appends a state "0" record, increments retryCount and calls loadNextAd
 * again; a success appends state "1", uploads reportData and resets. The csj path hands its
 * callbacks to InteractionLoadListener and InteractionAdListener, which read and write this
 * manager's package-private fields directly. The gdt path handles everything in the anonymous
 * listener here.
 */
package com.cyvatix.sdk.ads;

import android.app.Activity;

import com.bumptech.glide.Glide;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.cyvatix.sdk.api.AdApi;
import com.cyvatix.sdk.facade.SdkManager;
import com.cyvatix.sdk.inner.base.AdBaseConfig;
import com.cyvatix.sdk.inner.bean.InteractionADBean;
import com.cyvatix.sdk.inner.callback.AdCallBack;
import com.cyvatix.sdk.log.Logger;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InterstitialAdManager {

    private static InterstitialAdManager instance;
    private TTAdNative adNative;
    /**
     * Package-private because InteractionLoadListener stores the loaded csj ad here and
     * InteractionAdListener shows it.
     */
    TTNativeExpressAd expressAd;
    private TTAdManager adManager;
    private UnifiedInterstitialAD interstitialAd;
    Activity activity;
    /**
     * Cleared by InteractionLoadListener after each csj response.
     */
    boolean loading;
    int adWidth;
    int adHeight;
    /**
     * Ordered ad sources; retryCount indexes the one being tried.
     */
    List<InteractionADBean> adBeans = new ArrayList<InteractionADBean>();
    int retryCount = 0;

    String listId;
    String siteId = "";

    /**
     * interactionTypeId is set for each attempt and read when a show is reported.
     */
    AdBaseConfig adConfig = SdkManager.getInstance().getConfig();

    public JSONArray reportData;

    public InterstitialAdManager(Activity activity) {
        this.activity = activity;
        reportData = new JSONArray();
    }

    public static InterstitialAdManager getInstance(Activity activity) {
        if (instance == null) {
            instance = new InterstitialAdManager(activity);
        }
        instance.activity = activity;
        return instance;
    }

    /**
     * @Desc loadInteractionAd 加载插屏广告
     * @Param csjCodeId 穿山甲的广告id
     **/
    public void loadInteractionAd(final String reqId, final String csjCodeId, final String sourceId, final AdCallBack callBack) {
        // adWidth/adHeight are passed unconverted as the image size, and hold values only after
        // loadNextAd has set them.
        adManager = TtAdHelper.getAdManager();
        Glide.with(activity);
        adNative = adManager.createAdNative(activity);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(csjCodeId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(adWidth, adHeight)
                .setNativeAdType(2)
                .build();
        // Result handling, retry and display continue in InteractionLoadListener.
        adNative.loadInteractionExpressAd(adSlot, new InteractionLoadListener(this, sourceId, reqId, callBack));
    }


    /**
     * Retry step as well as entry point. Take beans [gdt, csj]. A gdt onNoAD moves retryCount to 1
     * and tries csj; a csj onError moves it to 2, which equals the size, so onFailed(3, ...) is
     * sent and both failure records are uploaded.
     */
    public void loadNextAd(final int width, final int height, final String siteId, final List<InteractionADBean> beans, final String listId,
                           final AdCallBack callBack) {
        adBeans = beans;
        this.siteId = siteId;
        this.listId = listId;

        this.adWidth = width;
        this.adHeight = height;

        // An entry with any other platform name starts nothing and leaves the caller without a
        // callback.
        if (adBeans.size() > retryCount) {
            InteractionADBean adBean = adBeans.get(retryCount);
            adConfig.interactionTypeId = adBean.getTypeId();
            if (adBean.getAdPlatform().equals("csj")) {
                loadInteractionAd(adBean.getReqId(), adBean.getCodeSite(), adBean.getSourceId(), callBack);
            } else if (adBean.getAdPlatform().equals("gdt")) {
                loadGdtInterstitial(adBean.getReqId(), adBean.getCodeSite(), adBean.getSourceId(), callBack);
            }
        } else {
            // Code 3 is sent for every exhausted or empty list, whereas the feed manager passes on
            // the last SDK error.
            callBack.onFailed(3, "广告加载失败");
            AdApi api = new AdApi();
            api.uploadAdList(activity, reportData, listId);
            retryCount = 0;
            reportData = new JSONArray();
        }
    }

    /**
     * @Desc loadGdtInterstitial 加载广点通插屏广告
     * @Param codeId 广告位id
     */
    public void loadGdtInterstitial(final String reqId, String codeId, final String sourceId, final AdCallBack callBack) {
        // Creating a new ad first releases any earlier gdt interstitial.
        interstitialAd = createInterstitialAd(reqId, codeId, sourceId, callBack);
        interstitialAd.loadAD();
    }


    /**
     * 创建插屏广告，在收到广告请求后，需要在onADReceive()回调中调用show()方法进行展示。
     */
    private UnifiedInterstitialAD createInterstitialAd(final String reqId, String posId, final String sourceId,
                                                       final AdCallBack callBack) {
        // Closing and destroying the old ad first keeps at most one gdt interstitial alive.
        if (interstitialAd != null) {
            interstitialAd.close();
            interstitialAd.destroy();
            interstitialAd = null;
        }
        interstitialAd = new UnifiedInterstitialAD(activity, posId, new UnifiedInterstitialADListener() {

            @Override
            public void onADReceive() {
                // onLoadSuccess is sent before the report upload and the show, so the caller hears
                // of success even if showing then fails.
                callBack.onLoadSuccess();
                try {
                    JSONObject reportOb = new JSONObject();
                    reportOb.put("sourceId", sourceId);
                    reportOb.put("state", "1");
                    reportOb.put("reqId", reqId);
                    reportData.put(reportOb);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                retryCount = 0;
                AdApi api = new AdApi();
                api.uploadAdList(activity, reportData, listId);
                reportData = new JSONArray();
                // The ad is shown as soon as it is received; callers do not call show themselves.
                showInterstitial(callBack);

            }

            @Override
            public void onADExposure() {
                Logger.error("gdt");
                // The caller gets onSuccess on exposure, not on receipt.
                callBack.onSuccess();
                AdApi api = new AdApi();
                api.notifyAdShown(activity, adConfig.interactionTypeId, reqId);
            }

            @Override
            public void onADClicked() {
                callBack.onClick();
                AdApi api = new AdApi();
                api.notifyAdClicked(activity, reqId);
            }

            @Override
            public void onADLeftApplication() {

            }

            @Override
            public void onADOpened() {

            }

            @Override
            public void onADClosed() {
                callBack.onClose();
            }


            @Override
            public void onNoAD(AdError adError) {
                try {
                    JSONObject reportOb = new JSONObject();
                    reportOb.put("sourceId", sourceId);
                    reportOb.put("state", "0");
                    reportOb.put("reqId", reqId);
                    reportData.put(reportOb);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Move to the next entry and retry with the stored arguments.
                retryCount++;
                loadNextAd(adWidth, adHeight, siteId, adBeans, listId, callBack);
            }

            @Override
            public void onVideoCached() {
            }
        });

        return interstitialAd;
    }

    /**
     * Falls back to onFailed(3, ...) when no gdt ad is held.
     */
    private void showInterstitial(AdCallBack callBack) {
        if (interstitialAd != null) {
            interstitialAd.show();
        } else {
            callBack.onFailed(3, "展示广告出错");
        }
    }

    /**
     * Releases both SDK ads but keeps the references; destroyAds does the same in the other order.
     */
    public void releaseAds() {
        if (interstitialAd != null) {
            interstitialAd.close();
            interstitialAd.destroy();
        }
        if (expressAd != null) {
            expressAd.destroy();
        }
    }

    public void destroyAds() {
        if (expressAd != null) {
            expressAd.destroy();
        }
        if (interstitialAd != null) {
            interstitialAd.close();
            interstitialAd.destroy();
        }
    }


}
