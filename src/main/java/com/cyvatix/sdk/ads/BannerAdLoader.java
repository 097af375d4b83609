/*
 * Loads one banner ad by walking an ordered list of ad sources (csj, gdt, mintegral, admob) and
 * stopping at the first source that delivers. Every failure callback adds a state "0" record to
 * reportArray, increments adIndex and calls loadNextAd again with the parameters stored in fields.
 * A success adds a state "1" record, resets adIndex, uploads the batch through AdApi and starts a
 * new array. Running past the last source calls onFailed with the last platform error and uploads
 * the same way. Before creating a new view, each platform loader releases the one it built
 * earlier, so at most one view per platform is kept.
 */
package com.cyvatix.sdk.ads;

import android.app.Activity;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.cyvatix.sdk.api.AdApi;
import com.cyvatix.sdk.facade.SdkManager;
import com.cyvatix.sdk.log.Logger;
import com.cyvatix.sdk.inner.base.AdBaseConfig;
import com.cyvatix.sdk.inner.bean.BannerADBean;
import com.cyvatix.sdk.inner.callback.HgImAdCallback;
import com.cyvatix.sdk.inner.utils.AppUtils;
import com.mintegral.msdk.out.BannerAdListener;
import com.mintegral.msdk.out.BannerSize;
import com.mintegral.msdk.out.MTGBannerView;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the state of one waterfall pass. Network callbacks arrive asynchronously and re-enter
 * loadNextAd, so a pass must not overlap with another on the same instance.
 */
public class BannerAdLoader {
    /**
     * Replaced on every loadNextAd call and used when the report batch is uploaded at the end of a
     * pass.
     */
    public String listId;

    /**
     * 穿山甲
     */
    private TTAdNative ttAdNative;
    /**
     * Keeps the first ad from the latest csj load so that render and the slide interval can be
     * applied to it after binding.
     */
    private TTNativeExpressAd ttExpressAd;
    private TTAdManager ttAdManager;

    /**
     * 广点通
     */
    UnifiedBannerView gdtBannerView;
    /**
     * mintegral
     */
    private MTGBannerView mtgBannerView;
    /**
     * admob
     */
    private AdView admobAdView;
    /**
     * Taken from SdkManager when the loader is created. loadNextAd overwrites typeId on every
     * attempt, so show reports carry the typeId of the source attempted most recently.
     */
    AdBaseConfig adConfig = SdkManager.getInstance().getConfig();

    /**
     * 广告源列表
     */
    private List<BannerADBean> adBeans = new ArrayList<>();
    /**
     * Position of the current attempt in adBeans. Every failure handler increments it, and a
     * success or a fully failed pass sets it back to 0.
     */
    private int adIndex = 0;
    /**
     * Set by whichever platform failed most recently; together with errorMessage, it is what
     * onFailed receives once the list runs out. If the list is empty on the first call, onFailed
     * receives 0 and an empty message.
     */
    public int errorType = 0;
    public String errorMessage = "";

    /**
     * Platform codes reported as errorType, so the caller can tell which network produced the
     * final failure.
     */
    public int csjPlatform = 1;
    public int gdtPlatform = 2;
    public int mintegralPlatform = 3;
    public int admobPlatform = 4;
    /**
     * Stored so that failure callbacks can retry the next source with the same dimensions.
     */
    int adWidth;
    int adHeight;
    private String slotId = "";
    /**
     * getInstance creates this from the first Activity it receives. Later calls return the same
     * object, pointed at the activity they give.
     */
    private static BannerAdLoader instance;
    private Activity activity;
    /**
     * Both counters are set to 1 on the first matching admob event and reset when a new admob view
     * is created. The admob show report and the load success handling therefore run at most once
     * per view.
     */
    private int admobExposed = 0;
    private int admobLoaded = 0;
    /**
     * Result batch for the current pass: one object per attempted source with sourceId, state "0"
     * for a failure or "1" for a success, and reqId.
     */
    public JSONArray reportArray;

