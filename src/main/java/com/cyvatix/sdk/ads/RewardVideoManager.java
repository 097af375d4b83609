/*
 * Loads rewarded-video ads through an ordered list of ad sources and plays whichever one loaded.
 * loadNext walks adList from currentIndex and picks a per-network load method from each bean's
 * platform string. A load failure adds a state "0" entry to reportArray, bumps currentIndex and
 * calls loadNext again. A success adds a state "1" entry, uploads reportArray with the list id,
 * resets the index and puts that network's type code into state. show stores the callback and slot
 * id and posts message 2 to handler, which switches on state to play the held ad or to report
 * failure and start a new RewardAdLoader. Playback listeners forward events to the HgVideoCallback
 * and report show, click and completion through AdApi, using the request id saved for that
 * network.
 */
package com.cyvatix.sdk.ads;

import android.app.Activity;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.cyvatix.sdk.api.AdApi;
import com.cyvatix.sdk.facade.SdkManager;
import com.cyvatix.sdk.log.Logger;
import com.cyvatix.sdk.ad.source.RewardAdLoader;
import com.cyvatix.sdk.inner.base.AdBaseConfig;
import com.cyvatix.sdk.inner.bean.RewardADBean;
import com.cyvatix.sdk.inner.callback.HgVideoCallback;
import com.cyvatix.sdk.inner.utils.AppUtils;
import com.kwad.sdk.KsAdSDK;
import com.kwad.sdk.export.i.IAdRequestManager;
import com.kwad.sdk.export.i.KsRewardVideoAd;
import com.kwad.sdk.protocol.model.AdScene;
import com.mintegral.msdk.out.MTGRewardVideoHandler;
import com.mintegral.msdk.out.RewardVideoListener;
import com.mintegral.msdk.videocommon.download.NetStateOnReceive;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;
import com.sigmob.windad.WindAdError;
import com.sigmob.windad.rewardedVideo.WindRewardAdRequest;
import com.sigmob.windad.rewardedVideo.WindRewardInfo;
import com.sigmob.windad.rewardedVideo.WindRewardedVideoAd;
import com.sigmob.windad.rewardedVideo.WindRewardedVideoAdListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Normally reached through getInstance. All load and show progress lives in the mutable instance
 * fields below, shared between the load callbacks, loadNext and the handler.
 */
public class RewardVideoManager {
    /**
     * Ordered sources for the current load chain. loadNext replaces this list on every call,
     * including its own recursive calls from failure callbacks.
     */
    public List<RewardADBean> adList = new ArrayList<>();
    /**
     * Index in adList of the source being tried. Each load failure adds one, and a success or an
     * exhausted list sets it back to 0. Example: with three sources where the first two fail, the
     * index goes 0, 1, 2; the third loads and it returns to 0.
     */
    public int currentIndex = 0;

    /**
     * 数据统计相关
     */
    AdBaseConfig config;
    /**
     * Request ids of the beans last dispatched to each network, assigned by loadNext just before
     * the matching load call. They are put into the load report entries and passed to reportShow,
     * reportClick and reportComplete.
     */
    private String csjReqId;
    private String gdtReqId;
    private String mtgReqId;
    private String ksReqId;
    private String admobReqId;
    private String sigmobReqId;
    /**
     * List id from the latest loadNext call, sent along with every uploadAdList.
     */
    private String listId;
    /**
     * Collects one JSON object per load attempt with sourceId, state ("1" loaded, "0" failed) and
     * reqId. It is uploaded and replaced when a source loads or the list runs out, and discarded
     * on show failures and in reportComplete.
     */
    JSONArray reportArray;

    /**
     * Assigned only by show; every playback listener and every handler failure branch reports
     * through it.
     */
    private HgVideoCallback callback;
    private Activity activity;

    /**
     * These codes are the values that state takes, and they are passed to onFailed to say which
     * network failed.
     */
    public int csjType = 1; //穿山甲
    public int gdtType = 2; //广点通
    public int mtgType = 3; //mintegral
    public int ksType = 4; //快手
    public int admobType = 5; //Admob
    public int sigmobType = 6; //Sigmob

    /**
     * Read by handler to choose which held ad to play. Load successes set it to a type code;
     * close, error and failure paths set it back to 0.
     */
    public int state = 0;  //已加载待播放的广告平台，0:无，1:穿山甲，2:广点通，3：mintegral,4:快手,5:admob,6:sigmob
    private static RewardVideoManager instance;

