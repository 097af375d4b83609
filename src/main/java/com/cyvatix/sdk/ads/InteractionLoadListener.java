/*
 * Receives the csj interstitial load result for InterstitialAdManager and continues its source
 * chain. A load records state "1", uploads the report, resets the retry index and renders the ad,
 * whose display InteractionAdListener then drives. An error records state "0" and asks the manager
 * to try the next entry. The listener keeps this request's sourceId and reqId so its report
 * records and InteractionAdListener's server calls name this attempt.
 */
package com.cyvatix.sdk.ads;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.cyvatix.sdk.api.AdApi;
import com.cyvatix.sdk.inner.callback.AdCallBack;
import com.cyvatix.sdk.log.Logger;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class InteractionLoadListener implements TTAdNative.NativeExpressAdListener {

    AdCallBack callback;
    InterstitialAdManager manager;
    String sourceId;
    String reqId;

    InteractionLoadListener(InterstitialAdManager manager, String sourceId, String reqId, AdCallBack callback) {
        this.manager = manager;
        this.sourceId = sourceId;
        this.reqId = reqId;
        this.callback = callback;
    }

    @Override
    public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
        // Success is reported and the chain reset before the list is looked at.
        callback.onLoadSuccess();
        manager.loading = false;

        try {
            JSONObject reportOb = new JSONObject();
            reportOb.put("sourceId", sourceId);
            reportOb.put("state", "1");
            reportOb.put("reqId", reqId);
            manager.reportData.put(reportOb);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        manager.retryCount = 0;
        AdApi api = new AdApi();
        api.uploadAdList(manager.activity, manager.reportData, manager.listId);

        manager.reportData = new JSONArray();

        if (ads == null || ads.size() == 0) {
            return;
        }
        // A null first ad reaches the caller as onFailed(3, ...) without trying the next entry.
        if (ads.get(0) == null) {
            callback.onFailed(3, "获取广告出错");
            return;
        }
        manager.expressAd = ads.get(0);
        // The interaction listener shows the ad once render succeeds.
        manager.expressAd.setExpressInteractionListener(new InteractionAdListener(this, ads));

        // 4: 下载类广告
        if (manager.expressAd.getInteractionType() == 4)
        // All download progress callbacks are empty, so attaching them does not change the flow
        // here.
        manager.expressAd.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {

            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {

            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {

            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {

            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {

            }

            @Override
            public void onInstalled(String fileName, String appName) {

            }
        });
        //渲染广告，渲染成功后展示
        manager.expressAd.render();
    }

    @Override
    public void onError(int code, String message) {
        try {
            JSONObject reportOb = new JSONObject();
            reportOb.put("sourceId", sourceId);
            reportOb.put("state", "0");
            reportOb.put("reqId", reqId);
            manager.reportData.put(reportOb);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The next attempt is started before loading is cleared, so loading becomes false only
        // after that attempt has begun.
        manager.retryCount++;
        manager.loadNextAd(manager.adWidth, manager.adHeight, manager.siteId, manager.adBeans, manager.listId, callback);

        manager.loading = false;

        Logger.error("InteractionAd===>" + code + "," + message);
    }


}