    public BannerAdLoader(Activity activity) {
        this.activity = activity;
        // Starts with an empty batch, so the first pass reports only its own attempts.
        reportArray = new JSONArray();
    }

    public static BannerAdLoader getInstance(Activity activity) {
        if (instance == null) {
            instance = new BannerAdLoader(activity);
        }
        instance.activity = activity;
        return instance;
    }

    /**
     * Tries the source at adIndex. Example: beans [csj, gdt] with both failing. csj fails and
     * adIndex becomes 1, so gdt is tried. gdt fails and adIndex becomes 2, which is not less than
     * the size 2, so onFailed(2, gdt message) runs, two "0" records are uploaded, and the index
     * and batch are reset.
     */
    public void loadNextAd(final int intervalSeconds, int adWidth, int adHeight, String slotId, List<BannerADBean> beans, String listId, HgImAdCallback adCallback) {
        this.adBeans = beans;
        this.slotId = slotId;
        this.listId = listId;
        this.adWidth = adWidth;
        this.adHeight = adHeight;
        // Only this check ends the recursion; each failure callback moves adIndex one step closer
        // to it.
        if (beans.size() > adIndex) {
            BannerADBean adBean = beans.get(adIndex);
            adConfig.typeId = adBean.getTypeId();
            Logger.error("adBean.getAdPlatform():" + adBean.getAdPlatform());
            // Dispatches on the platform string. An unrecognised string starts no load and fires
            // no callback, so the pass stops at that entry without reporting.
            if (adBean.getAdPlatform().equals("csj")) {
                loadCsjBanner(intervalSeconds, adBean.getReqId(), adBean.getCodeSite(), adBean.getSourceId(), adCallback);
            } else if (adBean.getAdPlatform().equals("gdt")) {
                loadGdtBanner(intervalSeconds, adBean.getReqId(), adBean.getCodeSite(), adBean.getSourceId(), adCallback);
            } else if (adBean.getAdPlatform().equals("mintegral")) {
                loadMtgBanner(intervalSeconds, adBean.getReqId(), adBean.getCodeSite(), adBean.getSourceId(), adCallback);
            } else if (adBean.getAdPlatform().equals("admob")) {
                loadAdmobBanner(intervalSeconds, adBean.getReqId(), adBean.getCodeSite(), adBean.getSourceId(), adCallback);
            }
        } else {
            adCallback.onFailed(errorType, errorMessage);
            new AdApi().uploadAdList(activity, reportArray, this.listId);
            adIndex = 0;
            reportArray = new JSONArray();
        }
    }

