/*
 * Runs a waterfall over a server-supplied list of full-screen video ad sources, trying each ad
 * network in list order until one loads, then shows that ad on request and reloads after it ends.
 * loadAds takes the bean at adIndex and hands it to the matching per-network loader. Every load
 * listener appends a success or failure record to pendingReports; a failure advances adIndex and
 * calls loadAds again, while a success uploads the batch through AdApi, resets adIndex to 0 and
 * stores that network's number in loadedType. show records the caller's callback and site id and posts
 * message 2, whose handler reads loadedType to choose which loaded ad object to display. Playback
 * listeners forward events to the HgVideoCallback and report shown, clicked and watched events
 * with the per-network reqId; on close or error they set loadedType back to 0 and start a new
 * FullAdLoader.
 */
package com.cyvatix.sdk.ads;

import android.app.Activity;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Message;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.cyvatix.sdk.api.AdApi;
import com.cyvatix.sdk.facade.SdkManager;
import com.cyvatix.sdk.log.Logger;
import com.cyvatix.sdk.ad.source.FullAdLoader;
import com.cyvatix.sdk.inner.base.AdBaseConfig;
import com.cyvatix.sdk.inner.bean.FullADBean;
import com.cyvatix.sdk.inner.callback.HgVideoCallback;
import com.kwad.sdk.KsAdSDK;
import com.kwad.sdk.export.i.IAdRequestManager;
import com.kwad.sdk.export.i.KsFullScreenVideoAd;
import com.kwad.sdk.protocol.model.AdScene;
import com.mintegral.msdk.interstitialvideo.out.InterstitialVideoListener;
import com.mintegral.msdk.interstitialvideo.out.MTGInterstitialVideoHandler;
import com.mintegral.msdk.videocommon.download.NetStateOnReceive;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.interstitial2.UnifiedInterstitialMediaListener;
import com.qq.e.comm.util.AdError;
import com.sigmob.windad.WindAdError;
import com.sigmob.windad.fullscreenvideo.WindFullScreenAdRequest;
import com.sigmob.windad.fullscreenvideo.WindFullScreenVideoAd;
import com.sigmob.windad.fullscreenvideo.WindFullScreenVideoAdListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FullScreenAdManager {
    /**
     * Single shared manager, created lazily by getInstance; each call points it at the Activity it
     * is given.
     */
    private static FullScreenAdManager instance;
    /**
     * GDT interstitial from the latest GDT load; createGdtAd closes and destroys it before each
     * new GDT load, and onADClosed clears it.
     */
    private UnifiedInterstitialAD gdtAd;
    /**
     * AdMob interstitial from the latest AdMob load; it is set to null when loading fails or the
     * ad closes, which sends case 5 of the handler to its failure branch.
     */
    private InterstitialAd admobAd;
    /**
     * Request of the latest Sigmob load; the handler asks isReady about its placement id and shows
     * with it, and a load error sets it to null.
     */
    private WindFullScreenAdRequest sigmobRequest;
    /**
     * Shared Sigmob full-screen object, fetched again from sharedInstance on every Sigmob load and
     * set to null when an ad closes.
     */
    private WindFullScreenVideoAd sigmobAd;
    private TTAdNative csjAdNative;
    private TTAdManager csjAdManager;
    /**
     * CSJ ad handed over by onFullScreenVideoAdLoad; it is null before a CSJ load succeeds and
     * after a close or skip, which case 1 of the handler treats as nothing to show.
     */
    private TTFullScreenVideoAd csjFullScreenAd;
    /**
     * Set only by show, yet read by every playback listener and by the handler's failure branches.
     */
    private HgVideoCallback callback;
    /**
     * Batch id passed to loadAds; every uploadAdList call sends pendingReports under it.
     */
    private String listId;
    /**
     * Each network keeps its own reqId slot, copied from the bean just before that network loads
     * and attached to every shown, clicked and watched notification for its ad. A slot keeps its
     * value until the next bean of the same network is tried.
     */
    private String csjReqId;
    private String gdtReqId;
    private String mintegralReqId;
    private String ksReqId;
    private String admobReqId;
    private String sigmobReqId;
    /**
     * MTG handler from the latest Mintegral load; case 3 shows it only when isReady is true, and
     * it is cleared on close or show failure.
     */
    private MTGInterstitialVideoHandler mintegralHandler;
    /**
     * Connectivity receiver for the Mintegral SDK, registered on the application context the first
     * time a Mintegral load runs and reused by later loads, so no activity is kept by it.
     */
    private NetStateOnReceive netStateReceiver;
    /**
     * First KS ad from the latest successful KS load; a load that returns an empty list leaves it
     * unchanged.
     */
    private KsFullScreenVideoAd ksFullScreenAd;
    //穿山甲
    public int csjType = 1;
    //优量汇
    public int gdtType = 2;
    //Mintegral
    public int mintegralType = 3;
    //快手
    public int ksType = 4;
    //admob
    public int admobType = 5;
    //sigmob
    public int sigmobType = 6;

    // type of the ad that is currently loaded and ready to show, 0 when none
    public int loadedType = 0;
    /**
     * Waterfall order as last passed to loadAds; the asynchronous failure listeners read it back
     * to resume with the next entry.
     */
    private List<FullADBean> adList = new ArrayList<>();
    /**
     * Position of the bean being tried. It goes up by one on each load failure and returns to 0 on
     * any success or when the list runs out.
     */
    private int adIndex = 0;
    /**
     * Config read once when the manager is built; loadAds overwrites its typeId with the current
     * bean's, and every notifyAdShown call reports that typeId.
     */
    AdBaseConfig config = SdkManager.getInstance().getConfig();

    // message 2 shows the loaded ad of the current type
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The Handler is built with the no-argument constructor while the manager is
            // constructed, so it uses that thread's Looper and handleMessage runs there. Only
            // message 2, posted by show, is acted on; other codes do nothing.
            if (msg.what == 2) {
                Logger.error("type:" + FullScreenAdManager.this.loadedType);
                // loadedType holds the number of the network whose ad last loaded, so each case
                // checks the matching ad object before showing it. Every failure branch resets
                // loadedType to 0, clears pendingReports, starts a fresh FullAdLoader with the
                // caller's siteId so a later show has an ad, and then reports onFailed.
                switch (FullScreenAdManager.this.loadedType) {
                    // Nothing is loaded, for example because the whole waterfall failed or the
                    // previous ad already closed; a reload starts and the caller hears onFailed at
                    // once.
                    case 0:
                        FullScreenAdManager.this.pendingReports = new JSONArray();
                        new FullAdLoader(FullScreenAdManager.this.activity, FullScreenAdManager.this.siteId).loadAd();
                        FullScreenAdManager.this.callback.onFailed(0, "全屏视频展示出错");
                        return;
                    case 1:
                        // The CSJ object is cleared on close or skip, so a second show of the same
                        // load ends up in the failure branch below.
                        if (FullScreenAdManager.this.csjFullScreenAd != null) {
                            FullScreenAdManager.this.csjFullScreenAd.showFullScreenVideoAd(FullScreenAdManager.this.activity);
                            return;
                        }
                        FullScreenAdManager.this.loadedType = 0;
                        FullScreenAdManager.this.pendingReports = new JSONArray();
                        new FullAdLoader(FullScreenAdManager.this.activity, FullScreenAdManager.this.siteId).loadAd();
                        FullScreenAdManager.this.callback.onFailed(FullScreenAdManager.this.csjType, "穿山甲全屏视频展示出错！");
                        return;
                    case 2:
                        if (FullScreenAdManager.this.gdtAd != null) {
                            FullScreenAdManager.this.gdtAd.showFullScreenAD(FullScreenAdManager.this.activity);
                            return;
                        }
                        FullScreenAdManager.this.loadedType = 0;
                        FullScreenAdManager.this.pendingReports = new JSONArray();
                        new FullAdLoader(FullScreenAdManager.this.activity, FullScreenAdManager.this.siteId).loadAd();
                        FullScreenAdManager.this.callback.onFailed(FullScreenAdManager.this.gdtType, "优量汇全屏视频展示出错！");
                        return;
                    case 3:
                        // MTG is shown only if the handler exists and the SDK reports it ready; a
                        // handler whose load has not finished yet counts as not ready.
                        if (FullScreenAdManager.this.mintegralHandler == null || !FullScreenAdManager.this.mintegralHandler.isReady()) {
                            FullScreenAdManager.this.loadedType = 0;
                            FullScreenAdManager.this.pendingReports = new JSONArray();
                            new FullAdLoader(FullScreenAdManager.this.activity, FullScreenAdManager.this.siteId).loadAd();
                            FullScreenAdManager.this.callback.onFailed(FullScreenAdManager.this.mintegralType, "MTG全屏视频展示出错！");
                            return;
                        }
                        FullScreenAdManager.this.mintegralHandler.show();
                        return;
                    case 4:
                        // The KS interaction listener is attached here at show time, because only
                        // the ad object from onFullScreenVideoAdLoad exists by now. isAdEnable
                        // stops an ad that the SDK no longer allows to play.
                        if (FullScreenAdManager.this.ksFullScreenAd != null && FullScreenAdManager.this.ksFullScreenAd.isAdEnable()) {
                            FullScreenAdManager.this.ksFullScreenAd.setFullScreenVideoAdInteractionListener(new KsFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                                @Override
                                public void onPageDismiss() {
                                    FullScreenAdManager.this.callback.onClose();
                                    if (FullScreenAdManager.this.ksFullScreenAd != null) {
                                        FullScreenAdManager.this.ksFullScreenAd = null;
                                    }
                                    FullScreenAdManager.this.loadedType = 0;
                                    FullScreenAdManager.this.pendingReports = new JSONArray();
                                    new FullAdLoader(FullScreenAdManager.this.activity, FullScreenAdManager.this.siteId).loadAd();
                                }

                                @Override
                                public void onVideoPlayError(int code, int extra) {
                                    FullScreenAdManager.this.pendingReports = new JSONArray();
                                    if (FullScreenAdManager.this.ksFullScreenAd != null) {
                                        FullScreenAdManager.this.ksFullScreenAd = null;
                                    }
                                    FullScreenAdManager.this.loadedType = 0;
                                    new FullAdLoader(FullScreenAdManager.this.activity, FullScreenAdManager.this.siteId).loadAd();
                                    FullScreenAdManager.this.callback.onFailed(FullScreenAdManager.this.ksType, "快手全屏视频展示出错！");
                                }

                                @Override
                                public void onAdClicked() {
                                    FullScreenAdManager.this.callback.onClick();
                                    new AdApi().notifyAdClicked(FullScreenAdManager.this.activity, FullScreenAdManager.this.ksReqId);
                                }

                                @Override
                                public void onSkippedVideo() {
                                    FullScreenAdManager.this.callback.onVideoSkip();
                                    if (FullScreenAdManager.this.ksFullScreenAd != null) {
                                        FullScreenAdManager.this.ksFullScreenAd = null;
                                    }
                                }

                                @Override
                                public void onVideoPlayEnd() {
                                    new AdApi().notifyAdWatched(FullScreenAdManager.this.activity, FullScreenAdManager.this.ksReqId);
                                    FullScreenAdManager.this.callback.onVideoComplete();
                                }

                                @Override
                                public void onVideoPlayStart() {
                                    // The impression is reported on play start with the typeId of
                                    // the most recently tried bean.
                                    FullScreenAdManager.this.callback.onVideoStartPlay();
                                    new AdApi().notifyAdShown(FullScreenAdManager.this.activity, FullScreenAdManager.this.config.typeId, FullScreenAdManager.this.ksReqId);
                                }
                            });
                            FullScreenAdManager.this.ksFullScreenAd.showFullScreenVideoAd(FullScreenAdManager.this.activity, null);
                            return;
                        }
                        FullScreenAdManager.this.loadedType = 0;
                        FullScreenAdManager.this.pendingReports = new JSONArray();
                        new FullAdLoader(FullScreenAdManager.this.activity, FullScreenAdManager.this.siteId).loadAd();
                        FullScreenAdManager.this.callback.onFailed(FullScreenAdManager.this.ksType, "快手全屏视频展示出错！");
                        return;
                    case 5:
                        // isLoaded stays false while an AdMob load is still in flight, so calling
                        // show too soon after loadAds fails and restarts loading.
                        if (FullScreenAdManager.this.admobAd == null || !FullScreenAdManager.this.admobAd.isLoaded()) {
                            FullScreenAdManager.this.loadedType = 0;
                            FullScreenAdManager.this.pendingReports = new JSONArray();
                            new FullAdLoader(FullScreenAdManager.this.activity, FullScreenAdManager.this.siteId).loadAd();
                            FullScreenAdManager.this.callback.onFailed(FullScreenAdManager.this.admobType, "admob全屏视频展示出错！");
                            return;
                        }
                        FullScreenAdManager.this.admobAd.show();
                        return;
                    case 6:
                        // Sigmob readiness is asked per placement id of the stored request. A load
                        // error sets sigmobRequest to null, which skips the try and goes straight
                        // to the failure branch after it.
                        if (FullScreenAdManager.this.sigmobRequest != null) {
                            try {
                                if (FullScreenAdManager.this.sigmobAd.isReady(FullScreenAdManager.this.sigmobRequest.getPlacementId())) {
                                    FullScreenAdManager.this.sigmobAd.show(FullScreenAdManager.this.activity, FullScreenAdManager.this.sigmobRequest);
                                    return;
                                }
                                FullScreenAdManager.this.loadedType = 0;
                                FullScreenAdManager.this.pendingReports = new JSONArray();
                                new FullAdLoader(FullScreenAdManager.this.activity, FullScreenAdManager.this.siteId).loadAd();
                                FullScreenAdManager.this.callback.onFailed(FullScreenAdManager.this.sigmobType, "sigmob全屏视频展示出错");
                                return;
                            } catch (Throwable e) {
                                e.printStackTrace();
                                FullScreenAdManager.this.loadedType = 0;
                                FullScreenAdManager.this.pendingReports = new JSONArray();
                                new FullAdLoader(FullScreenAdManager.this.activity, FullScreenAdManager.this.siteId).loadAd();
                                FullScreenAdManager.this.callback.onFailed(FullScreenAdManager.this.sigmobType, "sigmob全屏视频展示出错");
                                return;
                            }
                        }
                        FullScreenAdManager.this.loadedType = 0;
                        FullScreenAdManager.this.pendingReports = new JSONArray();
                        new FullAdLoader(FullScreenAdManager.this.activity, FullScreenAdManager.this.siteId).loadAd();
                        FullScreenAdManager.this.callback.onFailed(FullScreenAdManager.this.sigmobType, "sigmob全屏视频展示出错");
                        return;
                    default:
                        return;
                }
            }
        }
    };
    /**
     * Playback listener shared by every CSJ ad; onFullScreenVideoAdLoad attaches it right after
     * storing the ad in csjFullScreenAd.
     */
    private TTFullScreenVideoAd.FullScreenVideoAdInteractionListener csjListener = new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
        @Override
        public void onAdShow() {
            FullScreenAdManager.this.callback.onVideoStartPlay();
            new AdApi().notifyAdShown(FullScreenAdManager.this.activity, FullScreenAdManager.this.config.typeId, FullScreenAdManager.this.csjReqId);
        }

        @Override
        public void onAdVideoBarClick() {
            FullScreenAdManager.this.callback.onClick();
            new AdApi().notifyAdClicked(FullScreenAdManager.this.activity, FullScreenAdManager.this.csjReqId);
        }

        @Override
        public void onAdClose() {
            FullScreenAdManager.this.callback.onClose();
            if (FullScreenAdManager.this.csjFullScreenAd != null) {
                FullScreenAdManager.this.csjFullScreenAd = null;
            }
            FullScreenAdManager.this.loadedType = 0;
            FullScreenAdManager.this.pendingReports = new JSONArray();
            new FullAdLoader(FullScreenAdManager.this.activity, FullScreenAdManager.this.siteId).loadAd();
        }

        @Override
        public void onVideoComplete() {
            new AdApi().notifyAdWatched(FullScreenAdManager.this.activity, FullScreenAdManager.this.csjReqId);
            FullScreenAdManager.this.callback.onVideoComplete();
        }

        @Override
        public void onSkippedVideo() {
            FullScreenAdManager.this.callback.onVideoSkip();
            if (FullScreenAdManager.this.csjFullScreenAd != null) {
                FullScreenAdManager.this.csjFullScreenAd = null;
            }
        }
    };
    /**
     * Video events for GDT ads. onADReceive attaches this listener only when the ad's pattern type
     * is 2, so other GDT patterns never produce start or complete callbacks.
     */
    public UnifiedInterstitialMediaListener gdtMediaListener = new UnifiedInterstitialMediaListener() {
        @Override
        public void onVideoComplete() {
            FullScreenAdManager.this.callback.onVideoComplete();
        }

        @Override
        public void onVideoError(AdError error) {
            // Here onFailed gets GDT's own error code as its first argument, not the gdtType
            // number the other paths pass.
            FullScreenAdManager.this.callback.onFailed(error.getErrorCode(), error.getErrorMsg());
        }

        @Override
        public void onVideoInit() {
        }

        @Override
        public void onVideoLoading() {
        }

        @Override
        public void onVideoPageClose() {
        }

        @Override
        public void onVideoPageOpen() {
        }

        @Override
        public void onVideoPause() {
        }

        @Override
        public void onVideoReady(long l) {
        }

        @Override
        public void onVideoStart() {
            FullScreenAdManager.this.callback.onVideoStartPlay();
            new AdApi().notifyAdShown(FullScreenAdManager.this.activity, FullScreenAdManager.this.config.typeId, FullScreenAdManager.this.gdtReqId);
        }
    };
    /**
     * Site id handed to each FullAdLoader started after a close or show failure; it starts out empty
     * and every show overwrites it.
     */
    private String siteId = "";
    private Activity activity;
    /**
     * Load records of the current waterfall, each an object with sourceId, state "1" for loaded or
     * "0" for failed, and reqId. Failures pile up across the chain and are uploaded together with
     * the first success or when the list runs out; the array is then replaced with a new empty
     * one.
     */
    JSONArray pendingReports;

    /**
     * Every SDK call and AdApi report uses the activity given here; pendingReports starts empty.
     */
    public FullScreenAdManager(Activity act) {
        this.activity = act;
        this.pendingReports = new JSONArray();
    }

    /**
     * Any earlier GDT ad is closed and destroyed first, so only one GDT interstitial is alive at a
     * time. The returned object is also stored in gdtAd, which the listener methods read.
     */
    private UnifiedInterstitialAD createGdtAd(String posId, final String sourceId) {
        if (this.gdtAd != null) {
            this.gdtAd.close();
            this.gdtAd.destroy();
            this.gdtAd = null;
        }
        this.gdtAd = new UnifiedInterstitialAD(this.activity, posId, new UnifiedInterstitialADListener() {
            @Override
            public void onADReceive() {
                Logger.error("gdt全屏加载成功");
                // Only pattern type 2 gets the media listener, which is where start, complete and
                // video error events come from.
                if (FullScreenAdManager.this.gdtAd.getAdPatternType() == 2) {
                    FullScreenAdManager.this.gdtAd.setMediaListener(FullScreenAdManager.this.gdtMediaListener);
                }
                // Setting loadedType to 2 is what lets case 2 of the handler show this ad.
                FullScreenAdManager.this.loadedType = FullScreenAdManager.this.gdtType;
                try {
                    JSONObject jo = new JSONObject();
                    jo.put("sourceId", sourceId);
                    jo.put("state", "1");
                    jo.put("reqId", FullScreenAdManager.this.gdtReqId);
                    FullScreenAdManager.this.pendingReports.put(jo);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // adIndex is reset before the upload. The uploaded array holds the records of the
                // sources that failed before this one plus this success; for example, two records
                // when the first bean failed and GDT was second.
                FullScreenAdManager.this.adIndex = 0;
                new AdApi().uploadAdList(FullScreenAdManager.this.activity, FullScreenAdManager.this.pendingReports, FullScreenAdManager.this.listId);
                FullScreenAdManager.this.pendingReports = new JSONArray();
            }

            @Override
            public void onVideoCached() {
            }

            @Override
            public void onADOpened() {
            }

            @Override
            public void onADExposure() {
            }

            @Override
            public void onADClicked() {
                FullScreenAdManager.this.callback.onClick();
                new AdApi().notifyAdClicked(FullScreenAdManager.this.activity, FullScreenAdManager.this.gdtReqId);
            }

            @Override
            public void onADLeftApplication() {
            }

            @Override
            public void onADClosed() {
                if (FullScreenAdManager.this.gdtAd != null) {
                    FullScreenAdManager.this.gdtAd.close();
                    FullScreenAdManager.this.gdtAd.destroy();
                    FullScreenAdManager.this.gdtAd = null;
                }
                new AdApi().notifyAdWatched(FullScreenAdManager.this.activity, FullScreenAdManager.this.gdtReqId);
                FullScreenAdManager.this.loadedType = 0;
                FullScreenAdManager.this.pendingReports = new JSONArray();
                new FullAdLoader(FullScreenAdManager.this.activity, FullScreenAdManager.this.siteId).loadAd();
                FullScreenAdManager.this.callback.onClose();
            }

            @Override
            public void onNoAD(AdError adError) {
                Logger.error("gdt,adError" + adError.getErrorCode() + "," + adError.getErrorMsg());
                try {
                    JSONObject jo = new JSONObject();
                    jo.put("sourceId", sourceId);
                    jo.put("state", "0");
                    jo.put("reqId", FullScreenAdManager.this.gdtReqId);
                    FullScreenAdManager.this.pendingReports.put(jo);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                FullScreenAdManager.this.adIndex++;
                FullScreenAdManager.this.loadAds(FullScreenAdManager.this.adList, FullScreenAdManager.this.listId);
            }
        });
        return this.gdtAd;
    }

    /**
     * Loads a Mintegral interstitial video for the given unit id; load success and failure, show,
     * click, completion and close all arrive on the listener set here.
     */
    public void loadMintegralAd(String positionId, String sourceId) {
        try {
            // The receiver is registered only once per manager, so later Mintegral loads reuse it.
            if (this.netStateReceiver == null) {
                this.netStateReceiver = new NetStateOnReceive();
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                this.activity.getApplicationContext().registerReceiver(this.netStateReceiver, intentFilter);
            }
            // Each load replaces the previous handler, so case 3 of the handler always checks the
            // latest request.
            this.mintegralHandler = new MTGInterstitialVideoHandler(this.activity, "", positionId);
            this.mintegralHandler.setInterstitialVideoListener(new InterstitialVideoListener() {
                @Override
                public void onAdShow() {
                    FullScreenAdManager.this.callback.onVideoStartPlay();
                    new AdApi().notifyAdShown(FullScreenAdManager.this.activity, FullScreenAdManager.this.config.typeId, FullScreenAdManager.this.mintegralReqId);
                }

                @Override
                public void onVideoAdClicked(String s, String s1) {
                    FullScreenAdManager.this.callback.onClick();
                    new AdApi().notifyAdClicked(FullScreenAdManager.this.activity, FullScreenAdManager.this.mintegralReqId);
                }

                @Override
                public void onVideoComplete(String s, String s1) {
                    new AdApi().notifyAdWatched(FullScreenAdManager.this.activity, FullScreenAdManager.this.mintegralReqId);
                    FullScreenAdManager.this.callback.onVideoComplete();
                }

                @Override
                public void onAdCloseWithIVReward(boolean b, int i) {
                }

                @Override
                public void onEndcardShow(String s, String s1) {
                }

                // onLoadSuccess, not onVideoLoadSuccess, marks the Mintegral ad as ready and
                // closes the batch with a state "1" record.
                @Override
                public void onLoadSuccess(String s, String s1) {
                    FullScreenAdManager.this.loadedType = FullScreenAdManager.this.mintegralType;
                    try {
                        JSONObject jo = new JSONObject();
                        jo.put("sourceId", sourceId);
                        jo.put("state", "1");
                        jo.put("reqId", FullScreenAdManager.this.mintegralReqId);
                        FullScreenAdManager.this.pendingReports.put(jo);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    new AdApi().uploadAdList(FullScreenAdManager.this.activity, FullScreenAdManager.this.pendingReports, FullScreenAdManager.this.listId);
                    FullScreenAdManager.this.pendingReports = new JSONArray();
                    FullScreenAdManager.this.adIndex = 0;
                }

                @Override
                public void onVideoLoadSuccess(String s, String s1) {
                }

                @Override
                public void onVideoLoadFail(String s) {
                    Logger.error("MTG:" + s);
                    try {
                        JSONObject jo = new JSONObject();
                        jo.put("sourceId", sourceId);
                        jo.put("state", "0");
                        jo.put("reqId", FullScreenAdManager.this.mintegralReqId);
                        FullScreenAdManager.this.pendingReports.put(jo);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    FullScreenAdManager.this.adIndex++;
                    FullScreenAdManager.this.loadAds(FullScreenAdManager.this.adList, FullScreenAdManager.this.listId);
                }

                @Override
                public void onShowFail(String s) {
                    FullScreenAdManager.this.callback.onFailed(FullScreenAdManager.this.mintegralType, s);
                    if (FullScreenAdManager.this.mintegralHandler != null) {
                        FullScreenAdManager.this.mintegralHandler = null;
                    }
                    FullScreenAdManager.this.loadedType = 0;
                    FullScreenAdManager.this.pendingReports = new JSONArray();
                    new FullAdLoader(FullScreenAdManager.this.activity, FullScreenAdManager.this.siteId).loadAd();
                }

                @Override
                public void onAdClose(boolean b) {
                    FullScreenAdManager.this.callback.onClose();
                    if (FullScreenAdManager.this.mintegralHandler != null) {
                        FullScreenAdManager.this.mintegralHandler = null;
                    }
                    FullScreenAdManager.this.loadedType = 0;
                    FullScreenAdManager.this.pendingReports = new JSONArray();
                    new FullAdLoader(FullScreenAdManager.this.activity, FullScreenAdManager.this.siteId).loadAd();
                }
            });
            if (this.mintegralHandler != null) {
                this.mintegralHandler.load();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads a CSJ full-screen video for code id posId; the TTAdManager comes from TtAdHelper and
     * a new TTAdNative is made for each load.
     */
    public void loadCsjAd(String posId, final String sourceId) {
        this.csjAdManager = TtAdHelper.getAdManager();
        this.csjAdNative = this.csjAdManager.createAdNative(this.activity);
        // The slot asks for deep links, 1080 by 1920 images, a 500 by 500 express view and
        // orientation 1.
        AdSlot adSlot = new AdSlot.Builder().setCodeId(posId).setSupportDeepLink(true).setImageAcceptedSize(1080, 1920).setExpressViewAcceptedSize(500.0f, 500.0f).setOrientation(1).build();
        this.csjAdNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int i, String s) {
                Logger.error("csjfull===>" + i + "," + s);
                if (FullScreenAdManager.this.csjFullScreenAd != null) {
                    FullScreenAdManager.this.csjFullScreenAd = null;
                }
                try {
                    JSONObject jo = new JSONObject();
                    jo.put("sourceId", sourceId);
                    jo.put("state", "0");
                    jo.put("reqId", FullScreenAdManager.this.csjReqId);
                    FullScreenAdManager.this.pendingReports.put(jo);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                FullScreenAdManager.this.adIndex++;
                FullScreenAdManager.this.loadAds(FullScreenAdManager.this.adList, FullScreenAdManager.this.listId);
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ttFullScreenVideoAd) {
                Logger.error("穿山甲全屏成功");
                if (FullScreenAdManager.this.csjFullScreenAd != null) {
                    FullScreenAdManager.this.csjFullScreenAd = null;
                }
                FullScreenAdManager.this.loadedType = FullScreenAdManager.this.csjType;
                Logger.error("type:" + FullScreenAdManager.this.loadedType);
                try {
                    JSONObject jo = new JSONObject();
                    jo.put("sourceId", sourceId);
                    jo.put("state", "1");
                    jo.put("reqId", FullScreenAdManager.this.csjReqId);
                    FullScreenAdManager.this.pendingReports.put(jo);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                new AdApi().uploadAdList(FullScreenAdManager.this.activity, FullScreenAdManager.this.pendingReports, FullScreenAdManager.this.listId);
                FullScreenAdManager.this.pendingReports = new JSONArray();
                FullScreenAdManager.this.adIndex = 0;
                FullScreenAdManager.this.csjFullScreenAd = ttFullScreenVideoAd;
                FullScreenAdManager.this.csjFullScreenAd.setFullScreenVideoAdInteractionListener(FullScreenAdManager.this.csjListener);
            }

            @Override
            public void onFullScreenVideoCached() {
            }
        });
    }

    /**
     * Loads a Sigmob full-screen video through the SDK's shared instance. The listener is replaced
     * on every call, so only the latest load's sourceId and placement id reach reports and
     * reloads.
     */
    public void loadSigmobAd(final String placementId, final String sourceId) {
        this.sigmobAd = WindFullScreenVideoAd.sharedInstance();
        this.sigmobAd.setWindFullScreenVideoAdListener(new WindFullScreenVideoAdListener() {
            @Override
            public void onFullScreenVideoAdLoadSuccess(String s) {
                Logger.error("sigmob全屏视频广告缓存加载成功");
            }

            @Override
            public void onFullScreenVideoAdPreLoadFail(String s) {
                Logger.error("sigmob全屏视频广告数据返回失败");
            }

            // Preload success, not load success, marks the Sigmob ad as ready; the load-success
            // callback only logs.
            @Override
            public void onFullScreenVideoAdPreLoadSuccess(String s) {
                FullScreenAdManager.this.loadedType = FullScreenAdManager.this.sigmobType;
                try {
                    JSONObject jo = new JSONObject();
                    jo.put("sourceId", sourceId);
                    jo.put("state", "1");
                    jo.put("reqId", FullScreenAdManager.this.sigmobReqId);
                    FullScreenAdManager.this.pendingReports.put(jo);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                new AdApi().uploadAdList(FullScreenAdManager.this.activity, FullScreenAdManager.this.pendingReports, FullScreenAdManager.this.listId);
                FullScreenAdManager.this.pendingReports = new JSONArray();
                FullScreenAdManager.this.adIndex = 0;
            }

            @Override
            public void onFullScreenVideoAdLoadError(WindAdError windAdError, String s) {
                Logger.error("sigmobfull:" + windAdError.getErrorCode() + ", " + windAdError.getMessage());
                FullScreenAdManager.this.sigmobRequest = null;
                try {
                    JSONObject jo = new JSONObject();
                    jo.put("sourceId", sourceId);
                    jo.put("state", "0");
                    jo.put("reqId", FullScreenAdManager.this.sigmobReqId);
                    FullScreenAdManager.this.pendingReports.put(jo);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                FullScreenAdManager.this.adIndex++;
                FullScreenAdManager.this.loadAds(FullScreenAdManager.this.adList, FullScreenAdManager.this.listId);
            }

            @Override
            public void onFullScreenVideoAdPlayStart(String s) {
                FullScreenAdManager.this.callback.onVideoStartPlay();
                new AdApi().notifyAdShown(FullScreenAdManager.this.activity, FullScreenAdManager.this.config.typeId, FullScreenAdManager.this.sigmobReqId);
            }

            @Override
            public void onFullScreenVideoAdPlayEnd(String s) {
                new AdApi().notifyAdWatched(FullScreenAdManager.this.activity, FullScreenAdManager.this.sigmobReqId);
                FullScreenAdManager.this.callback.onVideoComplete();
            }

            @Override
            public void onFullScreenVideoAdClicked(String s) {
                new AdApi().notifyAdClicked(FullScreenAdManager.this.activity, FullScreenAdManager.this.sigmobReqId);
                FullScreenAdManager.this.callback.onClick();
            }

            @Override
            public void onFullScreenVideoAdClosed(String s) {
                FullScreenAdManager.this.callback.onClose();
                if (FullScreenAdManager.this.sigmobAd != null) {
                    FullScreenAdManager.this.sigmobAd = null;
                }
                FullScreenAdManager.this.loadedType = 0;
                FullScreenAdManager.this.pendingReports = new JSONArray();
                new FullAdLoader(FullScreenAdManager.this.activity, FullScreenAdManager.this.siteId).loadAd();
            }

            @Override
            public void onFullScreenVideoAdPlayError(WindAdError windAdError, String s) {
                FullScreenAdManager.this.pendingReports = new JSONArray();
                FullScreenAdManager.this.loadedType = 0;
                new FullAdLoader(FullScreenAdManager.this.activity, FullScreenAdManager.this.siteId).loadAd();
                FullScreenAdManager.this.callback.onFailed(FullScreenAdManager.this.sigmobType, windAdError.getMessage());
            }
        });
        // The request is kept so that case 6 of the handler can check readiness and show with the
        // same placement id.
        this.sigmobRequest = new WindFullScreenAdRequest(placementId, "", null);
        this.sigmobAd.loadAd(this.sigmobRequest);
    }

    /**
     * Creates a fresh AdMob interstitial for each load; loadAds calls this through runOnUiThread.
     */
    public void loadAdmobAd(final String posId, final String sourceId) {
        this.admobAd = new InterstitialAd(this.activity);
        this.admobAd.setAdUnitId(posId);
        this.admobAd.loadAd(new AdRequest.Builder().build());
        this.admobAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Setting loadedType to 5 lets case 5 of the handler show the ad, as long as
                // isLoaded is still true then.
                FullScreenAdManager.this.loadedType = FullScreenAdManager.this.admobType;
                Logger.error("type:" + FullScreenAdManager.this.loadedType);
                try {
                    JSONObject jo = new JSONObject();
                    jo.put("sourceId", sourceId);
                    jo.put("state", "1");
                    jo.put("reqId", FullScreenAdManager.this.admobReqId);
                    FullScreenAdManager.this.pendingReports.put(jo);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                new AdApi().uploadAdList(FullScreenAdManager.this.activity, FullScreenAdManager.this.pendingReports, FullScreenAdManager.this.listId);
                FullScreenAdManager.this.pendingReports = new JSONArray();
                FullScreenAdManager.this.adIndex = 0;
            }

            @Override
            public void onAdClosed() {
                if (FullScreenAdManager.this.admobAd != null) {
                    FullScreenAdManager.this.admobAd = null;
                }
                new AdApi().notifyAdWatched(FullScreenAdManager.this.activity, FullScreenAdManager.this.admobReqId);
                FullScreenAdManager.this.loadedType = 0;
                FullScreenAdManager.this.pendingReports = new JSONArray();
                new FullAdLoader(FullScreenAdManager.this.activity, FullScreenAdManager.this.siteId).loadAd();
                FullScreenAdManager.this.callback.onVideoComplete();
                FullScreenAdManager.this.callback.onClose();
            }

            @Override
            public void onAdOpened() {
                FullScreenAdManager.this.callback.onVideoStartPlay();
                new AdApi().notifyAdShown(FullScreenAdManager.this.activity, FullScreenAdManager.this.config.typeId, FullScreenAdManager.this.admobReqId);
            }

            @Override
            public void onAdFailedToLoad(int i) {
                Logger.error("admob,onfullAdFailedToLoadfull" + i);
                FullScreenAdManager.this.admobAd = null;
                try {
                    JSONObject jo = new JSONObject();
                    jo.put("sourceId", sourceId);
                    jo.put("state", "0");
                    jo.put("reqId", FullScreenAdManager.this.admobReqId);
                    FullScreenAdManager.this.pendingReports.put(jo);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                FullScreenAdManager.this.adIndex++;
                FullScreenAdManager.this.loadAds(FullScreenAdManager.this.adList, FullScreenAdManager.this.listId);
            }

            @Override
            public void onAdClicked() {
                FullScreenAdManager.this.callback.onClick();
                new AdApi().notifyAdClicked(FullScreenAdManager.this.activity, FullScreenAdManager.this.admobReqId);
            }

            @Override
            public void onAdLeftApplication() {
            }
        });
    }

    /**
     * The KS position id must be a decimal number. Long.parseLong throws NumberFormatException
     * otherwise, before any request is made and before any record is added.
     */
    public void loadKsAd(String positionId, final String sourceId) {
        AdScene scene = new AdScene(Long.parseLong(positionId));
        KsAdSDK.getAdManager().loadFullScreenVideoAd(scene, new IAdRequestManager.FullScreenVideoAdListener() {
            @Override
            public void onError(int i, String s) {
                Logger.error("ks,onErrorfull" + i + "," + s);
                try {
                    JSONObject jo = new JSONObject();
                    jo.put("sourceId", sourceId);
                    jo.put("state", "0");
                    jo.put("reqId", FullScreenAdManager.this.ksReqId);
                    FullScreenAdManager.this.pendingReports.put(jo);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                FullScreenAdManager.this.adIndex++;
                FullScreenAdManager.this.loadAds(FullScreenAdManager.this.adList, FullScreenAdManager.this.listId);
            }

            @Override
            public void onFullScreenVideoAdLoad(List<KsFullScreenVideoAd> adList) {
                FullScreenAdManager.this.loadedType = FullScreenAdManager.this.ksType;
                try {
                    JSONObject jo = new JSONObject();
                    jo.put("sourceId", sourceId);
                    jo.put("state", "1");
                    jo.put("reqId", FullScreenAdManager.this.ksReqId);
                    FullScreenAdManager.this.pendingReports.put(jo);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                new AdApi().uploadAdList(FullScreenAdManager.this.activity, FullScreenAdManager.this.pendingReports, FullScreenAdManager.this.listId);
                FullScreenAdManager.this.pendingReports = new JSONArray();
                FullScreenAdManager.this.adIndex = 0;

                // Only the first returned ad is kept.
                if (adList != null && adList.size() > 0) {
                    FullScreenAdManager.this.ksFullScreenAd = adList.get(0);
                }
            }
        });
    }

    /**
     * Lazy singleton; the activity argument replaces the one the instance holds.
     */
    public static FullScreenAdManager getInstance(Activity activity) {
        if (instance == null) {
            instance = new FullScreenAdManager(activity);
        }
        instance.activity = activity;
        return instance;
    }

    /**
     * Tries the bean at adIndex. A loader's asynchronous failure callback increments adIndex and
     * calls back in, so one call walks the list until a success or the end. Example: for [csj,
     * gdt, ks], if csj fails and gdt loads, pendingReports reaches two records, "0" for csj and
     * "1" for gdt; gdt's receive callback uploads them, sets adIndex back to 0 and loadedType to 2,
     * and ks is never tried.
     */
    public void loadAds(final List<FullADBean> adList, String listId) {
        this.adList = adList;
        this.listId = listId;
        Logger.error("full index:" + this.adIndex);
        Logger.error("full list:" + adList.size());
        if (adList.size() > this.adIndex) {
            final FullADBean bean = adList.get(this.adIndex);
            // The typeId of the bean being tried is written into the shared config, so impressions
            // report the typeId of the most recently tried bean.
            this.config.typeId = bean.getTypeId();
            Logger.error("typeId:" + bean.getAdPlatform());
            // Platform strings must match exactly. A bean with any other platform starts no load
            // and no callback, so the waterfall stops there with adIndex unchanged.
            if (bean.getAdPlatform().equals("csj")) {
                Logger.error("csjreq:" + this.csjReqId);
                this.csjReqId = bean.getReqId();
                loadCsjAd(bean.getCodeSite(), bean.getSourceId());
            } else if (bean.getAdPlatform().equals("mintegral")) {
                this.mintegralReqId = bean.getReqId();
                loadMintegralAd(bean.getCodeSite(), bean.getSourceId());
            } else if (bean.getAdPlatform().equals("ks")) {
                this.ksReqId = bean.getReqId();
                loadKsAd(bean.getCodeSite(), bean.getSourceId());
            } else if (bean.getAdPlatform().equals("admob")) {
                this.admobReqId = bean.getReqId();
                // AdMob is created and loaded on the UI thread; the other networks load on the
                // calling thread.
                this.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        FullScreenAdManager.this.loadAdmobAd(bean.getCodeSite(), bean.getSourceId());
                    }
                });
            } else if (bean.getAdPlatform().equals("sigmob")) {
                this.sigmobReqId = bean.getReqId();
                loadSigmobAd(bean.getCodeSite(), bean.getSourceId());
            } else if (bean.getAdPlatform().equals("gdt")) {
                this.gdtReqId = bean.getReqId();
                loadGdtAd(bean.getCodeSite(), bean.getSourceId());
            }
        } else {
            // Past the end of the list, every source has failed; for example, three beans leave
            // three "0" records. The batch is uploaded, loadedType is 0 and adIndex resets, so the
            // next loadAds starts again at the first bean.
            Logger.error("index:" + this.adIndex);
            new AdApi().uploadAdList(this.activity, this.pendingReports, this.listId);
            this.pendingReports = new JSONArray();
            this.loadedType = 0;
            this.adIndex = 0;
        }
    }

    /**
     * Builds, configures and requests a GDT full-screen ad; the result arrives in onADReceive or
     * onNoAD.
     */
    public void loadGdtAd(String posId, String sourceId) {
        this.gdtAd = createGdtAd(posId, sourceId);
        configureGdtAd(this.gdtAd);
        this.gdtAd.loadFullScreenAD();
    }

    /**
     * Applies a 5 to 30 second video length range and play policy 1 before loadFullScreenAD is
     * called.
     */
    private void configureGdtAd(UnifiedInterstitialAD ad) {
        VideoOption videoOption = new VideoOption.Builder().build();
        ad.setVideoOption(videoOption);
        ad.setMaxVideoDuration(30);
        ad.setMinVideoDuration(5);
        ad.setVideoPlayPolicy(1);
    }

    /**
     * Loads nothing itself. It shows whatever the last waterfall left in loadedType; if nothing is
     * ready, it reports failure and starts a FullAdLoader with this site id. The callback given here
     * receives events for this display and for later loads and displays until the next show
     * replaces it.
     */
    public void show(String siteId, HgVideoCallback callback) {
        this.callback = callback;
        this.siteId = siteId;
        // The show is posted to the handler rather than run directly, so it runs on the handler's
        // Looper thread after the current message.
        this.handler.sendEmptyMessage(2);
    }
}