    /**
     * Only the first call builds the instance; every call points it at the activity it passes, so
     * a finished activity does not stay in use.
     */
    public static RewardVideoManager getInstance(Activity activity) {
        if (instance == null) {
            instance = new RewardVideoManager(activity);
        }
        instance.activity = activity;
        return instance;
    }


    /**
     * Keeps the activity for every SDK call, takes the shared config from SdkManager and starts
     * with an empty report array.
     */
    public RewardVideoManager(Activity activity) {
        this.activity = activity;
        // config.typeId is overwritten by loadNext for each bean and read by reportShow when an ad
        // starts playing.
        config = SdkManager.getInstance().getConfig();
        reportArray = new JSONArray();
    }

    //-------------------穿山甲 start----------------------
    private TTAdManager csjAdManager;
    private TTAdNative csjAdNative;
    private TTRewardVideoAd csjAd;

    public void loadCsj(String codeSite, final String sourceId) {
        //创建TTAdNative对象,用于调用广告请求接口
        csjAdManager = TtAdHelper.getAdManager();
        // A fresh TTAdNative is created on each load from the shared TTAdManager.
        csjAdNative = csjAdManager.createAdNative(activity);
        //创建广告请求参数AdSlot,具体参数含义参考文档
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeSite) //广告位id
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920) //这个参数设置即可，不影响模板广告的size
                .setRewardName("金币").setRewardAmount(1)  //奖励的名称//奖励数量
                .setUserID("")   //用户id
                .setExpressViewAcceptedSize(500, 500) //期望模板广告view的size,单位dp
                .setUserID(AppUtils.getUserId(activity))//用户id,必传参数
                .setOrientation(1) //必填参数，期望视频的播放方向
                .build();
        // The result arrives asynchronously through this listener. Only one of onError or
        // onRewardVideoAdLoad moves the chain forward.
        csjAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int i, String s) {
                // Load failure: records a "0" entry, then moves to the next source.
                Logger.error("CSJ===>" + i + "," + s);
                try {
                    JSONObject j = new JSONObject();
                    j.put("sourceId", sourceId);
                    j.put("state", "0");
                    j.put("reqId", csjReqId);
                    reportArray.put(j);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The index is raised before loadNext so that loadNext picks the following bean.
                // Once it reaches the list size, loadNext takes its upload-and-reset branch
                // instead.
                currentIndex = currentIndex + 1;
                loadNext(adList, listId);
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {
                try {
                    JSONObject j = new JSONObject();
                    j.put("sourceId", sourceId);
                    j.put("state", "1");
                    j.put("reqId", csjReqId);
                    reportArray.put(j);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Success path: the upload carries this success plus every failure recorded
                // earlier in the same chain. The array and index are then reset for the next
                // chain.
                AdApi adApi = new AdApi();
                adApi.uploadAdList(activity, reportArray, listId);
                reportArray = new JSONArray();
                currentIndex = 0;
                csjAd = ttRewardVideoAd;
                // Listeners are attached here at load time, so handler case 1 only needs to call
                // showRewardVideoAd.
                csjAd.setRewardAdInteractionListener(csjInteractionListener);
                csjAd.setDownloadListener(downloadListener);
                state = csjType;
            }

            @Override
            public void onRewardVideoCached() {

            }
        });
    }

    /**
     * 穿山甲回调
     */
    TTRewardVideoAd.RewardAdInteractionListener csjInteractionListener = new TTRewardVideoAd.RewardAdInteractionListener() {
        // Playback events for the csj ad, attached in onRewardVideoAdLoad.
        @Override
        public void onAdShow() {
            callback.onVideoStartPlay();
            // config.typeId holds the type of the last bean dispatched by loadNext.
            reportShow(config.typeId, csjReqId);
        }

        @Override
        public void onAdVideoBarClick() {
            callback.onClick();
            reportClick(csjReqId);
        }

        @Override
        public void onAdClose() {
            // After a close the held ad is dropped and state returns to 0, so a show before the
            // new RewardAdLoader finishes goes to handler case 0. The reload uses the slotId from
            // the latest show call.
            callback.onClose();
            state = 0;
            if (csjAd != null){
                csjAd = null;
            }
            new RewardAdLoader(activity, slotId).loadAd();

        }

        @Override
        public void onRewardVerify(boolean b, int i, String s) {

        }

        @Override
        public void onVideoComplete() {
            // reportComplete also discards any pending report entries.
            reportComplete(csjReqId);
            callback.onVideoComplete();
        }

        @Override
        public void onVideoError() {
            // A playback error is treated like a failed show: notify, drop the ad, clear state and
            // reports, then reload.
            callback.onFailed(csjType, "播放视频出错");
            if (csjAd != null) {
                csjAd = null;
            }
            state = 0;
            reportArray = new JSONArray();
            new RewardAdLoader(activity, slotId).loadAd();
        }

        @Override
        public void onSkippedVideo() {
            // Drops csjAd without changing state. A later show while state is still 1 then reaches
            // the null branch of handler case 1, which reports failure and reloads.
            callback.onVideoSkip();
            if (csjAd != null) {
                csjAd = null;
            }
        }
    };

    /**
     * Only tracks whether an app download is in progress through the downloading flag. The pause,
     * fail, finish and install events take no action.
     */
    TTAppDownloadListener downloadListener = new TTAppDownloadListener() {
        @Override
        public void onIdle() {
            downloading = false;
        }

        @Override
        public void onDownloadActive(long l, long l1, String s, String s1) {
            // Progress events repeat while a download runs. Once the flag is set, further ones
            // return at once.
            if (downloading)
                return;
            downloading = true;
        }

        @Override
        public void onDownloadPaused(long l, long l1, String s, String s1) {
        }

        @Override
        public void onDownloadFailed(long l, long l1, String s, String s1) {
        }

        @Override
        public void onDownloadFinished(long l, String s, String s1) {
        }

        @Override
        public void onInstalled(String s, String s1) {
        }
    };

    /**
     * Set by onDownloadActive and cleared by onIdle.
     */
    private boolean downloading = false;


    //------------------------穿山甲 end --------------------------------------//


    //------------------------广点通 start---------------------------------------
    private RewardVideoAD gdtAd;
    /**
     * Set true just before showAD in handler case 2 and false on that case's failure branches.
     */
    private boolean gdtShowing;

    /**
     * Builds a new RewardVideoAD for each attempt. loadAD starts the request, and its result
     * arrives through the listener.
     */
    public void loadGdt(String codeSite, final String sourceId) {
        gdtAd = new RewardVideoAD(activity, codeSite, new RewardVideoADListener() {
            @Override
            public void onADLoad() {
                try {
                    JSONObject j = new JSONObject();
                    j.put("sourceId", sourceId);
                    j.put("state", "1");
                    j.put("reqId", gdtReqId);
                    reportArray.put(j);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                AdApi adApi = new AdApi();
                adApi.uploadAdList(activity, reportArray, listId);
                reportArray = new JSONArray();
                currentIndex = 0;
                state = gdtType;
            }

            @Override
            public void onVideoCached() {
            }

            @Override
            public void onADShow() {
                // Start of playback is forwarded and reported with the current config.typeId.
                callback.onVideoStartPlay();
                reportShow(config.typeId, gdtReqId);
            }

            @Override
            public void onADExpose() {
            }

            @Override
            public void onReward() {
            }

            @Override
            public void onADClick() {
                callback.onClick();
                reportClick(gdtReqId);
            }

            @Override
            public void onVideoComplete() {
                // Completion is reported to the server before the caller is told.
                reportComplete(gdtReqId);
                callback.onVideoComplete();
            }

            @Override
            public void onADClose() {
                // Closing releases the ad and state, then starts a reload for the last shown slot.
                callback.onClose();
                if (gdtAd != null) {
                    gdtAd = null;
                }
                state = 0;
                new RewardAdLoader(activity, slotId).loadAd();
            }

            @Override
            public void onError(AdError adError) {
                // Load failure: records a "0" entry and advances to the next source.
                Logger.error("GDT:" + adError.getErrorCode() + "," + adError.getErrorMsg());
                try {
                    JSONObject j = new JSONObject();
                    j.put("sourceId", sourceId);
                    j.put("state", "0");
                    j.put("reqId", gdtReqId);
                    reportArray.put(j);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                currentIndex = currentIndex + 1;
                loadNext(adList, listId);
            }
        }, true);
        gdtAd.loadAD();
    }
    //------------------------广点通 end---------------------------------//

    //------------------------mintegral start---------------------------------//
    private MTGRewardVideoHandler mtgHandler;
    private NetStateOnReceive netReceiver;

    /**
     * Registers the connectivity receiver once on the application context, guarded by netReceiver
     * being null, so repeated loads do not register it again; release unregisters it there, whatever
     * activity the manager holds by then. A new handler is built on every
     * call. Any exception thrown while setting up is printed.
     */
    private void loadMtg(String codeSite, final String sourceId) {
        try {
            if (netReceiver == null) {
                netReceiver = new NetStateOnReceive();
                IntentFilter filter = new IntentFilter();
                filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                activity.getApplicationContext().registerReceiver(netReceiver, filter);
            }
            // A new handler replaces any previous one, so handler case 3 always uses the most
            // recent load.
            mtgHandler = new MTGRewardVideoHandler(activity, "", codeSite);
            RewardVideoListener mtgListener = new RewardVideoListener() {
                @Override
                public void onAdShow() {
                    callback.onVideoStartPlay();
                    reportShow(config.typeId, mtgReqId);
                }

                @Override
                public void onAdClose(boolean b, String s, float v) {
                    // Closing clears the handler reference and state, then reloads for slotId.
                    callback.onClose();
                    if (mtgHandler != null) {
                        mtgHandler = null;
                    }
                    state = 0;
                    new RewardAdLoader(activity, slotId).loadAd();

                }

                @Override
                public void onShowFail(String s) {
                    // A show failure is passed on with the message from the SDK, and the reports
                    // are discarded before the reload.
                    callback.onFailed(mtgType, s);
                    if (mtgHandler != null) {
                        mtgHandler = null;
                    }
                    state = 0;
                    reportArray = new JSONArray();
                    new RewardAdLoader(activity, slotId).loadAd();
                }

                @Override
                public void onVideoAdClicked(String s, String s1) {
                    // Click is forwarded and reported with mtgReqId.
                    callback.onClick();
                    reportClick(mtgReqId);
                }

                @Override
                public void onVideoComplete(String s, String s1) {
                    reportComplete(mtgReqId);
                    callback.onVideoComplete();
                }

                @Override
                public void onEndcardShow(String s, String s1) {
                }

                @Override
                public void onLoadSuccess(String s, String s1) {
                    // Only logs. The ad is counted as loaded only in onVideoLoadSuccess.
                    Logger.error("MTG onLoadSuccess:" + s1);
                }

                @Override
                public void onVideoLoadSuccess(String s, String s1) {
                    // This is where the mintegral source counts as loaded: record, upload, reset,
                    // then set state to mtgType.
                    Logger.error("MTG onVideoLoadSuccess:" + s1);
                    try {
                        JSONObject j = new JSONObject();
                        j.put("sourceId", sourceId);
                        j.put("state", "1");
                        j.put("reqId", mtgReqId);
                        reportArray.put(j);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    AdApi adApi = new AdApi();
                    adApi.uploadAdList(activity, reportArray, listId);
                    reportArray = new JSONArray();
                    currentIndex = 0;
                    state = mtgType;
                }

                @Override
                public void onVideoLoadFail(String s) {
                    // Load failure: records a "0" entry and advances to the next source.
                    Logger.error("MTG errorMsg:" + s);
                    try {
                        JSONObject j = new JSONObject();
                        j.put("sourceId", sourceId);
                        j.put("state", "0");
                        j.put("reqId", mtgReqId);
                        reportArray.put(j);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    currentIndex = currentIndex + 1;
                    loadNext(adList, listId);
                }
            };
            // The listener is set before load so that the load outcome reaches it.
            mtgHandler.setRewardVideoListener(mtgListener);
            mtgHandler.load();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    //------------------------mintegral end---------------------------------//

    //------------------------快手 start---------------------------------//
    private KsRewardVideoAd ksAd;

    /**
     * codeSite must be a decimal long. Long.parseLong throws NumberFormatException for anything
     * else, and the exception propagates out of loadKs and loadNext.
     */
    public void loadKs(String codeSite, final String sourceId) {
        AdScene adScene = new AdScene(Long.parseLong(codeSite));
        KsAdSDK.getAdManager().loadRewardVideoAd(adScene, new IAdRequestManager.RewardVideoAdListener() {
            @Override
            public void onError(int i, String s) {
                Logger.error("KS:" + i + "," + s);
                try {
                    JSONObject j = new JSONObject();
                    j.put("sourceId", sourceId);
                    j.put("state", "0");
                    j.put("reqId", ksReqId);
                    reportArray.put(j);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                currentIndex = currentIndex + 1;
                loadNext(adList, listId);

            }

            @Override
            public void onRewardVideoAdLoad(List<KsRewardVideoAd> list) {
                try {
                    JSONObject j = new JSONObject();
                    j.put("sourceId", sourceId);
                    j.put("state", "1");
                    j.put("reqId", ksReqId);
                    reportArray.put(j);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Upload, reset and state change match the other networks' success path.
                AdApi adApi = new AdApi();
                adApi.uploadAdList(activity, reportArray, listId);
                reportArray = new JSONArray();
                currentIndex = 0;
                if (list != null && list.size() > 0) {
                    ksAd = list.get(0);
                }
                state = ksType;
            }
        });

    }


    //------------------------快手 end---------------------------------//
    //------------------------admob start---------------------------------//
    private RewardedAd admobAd;

    /**
     * loadNext calls this through runOnUiThread. codeSite is used as the RewardedAd unit id, and
     * the callback below drives the chain.
     */
    public void loadAdmob(String codeSite, final String sourceId) {
        admobAd = new RewardedAd(activity, codeSite);
        RewardedAdLoadCallback adLoadCallback = new RewardedAdLoadCallback() {
            @Override
            public void onRewardedAdLoaded() {
                try {
                    JSONObject j = new JSONObject();
                    j.put("sourceId", sourceId);
                    j.put("state", "1");
                    j.put("reqId", admobReqId);
                    reportArray.put(j);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                AdApi adApi = new AdApi();
                adApi.uploadAdList(activity, reportArray, listId);
                reportArray = new JSONArray();
                currentIndex = 0;
                state = admobType;
            }

            @Override
            public void onRewardedAdFailedToLoad(int i) {
                Logger.error("admob:" + i);
                try {
                    JSONObject j = new JSONObject();
                    j.put("sourceId", sourceId);
                    j.put("state", "0");
                    j.put("reqId", admobReqId);
                    reportArray.put(j);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                currentIndex = currentIndex + 1;
                loadNext(adList, listId);
            }
        };
        // Load the rewarded ad.
        AdRequest adRequest = new AdRequest.Builder().build();
        admobAd.loadAd(adRequest, adLoadCallback);
    }


    //-------------------------admob end ----------------------------------//
    //------------------------sigmob start---------------------------------//

    WindRewardedVideoAd sigmobAd;
    private WindRewardAdRequest sigmobRequest;

    /**
     * Uses the shared WindRewardedVideoAd instance, so each call replaces the listener set by the
     * previous one.
     */
    public void loadSigmob(String codeSite, final String sourceId) {
        //初始化广告实例
        sigmobAd = WindRewardedVideoAd.sharedInstance();
        //设置广告的回调监听
        sigmobAd.setWindRewardedVideoAdListener(new WindRewardedVideoAdListener() {
            @Override
            public void onVideoAdLoadSuccess(String s) {

            }

            @Override
            public void onVideoAdPreLoadSuccess(String s) {
                try {
                    JSONObject j = new JSONObject();
                    j.put("sourceId", sourceId);
                    j.put("state", "1");
                    j.put("reqId", sigmobReqId);
                    reportArray.put(j);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                AdApi adApi = new AdApi();
                adApi.uploadAdList(activity, reportArray, listId);
                reportArray = new JSONArray();
                currentIndex = 0;
                state = sigmobType;
            }

            @Override
            public void onVideoAdPreLoadFail(String s) {

            }

            @Override
            public void onVideoAdPlayStart(String s) {
                callback.onVideoStartPlay();
                reportShow(config.typeId, sigmobReqId);
            }

            @Override
            public void onVideoAdPlayError(WindAdError windAdError, String s) {
                callback.onFailed(sigmobType, windAdError.getMessage());
                if (sigmobAd != null) {
                    sigmobAd = null;
                }
                state = 0;
                reportArray = new JSONArray();
                new RewardAdLoader(activity, slotId).loadAd();

            }

            @Override
            public void onVideoAdPlayEnd(String s) {
                // Completion is reported to the server before the caller is told.
                reportComplete(sigmobReqId);
                callback.onVideoComplete();
            }

            @Override
            public void onVideoAdClicked(String s) {
                callback.onClick();
                reportClick(sigmobReqId);
            }

            @Override
            public void onVideoAdLoadError(WindAdError windAdError, String s) {
                Logger.error("sigmob:" + windAdError.getErrorCode() + "," + windAdError.getMessage());
                try {
                    JSONObject j = new JSONObject();
                    j.put("sourceId", sourceId);
                    j.put("state", "0");
                    j.put("reqId", sigmobReqId);
                    reportArray.put(j);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                currentIndex = currentIndex + 1;
                loadNext(adList, listId);
            }

            @Override
            public void onVideoAdClosed(WindRewardInfo windRewardInfo, String s) {
                // Closing drops the ad reference and state, then reloads for slotId.
                callback.onClose();
                if (sigmobAd != null) {
                    sigmobAd = null;
                }
                state = 0;
                new RewardAdLoader(activity, slotId).loadAd();

            }
        });
        // The request is kept because handler case 6 reads its placement id for isReady and passes
        // it to show.
        sigmobRequest = new WindRewardAdRequest(codeSite, "", null);
        sigmobAd.loadAd(sigmobRequest);
    }

    //-------------------------sigmob end ----------------------------------//


    public void loadNext(List<RewardADBean> list, String listId) {
        // Tries the bean at currentIndex. The chain then continues only through the chosen
        // network's callbacks, which either raise the index and call back here or end it on
        // success. The list and list id are stored first so those callbacks can pass them back in.
        adList = list;
        this.listId = listId;
        // An index below the size selects a bean. Otherwise every source has failed. Example: a
        // size of 2 and an index of 2 take the exhaustion branch.
        if (list.size() > currentIndex) {
            final RewardADBean bean = list.get(currentIndex);
            // The bean's type id is stored before loading so that reportShow later reports the
            // type of the ad that played.
            config.typeId = bean.getTypeId();
            // Platform strings are matched exactly and are case-sensitive. A value matching none
            // of the six starts no load.
            if (bean.getAdPlatform().equals("csj")) {
                csjReqId = bean.getReqId();
                loadCsj(bean.getCodeSite(), bean.getSourceId());
            } else if (bean.getAdPlatform().equals("gdt")) {
                gdtReqId = bean.getReqId();
                loadGdt(bean.getCodeSite(), bean.getSourceId());
            } else if (bean.getAdPlatform().equals("mintegral")) {
                mtgReqId = bean.getReqId();
                loadMtg(bean.getCodeSite(), bean.getSourceId());
            } else if (bean.getAdPlatform().equals("ks")) {
                ksReqId = bean.getReqId();
                loadKs(bean.getCodeSite(), bean.getSourceId());
            } else if (bean.getAdPlatform().equals("admob")) {
                // The admob load is posted to the UI thread. Its reqId is assigned inside the
                // runnable, right before loadAdmob runs.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        admobReqId = bean.getReqId();
                        loadAdmob(bean.getCodeSite(), bean.getSourceId());
                    }
                });
            } else if (bean.getAdPlatform().equals("sigmob")) {
                sigmobReqId = bean.getReqId();
                loadSigmob(bean.getCodeSite(), bean.getSourceId());
            }
        } else {
            // No source loaded: upload all the failure entries, then reset the index and state so
            // that show falls into case 0.
            AdApi adApi = new AdApi();
            adApi.uploadAdList(activity, reportArray, listId);
            reportArray = new JSONArray();
            currentIndex = 0;
            state = 0;
        }

    }

    //-------------------------
    public void reportComplete(String reqId) {
        // Tells the server the ad with this request id was fully watched, then discards pending
        // report entries.
        AdApi adApi = new AdApi();
        adApi.notifyAdWatched(activity, reqId);
        reportArray = new JSONArray();
    }

    /**
     * Slot id from the latest show call; every RewardAdLoader reload started by the callbacks and
     * the handler uses it.
     */
    public String slotId="";
    /**
     * Only records the callback and slot id, then defers the work to handler. The message is
     * handled on the thread whose Looper the handler was bound to.
     */
    public void show(String id, HgVideoCallback callback) {
        Logger.error("id:" + id);
        this.callback = callback;
        slotId = id;
        handler.sendEmptyMessage(2);
    }

    /**
     * The no-argument Handler constructor binds to the Looper of the thread that builds this
     * instance, so that thread must have a Looper.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only message 2, posted by show, does anything; other codes are ignored.
            if (msg.what == 2) {
                Logger.error("type:" + state);
                switch (state) {
                    // Nothing is loaded: start a new load for the slot and report failure to the
                    // caller straight away.
                    case 0:
                        //没有已加载的广告，重新加载
                        reportArray = new JSONArray();
                        new RewardAdLoader(activity, slotId).loadAd();
                        callback.onFailed(0, "激励广告展示失败！");
                        break;
                    case 1:
                        // The csj listeners were attached at load time, so only the show call is
                        // needed here.
                        if (csjAd != null) {
                            csjAd.showRewardVideoAd(activity);
                        } else {
                            callback.onFailed(csjType, "穿山甲激励视频展示失败！");
                            reportArray = new JSONArray();
                            state = 0;
                            new RewardAdLoader(activity, slotId).loadAd();
                        }
                        break;
                    case 2:
                        if (gdtAd != null) {
                            // Plays only an ad that has not been shown before and whose expiry,
                            // minus a 1000 ms margin, is still ahead of elapsedRealtime. Example:
                            // with an expiry of 50000, a time of 48500 plays because it is below
                            // 49000, while 49200 goes to the expired branch.
                            if (!gdtAd.hasShown()) {
                                long delta = 1000;//预留差量，避免展示过程中广告过期
                                if (SystemClock.elapsedRealtime()
                                        < (gdtAd.getExpireTimestamp() - delta)) {
                                    gdtShowing = true;
                                    gdtAd.showAD();
                                } else {
                                    gdtShowing = false;
                                    state = 0;
                                    reportArray = new JSONArray();
                                    new RewardAdLoader(activity, slotId).loadAd();
                                    callback.onFailed(gdtType, "广点通激励视频已过期，请重新加载！");
                                }
                            } else {
                                gdtShowing = false;
                                state = 0;
                                reportArray = new JSONArray();
                                new RewardAdLoader(activity, slotId).loadAd();
                                callback.onFailed(gdtType, "广点通激励视频正在展示！");
                            }

                        } else {
                            state = 0;
                            reportArray = new JSONArray();
                            new RewardAdLoader(activity, slotId).loadAd();
                            callback.onFailed(gdtType, "广点通激励视频展示失败！");
                        }
                        break;
                    case 3:
                        if (mtgHandler != null) {
                            // isReady is checked first. When it fails, state is reset and a reload
                            // starts instead of an attempt to show.
                            if (mtgHandler.isReady()) {
                                mtgHandler.show("1");
                            } else {
                                state = 0;
                                reportArray = new JSONArray();
                                new RewardAdLoader(activity, slotId).loadAd();
                                callback.onFailed(mtgType, "MTG激励视频未准备播放！");
                            }
                        } else {
                            state = 0;
                            reportArray = new JSONArray();
                            new RewardAdLoader(activity, slotId).loadAd();
                            callback.onFailed(mtgType, "MTG激励视频展示失败！");
                        }
                        break;
                    case 4:
                        if (ksAd != null) {
                            // Unlike csj, the ks listener is attached at show time, so every show
                            // installs fresh callbacks on the held ad.
                            ksAd.setRewardAdInteractionListener(new KsRewardVideoAd.RewardAdInteractionListener() {
                                @Override
                                public void onAdClicked() {
                                    callback.onClick();
                                    reportClick(ksReqId);
                                }

                                @Override
                                public void onPageDismiss() {
                                    // Dismissal drops ksAd and starts a reload for slotId.
                                    callback.onClose();
                                    if (ksAd != null) {
                                        ksAd = null;
                                    }
                                    new RewardAdLoader(activity, slotId).loadAd();
                                }

                                @Override
                                public void onVideoPlayError(int i, int i1) {
                                    // A playback error discards reports and the ad before the
                                    // reload and the failure callback.
                                    reportArray = new JSONArray();
                                    if (ksAd != null) {
                                        ksAd = null;
                                    }
                                    new RewardAdLoader(activity, slotId).loadAd();
                                    callback.onFailed(ksType, "快手激励视频展示失败！");
                                }

                                @Override
                                public void onVideoPlayEnd() {
                                    // Completion is reported to the server before the caller is
                                    // told.
                                    reportComplete(ksReqId);
                                    callback.onVideoComplete();
                                }

                                @Override
                                public void onVideoPlayStart() {
                                    callback.onVideoStartPlay();
                                    reportShow(config.typeId, ksReqId);
                                }

                                @Override
                                public void onRewardVerify() {
                                }
                            });
                            ksAd.showRewardVideoAd(activity, null);
                        } else {
                            state = 0;
                            reportArray = new JSONArray();
                            new RewardAdLoader(activity, slotId).loadAd();
                            callback.onFailed(ksType, "快手激励视频展示失败！");
                        }
                        break;
                    case 5:
                        if (admobAd != null) {
                            // A new RewardedAdCallback is built for each show and passed to
                            // RewardedAd.show.
                            RewardedAdCallback adCallback = new RewardedAdCallback() {
                                @Override
                                public void onRewardedAdOpened() {
                                    callback.onVideoStartPlay();
                                    reportShow(config.typeId, admobReqId);
                                }

                                @Override
                                public void onRewardedAdClosed() {
                                    // The shown ad is dropped, so a show before the reload ends
                                    // goes to case 0.
                                    callback.onClose();
                                    admobAd = null;
                                    state = 0;
                                    new RewardAdLoader(activity, slotId).loadAd();
                                }

                                @Override
                                public void onUserEarnedReward(RewardItem rewardItem) {
                                    reportComplete(admobReqId);
                                    callback.onVideoComplete();
                                }

                                @Override
                                public void onRewardedAdFailedToShow(int i) {
                                    // A show failure drops admobAd, discards reports and reloads
                                    // before notifying the caller.
                                    reportArray = new JSONArray();
                                    if (admobAd != null) {
                                        admobAd = null;
                                    }
                                    new RewardAdLoader(activity, slotId).loadAd();
                                    callback.onFailed(admobType, "AdMob激励广告展示失败！");
                                }
                            };
                            admobAd.show(activity, adCallback);
                        } else {
                            state = 0;
                            reportArray = new JSONArray();
                            new RewardAdLoader(activity, slotId).loadAd();
                            callback.onFailed(admobType, "AdMob激励广告展示失败！");
                        }
                        break;
                    case 6:
                        // sigmobRequest is set only by loadSigmob. Inside the try, an
                        // IllegalArgumentException from isReady or show is treated as a failed
                        // show.
                        if (sigmobRequest != null) {
                            try {
                                if (sigmobAd.isReady(sigmobRequest.getPlacementId())) {
                                    sigmobAd.show(activity, sigmobRequest);
                                } else {
                                    state = 0;
                                    reportArray = new JSONArray();
                                    new RewardAdLoader(activity, slotId).loadAd();
                                    callback.onFailed(sigmobType, "Sigmob激励广告未准备播放！");
                                }
                            } catch (IllegalArgumentException e) {
                                e.printStackTrace();
                                state = 0;
                                reportArray = new JSONArray();
                                new RewardAdLoader(activity, slotId).loadAd();
                                callback.onFailed(sigmobType, "Sigmob激励广告展示失败！");
                            }
                        } else {
                            state = 0;
                            reportArray = new JSONArray();
                            new RewardAdLoader(activity, slotId).loadAd();
                            callback.onFailed(sigmobType, "Sigmob激励广告展示失败！");
                        }
                        break;
                }
            }
        }
    };

    /**
     * 上报广告展示
     *
     * @param typeId 广告展示类型
     * @param reqId  请求id
     */
    public void reportShow(String typeId, String reqId) {
        // Reports that an ad began playing, with the given type and request ids.
        AdApi adApi = new AdApi();
        adApi.notifyAdShown(activity, typeId, reqId);
    }

    /**
     * Reports a click on the ad loaded for this request id.
     */
    public void reportClick(String reqId) {
        AdApi adApi = new AdApi();
        adApi.notifyAdClicked(activity, reqId);
    }

    /**
     * Unregisters the receiver added in loadMtg and detaches the mintegral listener. The other
     * networks' references are left as they are.
     */
    public void release() {
        if (netReceiver != null) {
            activity.getApplicationContext().unregisterReceiver(netReceiver);
            netReceiver = null;
        }
        if (mtgHandler != null) {
            mtgHandler.setRewardVideoListener(null);
        }
    }
}