    /**
     * 穿山甲横幅
     */
    public void loadCsjBanner(final int intervalSeconds, final String reqId, String idSite, String sourceId, HgImAdCallback adCallback) {
        // Obtains the shared manager from TtAdHelper and builds a native loader bound to the
        // stored activity.
        ttAdManager = TtAdHelper.getAdManager();
        ttAdNative = ttAdManager.createAdNative(activity);
        // Requests one express ad with the width and height converted by AppUtils.convertSize.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(idSite)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(AppUtils.convertSize(activity, adWidth), AppUtils.convertSize(activity, adHeight))
                .build();
        ttAdNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int i, String s) {
                Logger.error("csjBanner===>" + i + "," + s);
                // Records the failure so that it is reported if no later source succeeds.
                errorType = csjPlatform;
                errorMessage = s;
                try {
                    JSONObject object = new JSONObject();
                    object.put("sourceId", sourceId);
                    object.put("state", "0");
                    object.put("reqId", reqId);
                    reportArray.put(object);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Advances to the next source before re-entering; without this step the same csj
                // entry would be retried indefinitely.
                adIndex++;
                loadNextAd(intervalSeconds, adWidth, adHeight, slotId, adBeans, listId, adCallback);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                // An empty result goes straight to onFailed and ends the pass like an exhausted list:
                // it does not advance to another source, and the batch is uploaded and reset.
                if (list == null || list.size() == 0) {
                    adCallback.onFailed(csjPlatform, "获取广告出错");
                    new AdApi().uploadAdList(activity, reportArray, listId);
                    adIndex = 0;
                    reportArray = new JSONArray();
                    return;
                }
                // Success is recorded and the batch uploaded as soon as the ad loads. A later
                // render failure reaches the caller through onRenderFail but is not added to the
                // report.
                reportLoadSuccess(reqId, sourceId);
                if (ttExpressAd != null) {
                    ttExpressAd.destroy();
                }
                ttExpressAd = list.get(0);
                if (null != ttExpressAd) {
                    // bindCsjAd sets the slide interval to 0 and attaches listeners. The interval
                    // set after render replaces that 0 in milliseconds; for example, 30 seconds
                    // becomes 30000.
                    bindCsjAd(reqId, ttExpressAd, adCallback);
                    ttExpressAd.render();
                    ttExpressAd.setSlideIntervalTime(intervalSeconds * 1000);
                }
            }
        });
    }

    /**
     * 加载admob
     */
    public void loadAdmobBanner(final int intervalSeconds, final String reqId, String idSite, String sourceId, final HgImAdCallback adCallback) {
        // Destroys the previous admob view before a new one replaces the field.
        if (admobAdView != null) {
            admobAdView.destroy();
        }
        admobAdView = new AdView(activity);
        admobLoaded = 0;
        admobExposed = 0;
        AdRequest adRequest = new AdRequest.Builder().build();
        AdSize adSize = new AdSize(adWidth, adHeight);
        admobAdView.setAdSize(adSize);
        admobAdView.setAdUnitId(idSite);
        admobAdView.loadAd(adRequest);
        admobAdView.setAdListener(new AdListener() {
            @Override
            public void onAdClicked() {
                // A click is forwarded to the caller and reported to the server with the reqId of
                // this attempt.
                adCallback.onClick();
                new AdApi().notifyAdClicked(activity, reqId);
            }

            @Override
            public void onAdClosed() {
                adCallback.onClose();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                // Same failure path as the other platforms, with a fixed message because the admob
                // callback only supplies an int code.
                errorType = admobPlatform;
                errorMessage ="ADMOB广告获取失败";
                Logger.error("admob,onAdFailedToLoad" + i);
                if (null != admobAdView) {
                    admobAdView.destroy();
                }
                try {
                    JSONObject object = new JSONObject();
                    object.put("sourceId", sourceId);
                    object.put("state", "0");
                    object.put("reqId", reqId);
                    reportArray.put(object);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                adIndex++;
                loadNextAd(intervalSeconds, adWidth, adHeight, slotId, adBeans, listId, adCallback);
            }

            @Override
            public void onAdLeftApplication() {

            }

            @Override
            public void onAdOpened() {
                // admob has no separate impression callback in this listener; onAdOpened is
                // treated as the show event and reported only once.
                adCallback.onShow();
                if (admobExposed == 0) {
                    admobExposed++;
                    reportAdOpened(reqId);
                }
            }

            @Override
            public void onAdLoaded() {
                // Guarded so that a repeated onAdLoaded does not upload again or hand the view to
                // the caller a second time.
                if (admobLoaded == 0) {
                    admobLoaded++;
                    reportLoadSuccessAdmob(reqId, sourceId);
                    adCallback.onLoadSuccess(admobAdView);
                }
            }

        });
    }

    /**
     * 加载mintegral
     */
    public void loadMtgBanner(final int intervalSeconds, final String reqId, String idSite, String sourceId, final HgImAdCallback adCallback) {
        // Releases any earlier mintegral view so that it no longer receives callbacks after being
        // replaced.
        if (mtgBannerView != null) {
            mtgBannerView.release();
        }
        mtgBannerView = new MTGBannerView(activity);
        BannerSize size = new BannerSize(5, adWidth, adHeight);
        mtgBannerView.init(size, "", idSite);
        mtgBannerView.setAllowShowCloseBtn(true);
        // The refresh time is passed in seconds unchanged, whereas csj receives milliseconds.
        mtgBannerView.setRefreshTime(intervalSeconds);
        mtgBannerView.setBannerAdListener(new BannerAdListener() {
            @Override
            public void onLoadFailed(String s) {
                errorType = mintegralPlatform;
                errorMessage = s;
                Logger.error("mtg:" + s);
                try {
                    JSONObject object = new JSONObject();
                    object.put("sourceId", sourceId);
                    object.put("state", "0");
                    object.put("reqId", reqId);
                    reportArray.put(object);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                adIndex++;
                loadNextAd(intervalSeconds, adWidth, adHeight, slotId, adBeans, listId, adCallback);
            }

            @Override
            public void onLoadSuccessed() {
                // The caller receives the view first. Then the success record is added, the index
                // reset and the batch uploaded, matching reportLoadSuccess.
                adCallback.onLoadSuccess(mtgBannerView);
                try {
                    JSONObject object = new JSONObject();
                    object.put("sourceId", sourceId);
                    object.put("state", "1");
                    object.put("reqId", reqId);
                    reportArray.put(object);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                adIndex = 0;
                new AdApi().uploadAdList(activity, reportArray, listId);
                reportArray = new JSONArray();
            }


            @Override
            public void onClick() {
                adCallback.onClick();
                new AdApi().notifyAdClicked(activity, reqId);
            }

            @Override
            public void onCloseBanner() {
                adCallback.onClose();
            }

            @Override
            public void onLeaveApp() {

            }

            @Override
            public void showFullScreen() {

            }

            @Override
            public void closeFullScreen() {

            }

            @Override
            public void onLogImpression() {
                // Impressions are reported with the adConfig.typeId current at the time of the
                // callback, not at the time of the load.
                adCallback.onShow();
                new AdApi().notifyAdShown(activity, adConfig.typeId, reqId);
            }
        });
        // Called after the listener is attached, so both load outcomes reach the handlers above.
        mtgBannerView.load();
    }

    /**
     * 加载广点通广告
     */
    public void loadGdtBanner(final int intervalSeconds, final String reqId, String idSite, String sourceId, HgImAdCallback adCallback)
    {
        // createGdtBanner replaces the stored view and applies the refresh interval before loadAD
        // starts the request.
        createGdtBanner(activity, intervalSeconds, reqId, idSite, sourceId,adCallback).loadAD();
    }
    private UnifiedBannerView createGdtBanner(Activity activity, final int intervalSeconds, final String reqId, String idSite, final String sourceId, final HgImAdCallback adCallback)
    {
        // Destroys any earlier gdt view before creating the replacement.
        if (gdtBannerView != null){
            gdtBannerView.destroy();
        }
        gdtBannerView = new UnifiedBannerView(activity, idSite, new UnifiedBannerADListener() {
            @Override
            public void onNoAD(AdError adError) {
                Logger.error("gdt:" + adError.getErrorCode()+adError.getErrorMsg());
                // gdt reports a missing fill here; it is handled like any other failure and moves
                // to the next source.
                errorType = gdtPlatform;
                errorMessage = adError.getErrorMsg();
                try {
                    JSONObject object = new JSONObject();
                    object.put("sourceId", sourceId);
                    object.put("state", "0");
                    object.put("reqId", reqId);
                    reportArray.put(object);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                adIndex++;
                loadNextAd(intervalSeconds, adWidth, adHeight, slotId, adBeans, listId, adCallback);
            }

            @Override
            public void onADReceive() {

                // Success completes the pass: the caller gets the view, the "1" record is
                // appended, and the index and batch are reset after the upload.
                adCallback.onLoadSuccess(gdtBannerView);
                try {
                    JSONObject object = new JSONObject();
                    object.put("sourceId", sourceId);
                    object.put("state", "1");
                    object.put("reqId", reqId);
                    reportArray.put(object);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                adIndex = 0;
                new AdApi().uploadAdList(BannerAdLoader.this.activity, reportArray, listId);
                reportArray = new JSONArray();
            }

            @Override
            public void onADExposure() {
                adCallback.onShow();
                // Uses the outer field explicitly because the method parameter named activity
                // shadows it inside this listener.
                new AdApi().notifyAdShown(BannerAdLoader.this.activity, adConfig.typeId, reqId);
            }

            @Override
            public void onADClosed() {
                adCallback.onClose();
            }

            @Override
            public void onADClicked() {
                adCallback.onClick();
                new AdApi().notifyAdClicked(BannerAdLoader.this.activity, reqId);
            }

            @Override
            public void onADLeftApplication() {
            }

            @Override
            public void onADOpenOverlay() {

            }

            @Override
            public void onADCloseOverlay() {

            }
        });        gdtBannerView.setRefresh(intervalSeconds);
        // Returned with the refresh interval already set, so loadAD in loadGdtBanner runs with it.
        return gdtBannerView;
    }


    /**
     * Only the admob view is resumed here; the other platform views get no resume call from this
     * class.
     */
    public void resume() {
        if (admobAdView != null) {
            admobAdView.resume();
        }
    }

    /**
     * 处理穿山甲的广告，并上报
     */
    private void bindCsjAd(final String reqId, TTNativeExpressAd ad, HgImAdCallback adCallback) {
        // Clears the slide interval at bind time; loadCsjBanner sets the real interval after
        // render.
        ad.setSlideIntervalTime(0);
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int i) {
                adCallback.onClick();
                new AdApi().notifyAdClicked(activity, reqId);
            }

            @Override
            public void onAdShow(View view, int i) {
                adCallback.onShow();
                reportAdShown(reqId);
            }

            @Override
            public void onRenderFail(View view, String s, int i) {
                // Render failure ends the pass with the csj code and does not try the next source,
                // because the load was already reported as a success.
                adCallback.onFailed(csjPlatform, s);
            }

            @Override
            public void onRenderSuccess(View view, float v, float v1) {
                // The caller receives the rendered express view, not the TTNativeExpressAd object.
                adCallback.onLoadSuccess(view);
            }
        });
        bindDislikeCallback(ad);
    }

    /**
     * The dislike choice is only logged; the banner view is neither removed nor reloaded here.
     */
    private void bindDislikeCallback(TTNativeExpressAd ad) {
        Logger.error("TTNativeExpressAd 111:");
        ad.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int i, String s) {
                Logger.error("TTNativeExpressAd :" + i + "s:" + s);
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Releases each csj, admob, mintegral and gdt ad that has been created. The fields are left set.
     */
    public void destroy() {
        if (ttExpressAd != null) {
            ttExpressAd.destroy();
        }

        if (admobAdView != null) {
            admobAdView.destroy();
        }

        if (mtgBannerView != null) {
            mtgBannerView.release();
        }

        if (gdtBannerView != null) {
            gdtBannerView.destroy();
        }

    }

    /**
     * Used for csj shows; sends the current typeId with the reqId of the attempt.
     */
    private void reportAdShown(String reqId) {
        new AdApi().notifyAdShown(activity, adConfig.typeId, reqId);

    }

    /**
     * Shared success step for csj: appends the "1" record, resets adIndex so the next loadNextAd
     * starts from the first source, uploads, and starts a new batch.
     */
    private void reportLoadSuccess(String reqId, String sourceId) {
        try {
            JSONObject object = new JSONObject();
            object.put("sourceId", sourceId);
            object.put("state", "1");
            object.put("reqId", reqId);
            reportArray.put(object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        adIndex = 0;
        new AdApi().uploadAdList(activity, reportArray, listId);
        reportArray = new JSONArray();
    }

    /**
     * Same steps as reportLoadSuccess, called only from the guarded admob onAdLoaded.
     */
    private void reportLoadSuccessAdmob(String reqId, String sourceId) {
        try {
            JSONObject object = new JSONObject();
            object.put("sourceId", sourceId);
            object.put("state", "1");
            object.put("reqId", reqId);
            reportArray.put(object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        adIndex = 0;
        new AdApi().uploadAdList(activity, reportArray, listId);
        reportArray = new JSONArray();
    }

    /**
     * Called once per admob view from onAdOpened, guarded by admobExposed.
     */
    private void reportAdOpened(String reqId) {
        new AdApi().notifyAdShown(activity, adConfig.typeId, reqId);
    }
}
