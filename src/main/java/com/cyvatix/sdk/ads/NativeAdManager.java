/*
 * Loads one feed-style express ad by trying a caller-supplied list of FeedADBean entries in order,
 * each on the csj or gdt SDK, until one loads. loadFeedAd picks the entry at retryCount and hands
 * it to loadCsjAd or loadGdtAd. A failure callback appends a state "0" record to reportData,
 * increments retryCount and calls loadFeedAd again. A success appends state "1", uploads
 * reportData through AdApi and resets both. Size, siteId, listId and the bean list are kept in fields
 * so each retry reuses them, and click and show events go to the caller's HgImAdCallback and to
 * AdApi with the request id.
 */
package com.cyvatix.sdk.ads;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.cyvatix.sdk.api.AdApi;
import com.cyvatix.sdk.facade.SdkManager;
import com.cyvatix.sdk.inner.base.AdBaseConfig;
import com.cyvatix.sdk.inner.bean.FeedADBean;
import com.cyvatix.sdk.inner.callback.HgImAdCallback;
import com.cyvatix.sdk.inner.utils.AppUtils;
import com.cyvatix.sdk.log.Logger;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NativeAdManager {

    /**
     * Shared instance from getInstance. It is created on the first call and kept afterwards;
     * every call points it at the activity it passes.
     */
    private static NativeAdManager instance;
    private TTAdNative adNative;
    private TTNativeExpressAd expressAd;
    private TTAdManager adManager;
    private NativeExpressAD nativeExpressAd;
    private NativeExpressADView nativeAdView;
    private Activity activity;
    /**
     * Ordered ad sources for the current load. Every loadFeedAd call replaces it, including
     * retries, which pass the same list back in.
     */
    private List<FeedADBean> feedAds = new ArrayList<FeedADBean>();
    /**
     * Index into feedAds of the source being tried. It goes up by one on each failure and back to
     * 0 on success or when the list runs out.
     */
    private int retryCount = 0;
    /**
     * Requested ad size in dp. It is converted to pixels before it reaches either SDK.
     */
    int adWidth;
    int adHeight;
    public String listId;

    /**
     * Read once when the manager is built. feedTypeId is written on it for each attempt and read
     * back when a show is reported.
     */
    AdBaseConfig adConfig = SdkManager.getInstance().getConfig();


    public NativeAdManager(Activity activity) {
        this.activity = activity;
        reportData = new JSONArray();
    }

    /**
     * Creates the single manager lazily. It is not synchronized, so it expects calls from one
     * thread.
     */
    public static NativeAdManager getInstance(Activity activity) {
        if (instance == null) {
            instance = new NativeAdManager(activity);
        }
        instance.activity = activity;
        return instance;
    }

    /**
     * Builds the gdt ad size from adWidth/adHeight after dp-to-pixel conversion, so loadFeedAd
     * must have set them first.
     */
    private ADSize buildAdSize() {
        int w = AppUtils.dpToPx(activity, adWidth);
        int h = AppUtils.dpToPx(activity, adHeight);

        return new ADSize(w, h);
    }

    /**
     * Frees the gdt view and the csj expressAd.
     */
    public void destroy() {
        if (expressAd != null) {
            expressAd.destroy();
        }
        if (nativeAdView != null) {
            nativeAdView.destroy();
        }
    }

    /**
     * Entry point and retry step at once. Take beans [csj, gdt] with retryCount 0. The csj entry
     * is tried first; if it fails, retryCount becomes 1 and the gdt entry is tried. If that also
     * fails, retryCount becomes 2, which is not below the list size, so the else branch reports
     * the last error and uploads both state "0" records.
     */
    public void loadFeedAd(final int width, final int height, final String siteId, final List<FeedADBean> beans, final String listId, final HgImAdCallback callBack) {

        feedAds = beans;
        this.siteId = siteId;
        this.listId = listId;

        this.adWidth = width;
        this.adHeight = height;

        // An entry whose platform is neither "csj" nor "gdt" starts no request and calls no
        // callback. The chain then stops with retryCount unchanged.
        if (feedAds.size() > retryCount) {
            FeedADBean adBean = feedAds.get(retryCount);
            // Stored on the shared config so that notifyAdShown later reports the type of the
            // source that actually loaded.
            adConfig.feedTypeId = adBean.getTypeId();
            if (adBean.getAdPlatform().equals("csj")) {
                loadCsjAd(adBean.getReqId(), adBean.getCodeSite(), adBean.getSourceId(), callBack);
            } else if (adBean.getAdPlatform().equals("gdt")) {
                loadGdtAd(adBean.getReqId(), adBean.getCodeSite(), adBean.getSourceId(), callBack);
            }
        } else {
            // errorCode and errorMsg hold the last failure recorded by an SDK callback. For an
            // empty list they keep whatever the fields already hold, which is 0 and "" on a fresh
            // manager.
            callBack.onFailed(errorCode, errorMsg);
            AdApi api = new AdApi();
            api.uploadAdList(activity, reportData, listId);
            // Resetting here lets the next loadFeedAd call start again from the first entry with
            // an empty report.
            retryCount = 0;
            reportData = new JSONArray();
        }
    }

    /**
     * Codes passed to onFailed so the caller can tell which SDK failed.
     */
    public int csjFailCode = 1;  // 穿山甲

    public int gdtFailCode = 2;   // 广点通

    public int errorCode = 0;
    public String errorMsg = "";

    /**
     * Collects one JSON record per attempt (sourceId, state "0" or "1", reqId) until it is
     * uploaded and replaced on success or exhaustion.
     */
    public JSONArray reportData;
    /**
     * Site id from loadFeedAd, kept only so retries can pass it back in.
     */
    private String siteId = "";


    /**
     * Each request makes a new TTAdNative from the helper's manager and asks for one ad of the
     * converted pixel size.
     */
    public void loadCsjAd(String reqId, String csjCodeSite, String sourceId, HgImAdCallback callBack) {
        adManager = TtAdHelper.getAdManager();
        adNative = adManager.createAdNative(activity);
        int w = AppUtils.dpToPx(activity, adWidth);
        int h = AppUtils.dpToPx(activity, adHeight);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(csjCodeSite)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(w, h).build();

        adNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int i, String s) {
                // Saved so that, if no later entry succeeds, loadFeedAd's exhausted branch reports
                // this error.
                errorCode = csjFailCode;
                errorMsg = s;
                try {
                    JSONObject reportOb = new JSONObject();
                    reportOb.put("sourceId", sourceId);
                    reportOb.put("state", "0");
                    reportOb.put("reqId", reqId);
                    reportData.put(reportOb);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // retryCount is incremented before the recursive call so loadFeedAd picks the next
                // entry. The log line runs only after that call returns.
                retryCount++;
                loadFeedAd(adWidth, adHeight, siteId, feedAds, listId, callBack);
                Logger.error("csj===>" + i + ", " + s);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                // An empty result goes straight to the caller and ends the chain like an exhausted
                // list: it does not move to the next entry, and the report is uploaded and reset.
                if (list == null || list.size() == 0) {
                    callBack.onFailed(csjFailCode, "获取广告出错");
                    new AdApi().uploadAdList(activity, reportData, listId);
                    retryCount = 0;
                    reportData = new JSONArray();
                    return;
                }
                try {
                    JSONObject reportOb = new JSONObject();
                    reportOb.put("sourceId", sourceId);
                    reportOb.put("state", "1");
                    reportOb.put("reqId", reqId);
                    reportData.put(reportOb);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Success ends the chain: the report, holding all earlier failures plus this
                // success, is uploaded once and cleared.
                retryCount = 0;
                AdApi api = new AdApi();
                api.uploadAdList(activity, reportData, listId);
                reportData = new JSONArray();


                // Only the first ad is used, and the earlier one is destroyed. Listeners are
                // attached before render so the render result reaches the caller.
                if (expressAd != null) {
                    expressAd.destroy();
                }
                expressAd = list.get(0);
                bindCsjAd(expressAd, reqId, callBack);
                // The caller receives the view in onRenderSuccess, not here.
                expressAd.render();
            }
        });
    }

    /**
     * Wires csj interaction events. Show and click go to the caller and to AdApi, and a successful
     * render hands the view to the caller through onLoadSuccess.
     */
    private void bindCsjAd(TTNativeExpressAd ad, String reqId, HgImAdCallback callBack) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                callBack.onClick();
                AdApi api = new AdApi();
                api.notifyAdClicked(activity, reqId);
            }

            @Override
            public void onAdShow(View view, int type) {
                callBack.onShow();
                AdApi api = new AdApi();
                api.notifyAdShown(activity, adConfig.feedTypeId, reqId);
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                // A render failure goes to the caller without trying the next entry, since loading
                // already counted as a success and the report was uploaded.
                callBack.onFailed(csjFailCode, msg);
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                callBack.onLoadSuccess(view);
            }
        });
        // A dislike choice is only logged; the ad view is not removed here.
        bindDislike(ad);
    }

    private void bindDislike(TTNativeExpressAd ad) {
        Logger.error("TTNativeExpressAd 2222:");

        ad.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String s) {
                Logger.error("TTNativeExpressAd :" + position + "s:" + s);
            }

            @Override
            public void onCancel() {
            }
        });
    }


    /**
     * Requests one gdt express ad. The previous view is destroyed first so only one is held.
     */
    public void loadGdtAd(final String reqId, String gdtCodeId, final String sourceId, final HgImAdCallback callBack) {
        if (nativeAdView != null) {
            nativeAdView.destroy();
        }
        try {
            nativeExpressAd = new NativeExpressAD(activity, buildAdSize(), gdtCodeId, new NativeExpressAD.NativeExpressADListener() {

                @Override
                public void onADLoaded(List<NativeExpressADView> adList) {

                    if (nativeAdView != null) {
                        nativeAdView.destroy();
                    }

                    // Only the first view is used. The caller gets it right after render() is
                    // called, before onRenderSuccess arrives.
                    nativeAdView = adList.get(0);
                    nativeAdView.render();
                    callBack.onLoadSuccess(nativeAdView);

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
                }

                @Override
                public void onRenderFail(NativeExpressADView nativeExpressADView) {
                    // Reported to the caller only; the chain does not advance.
                    callBack.onFailed(gdtFailCode, "广告渲染失败");
                }

                @Override
                public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
                    Logger.error("onRenderSuccess,nativeExpressADView");
                }

                @Override
                public void onNoAD(AdError adError) {
                    Logger.error("gdt:" + adError.getErrorCode() + "," + adError.getErrorMsg());
                    // Follows the same failure path as csj onError: record state "0", advance
                    // retryCount and retry with the stored arguments.
                    errorCode = gdtFailCode;
                    errorMsg = adError.getErrorMsg();

                    try {
                        JSONObject reportOb = new JSONObject();
                        reportOb.put("sourceId", sourceId);
                        reportOb.put("state", "0");
                        reportOb.put("reqId", reqId);
                        reportData.put(reportOb);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    retryCount++;
                    loadFeedAd(adWidth,adHeight,siteId,feedAds,listId,callBack);
                }

                @Override
                public void onADClosed(NativeExpressADView nativeExpressADView) {
                    callBack.onClose();
                }

                @Override
                public void onADClicked(NativeExpressADView nativeExpressADView) {
                    callBack.onClick();
                    AdApi api = new AdApi();
                    api.notifyAdClicked(activity, reqId);
                }

                @Override
                public void onADLeftApplication(NativeExpressADView nativeExpressADView) {

                }

                @Override
                public void onADExposure(NativeExpressADView nativeExpressADView) {
                    Logger.error("gdt");
                    // Exposure is the gdt counterpart of csj onAdShow and reports the same
                    // feedTypeId.
                    callBack.onShow();
                    AdApi api = new AdApi();
                    api.notifyAdShown(activity, adConfig.feedTypeId, reqId);
                }

                @Override
                public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {

                }

                @Override
                public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {

                }


            });

            VideoOption option = buildVideoOption();
            if (option != null) {
                nativeExpressAd.setVideoOption(option);
            }
            nativeExpressAd.setMinVideoDuration(0);//视频最小时长

            nativeExpressAd.setMaxVideoDuration(0);//视频最大时长
            // getVideoPlayPolicy(1, ...) always returns 1, so its network check is never reached
            // from here.
            nativeExpressAd.setVideoPlayPolicy(getVideoPlayPolicy(1, activity));
            // Requests a single ad.
            nativeExpressAd.loadAD(1);

        } catch (NumberFormatException e) {
            // Only NumberFormatException is caught. It goes to the caller without trying the next
            // entry.
            callBack.onFailed(gdtFailCode, "获取广告出错，请输入合法的宽高数值！");
        }
    }


    // 1: 自动播放, 0: 仅 WiFi 下自动播放, 2: 不自动播放
    public static int getVideoPlayPolicy(int autoPlayPolicy, Context context) {
        // Maps the requested policy to the one used. 1 and 2 pass through unchanged, 0 becomes 1
        // on a connected Wi-Fi network and 2 otherwise, and any other input gives 0.
        if (autoPlayPolicy == 1) {
            return 1;
        } else if (autoPlayPolicy == 0) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            // A null Wi-Fi NetworkInfo counts as not connected.
            return info == null || !info.isConnected() ? 2 : 1;
        } else if (autoPlayPolicy == 2) {
            return 2;
        }
        return 0;
    }

    /**
     * Video options for gdt ads: autoplay policy 1, muted in the feed and with sound on the detail
     * page. build() always returns an object, so the null check in loadGdtAd never skips
     * setVideoOption.
     */
    public static VideoOption buildVideoOption() {
        VideoOption.Builder builder = new VideoOption.Builder();
        builder.setAutoPlayPolicy(1);
        builder.setAutoPlayMuted(true);
        builder.setDetailPageMuted(false);
        return builder.build();
    }

}
