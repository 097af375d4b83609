/*
 * Runs a waterfall of splash ad requests, trying each configured entry in turn until one loads.
 * loadNextAd picks the SplashADBean at currentIndex and dispatches on its platform string to the
 * csj, gdt or sigmob loader. Each loader's failure callback appends a state "0" record to
 * reportLog, increments currentIndex and calls loadNextAd again with the stored siteId,
 * adBeans and listId, so a first loadNextAd call must set those fields before any loader
 * runs. A successful load appends a state "1" record, uploads reportLog through AdApi and starts a
 * fresh array. Running past the end of the list reports failure, uploads the log and resets
 * currentIndex to 0.
 */
package com.cyvatix.sdk.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.cyvatix.sdk.facade.SdkManager;
import com.cyvatix.sdk.api.AdApi;
import com.cyvatix.sdk.inner.base.AdBaseConfig;
import com.cyvatix.sdk.inner.bean.SplashADBean;
import com.cyvatix.sdk.inner.callback.AdCallBack;
import com.cyvatix.sdk.inner.utils.AppUtils;
import com.cyvatix.sdk.log.Logger;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;
import com.sigmob.windad.Splash.WindSplashAD;
import com.sigmob.windad.Splash.WindSplashADListener;
import com.sigmob.windad.Splash.WindSplashAdRequest;
import com.sigmob.windad.WindAdError;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashAdManager {
    private static SplashAdManager instance;
    private TTAdNative adNative;
    private TextView skipView;
    /**
     * Minimum time in milliseconds the gdt splash layout stays attached after a no-ad result,
     * counted from fetchStartTime.
     */
    private int minShowTime = 1000;
    private TTAdManager adManager;
    private SplashAD splashAd;
    private ViewGroup splashContainer;
    private long fetchStartTime = 0;
    /**
     * Bound to the main looper so the delayed removal of the gdt layout runs on the UI thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * listId, adBeans and currentIndex hold the waterfall state; every loadNextAd call
     * overwrites the first two, and the platform callbacks read them back to continue.
     */
    String listId;
    List<SplashADBean> adBeans = new ArrayList<>();
    int currentIndex = 0;
    /**
     * Full-size holder for the csj splash view; loadCsjSplash builds a new one on every call, and
     * SplashListener and SplashInteractionListener read and clear it.
     */
    FrameLayout container;
    AdBaseConfig config;
    Activity activity;
    private AdCallBack callback;
    FrameLayout contentLayout;
    View splashView;
    /**
     * Stored as given to loadNextAd and only passed back into it on retries; nothing in this class
     * reads it otherwise.
     */
    String siteId = "";
    /**
     * Uses the no-argument Handler constructor, so it runs on the looper of the thread that builds
     * the manager. SplashListener posts what == 1 with the csj splash View; a null view or
     * container reports failure to the callback last stored by loadNextAd.
     */
    Handler renderHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case 1:
                    View obj = (View) msg.obj;
                    if (obj != null&&container!=null) container.addView(obj);
                    else callback.onFailed(2, "广告展示失败！");
                    break;
            }
        }
    };
    /**
     * Holds one JSON record per attempt with sourceId, state ("0" failed, "1" loaded) and reqId.
     * It is shared with SplashListener and replaced with a new array, not cleared, after each
     * upload.
     */
    public JSONArray reportLog;

    /**
     * The config comes from SdkManager, and its typeId is overwritten by loadNextAd for each entry
     * tried.
     */
    public SplashAdManager(Activity activity) {
        this.config= SdkManager.getInstance().getConfig();
        this.activity = activity;
        this.reportLog = new JSONArray();
    }
    /**
     * Precondition: TtAdHelper must already be initialized, or getAdManager throws. The method
     * builds a full-screen RelativeLayout wrapping a new container, attaches it to the content
     * view, then starts the csj load.
     */
    public void loadCsjSplash(String reqId, String placementId, String sourceId, AdCallBack callback) {
        adManager = TtAdHelper.getAdManager();
        RelativeLayout splashBody = new RelativeLayout(activity);
        splashBody.setLayoutParams(new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        container = new FrameLayout(activity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        container.setLayoutParams(params);
        splashBody.addView(container);
        // The layout is attached through runOnUiThread, so the view hierarchy is only changed on
        // the UI thread whatever thread called this.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FrameLayout viewGroup = activity.findViewById(android.R.id.content);
                viewGroup.addView(splashBody);
            }
        });
        adNative = adManager.createAdNative(activity);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(placementId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .build();
        // The listener keeps reqId for its records; 3000 is passed as the load timeout, and when it
        // elapses SplashListener.onTimeout runs.
        adNative.loadSplashAd(adSlot, new SplashListener(this, sourceId, reqId, callback), 3000);
    }

    /**
     * Loads a sigmob splash with auto-hide disabled and a fetch delay of 5, passing a null
     * container. Its callbacks follow the same record, advance and upload pattern as the other
     * loaders.
     */
    public void loadSigmobSplash(String reqId, String placementId, String sourceId, AdCallBack callback) {
        WindSplashAdRequest request = new WindSplashAdRequest(placementId, "", null);
        request.setDisableAutoHideAd(true);
        request.setFetchDelay(5);
        WindSplashAD splashAD = new WindSplashAD(activity, null, request, new WindSplashADListener() {

            @Override
            public void onSplashAdFailToPresent(WindAdError advertisingError, String s) {
                Logger.error("windAdError:" + advertisingError.getErrorCode() + "," + advertisingError.getMessage());
                try {
                    JSONObject record = new JSONObject();
                    record.put("sourceId", sourceId);
                    record.put("state", "0");
                    record.put("reqId", reqId);
                    reportLog.put(record);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                currentIndex = currentIndex + 1;
                // Moves to the next entry using the fields stored by the last loadNextAd call, not
                // this method's arguments.
                loadNextAd(siteId, adBeans, SplashAdManager.this.listId, callback);
            }

            @Override
            public void onSplashAdClicked() {
                callback.onClick();
                AdApi adApi = new AdApi();
                adApi.notifyAdClicked(activity, reqId);
            }

            @Override
            public void onSplashAdSuccessPresentScreen() {
                try {
                    JSONObject record = new JSONObject();
                    record.put("sourceId", sourceId);
                    record.put("state", "1");
                    record.put("reqId", reqId);
                    reportLog.put(record);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                AdApi adApi = new AdApi();
                // The upload covers every earlier failed record plus this success; a new array is
                // then started so the next waterfall logs from empty.
                adApi.uploadAdList(activity, reportLog, SplashAdManager.this.listId);
                reportLog = new JSONArray();
                currentIndex = 0;
                callback.onLoadSuccess();
                // config.typeId here is the value loadNextAd set for this entry.
                adApi.notifyAdShown(activity, config.typeId, reqId);
            }

            @Override
            public void onSplashClosed() {
                callback.onSuccess();
            }
        });
    }



    /**
     * Lazily creates a shared instance; every call points it at the activity it is given, so a
     * finished one is not kept in use.
     */
    public static SplashAdManager getInstance(Activity activity) {
        if (instance == null) {
            instance = new SplashAdManager(activity);
        }
        instance.activity = activity;
        return instance;
    }

    /**
     * Example: with entries [csj, gdt] and currentIndex 0, csj is tried first. Its onError raises
     * the index to 1 and gdt is tried. If gdt's onNoAD then raises it to 2, the size check fails
     * (2 > 2 is false), so onFailed fires, the log is uploaded and the index returns to 0.
     */
    public void loadNextAd(String siteId, List<SplashADBean> splashList, String listId, AdCallBack callback) {
        this.adBeans = splashList;
        this.listId = listId;
        this.siteId = siteId;
        this.callback = callback;
        if (splashList.size() > currentIndex) {
            SplashADBean splash = splashList.get(currentIndex);
            // Set before dispatch so later notifyAdShown calls report the type of the entry now
            // being tried.
            config.typeId=splash.getTypeId();
            if (splash.getAdPlatform().equals("csj")) {
                loadCsjSplash(splash.getReqId(), splash.getCodeSite(), splash.getSourceId(), callback);
            } else if (splash.getAdPlatform().equals("gdt")) {
                loadGdtSplash(splash.getReqId(), splash.getCodeSite(), splash.getSourceId(), callback);
            }else if (splash.getAdPlatform().equals("sigmob")) {
                loadSigmobSplash(splash.getReqId(), splash.getCodeSite(), splash.getSourceId(), callback);
            }
        } else {
            callback.onFailed(2, "广告加载失败");
            AdApi adApi = new AdApi();
            adApi.uploadAdList(activity, reportLog, this.listId);
            currentIndex = 0;
            reportLog = new JSONArray();
        }
    }





    /**
     * Inflates the "splash" layout by resource name, attaches it directly to the content view and
     * fetches a gdt splash into its splash_container with a fetch delay of 0.
     */
    public void loadGdtSplash(String reqId, String placementId, String sourceId, AdCallBack callback) {
        splashView = LayoutInflater.from(activity).inflate(AppUtils.getResourceId("splash", "layout"), null);
        splashContainer = splashView.findViewById(AppUtils.getResourceId("splash_container", "id"));
        ImageView launchImage = splashView.findViewById(AppUtils.getResourceId("splash_holder", "id"));
        contentLayout = activity.findViewById(android.R.id.content);
        contentLayout.addView(splashView);
        fetchGdtSplash(activity, splashContainer, skipView, reqId, placementId, sourceId, 0, callback);
    }

    private void fetchGdtSplash(Activity activity, ViewGroup container, View skipContainer, String reqId, String placementId, String sourceId, int fetchDelay, AdCallBack callback) {
        // Start time used by onNoAD to work out how long the layout must still stay visible.
        fetchStartTime = System.currentTimeMillis();
        Logger.error("fetchSplashAD");
        splashAd = new SplashAD(activity, skipContainer, placementId, new SplashADListener() {
            @Override
            public void onADClicked() {
                callback.onClick();
                AdApi adApi = new AdApi();
                adApi.notifyAdClicked(activity, reqId);
            }

            @Override
            public void onADPresent() {
            }

            @Override
            public void onADExposure() {
                AdApi adApi = new AdApi();
                adApi.notifyAdShown(activity, config.typeId, reqId);
            }

            @Override
            public void onADTick(long millisUntilFinished) {
                if (skipView != null) {
                    // Rounds remaining milliseconds to whole seconds, for example 2600 becomes 2.6
                    // and then 3.
                    skipView.setText(String.format("点击跳过 %d", Math.round(millisUntilFinished / 1000.f)));
                }

            }

            @Override
            public void onADDismissed() {
                // The layout is removed before onSuccess so the caller's content is uncovered when
                // it resumes.
                contentLayout.removeView(splashView);
                callback.onSuccess();
            }

            @Override
            public void onNoAD(AdError aderror) {
                // A gdt entry tried next replaces splashView, so the failed layout is kept here.
                final View failedView = splashView;
                try {
                    JSONObject record = new JSONObject();
                    record.put("sourceId", sourceId);
                    record.put("state", "0");
                    record.put("reqId", reqId);
                    reportLog.put(record);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                currentIndex = currentIndex + 1;
                // The next entry is started right away; only removal of this layout is delayed
                // below.
                loadNextAd(siteId, adBeans, SplashAdManager.this.listId, callback);
                Logger.error("aderror:" + aderror.getErrorMsg() + aderror.getErrorCode());
                // keep the splash view up for at least minShowTime before removing it
                long alreadyDelayMills = System.currentTimeMillis() - fetchStartTime;
                // Example: a failure after 300 ms waits 1000 - 300 = 700 ms; a failure after 1500
                // ms waits 0.
                long shouldDelayMills = alreadyDelayMills > minShowTime ? 0 : minShowTime - alreadyDelayMills;
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        contentLayout.removeView(failedView);
                    }
                }, shouldDelayMills);
            }

            @Override
            public void onADLoaded(long expireTimestamp) {
                try {
                    JSONObject record = new JSONObject();
                    record.put("sourceId", sourceId);
                    record.put("state", "1");
                    record.put("reqId", reqId);
                    reportLog.put(record);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                AdApi adApi = new AdApi();
                adApi.uploadAdList(activity, reportLog, SplashAdManager.this.listId);
                reportLog = new JSONArray();
                currentIndex = 0;
                callback.onLoadSuccess();

            }
        }, fetchDelay);
        // Loads the gdt ad and shows it inside the given container; results arrive through the
        // listener above.
        splashAd.fetchAndShowIn(container);
    }


}
