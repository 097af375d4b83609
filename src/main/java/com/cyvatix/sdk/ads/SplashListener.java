/*
 * Handles the result of one csj splash load for a SplashAdManager attempt, carrying that attempt's
 * reqId, sourceId and callback. On error it logs a state "0" record on the manager's reportLog and
 * advances the manager's waterfall. On load it logs state "1", uploads the log and resets
 * currentIndex. It then posts the splash View to manager.renderHandler, which adds it to
 * manager.container, and attaches a SplashInteractionListener for later events.
 */
package com.cyvatix.sdk.ads;

import android.os.Message;
import android.view.View;

import androidx.annotation.MainThread;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.cyvatix.sdk.api.AdApi;
import com.cyvatix.sdk.inner.callback.AdCallBack;
import com.cyvatix.sdk.log.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class SplashListener implements TTAdNative.SplashAdListener {
    final SplashAdManager manager;
    final AdCallBack callback;
    final String reqId ;
    final String sourceId;
    SplashListener(SplashAdManager manager, String sourceId, String reqId, AdCallBack callback) {
        this.manager=manager;
        this.sourceId=sourceId;
        this.reqId = reqId;
        this.callback=callback;
    }

    @Override
    @MainThread
    public void onError(int code, String message) {
        try {
            JSONObject record = new JSONObject();
            record.put("sourceId", sourceId);
            record.put("state", "0");
            record.put("reqId", reqId);
            manager.reportLog.put(record);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Advances and re-enters loadNextAd, which reads the manager's stored list and placement
        // id.
        manager.currentIndex = manager.currentIndex + 1;
        manager.loadNextAd(manager.siteId, manager.adBeans, manager.listId, callback);
        Logger.error("SplashAd===>" + code + "," + message);
    }

    @Override
    @MainThread
    public void onSplashAdLoad(TTSplashAd ad) {
        // This fires before the null check below, so a null ad produces onLoadSuccess followed by
        // onFailed.
        callback.onLoadSuccess();
        try {
            JSONObject record = new JSONObject();
            record.put("sourceId", sourceId);
            record.put("state", "1");
            record.put("reqId", reqId);
            manager.reportLog.put(record);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AdApi adApi = new AdApi();
        adApi.uploadAdList(manager.activity, manager.reportLog, manager.listId);
        manager.reportLog = new JSONArray();
        // The index is reset so the next waterfall starts again from the first entry.
        manager.currentIndex = 0;
        if (ad == null) {
            callback.onFailed(2, "获取广告出错");
            return;
        }
        View splashView = ad.getSplashView();
        // The view is added only when a view exists, the container exists and the activity is not
        // finishing; otherwise the callback gets onFailed.
        if (splashView != null &&  manager.container != null&& !manager.activity.isFinishing()) {
            // Clears any earlier content so only this splash view occupies the container.
            manager.container.removeAllViews();
            Message message=new Message();
            message.what=1;
            message.obj=splashView;
            // The view is added by renderHandler, on that handler's looper, rather than directly
            // here.
            manager.renderHandler.sendMessage(message);
        } else {
            callback.onFailed(2, "获取广告出错");
        }
        // Attached even when the view was not shown, so skip and time-over can still fire
        // onSuccess.
        ad.setSplashInteractionListener(new SplashInteractionListener(this));
        // 4: download interaction type
        if (ad.getInteractionType() == 4) {
            // The listener only sets hasShow on the first active download; all other download
            // events are ignored.
            ad.setDownloadListener(new TTAppDownloadListener() {
                boolean hasShow = false;

                @Override
                public void onIdle() {

                }

                @Override
                public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                    if (!hasShow) {
                        hasShow = true;
                    }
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
        }
    }

    @Override
    @MainThread
    public void onTimeout() {
        // Reports failure directly; currentIndex and reportLog are left as they were.
        callback.onFailed(2, "加载广告超时");
    }
}
