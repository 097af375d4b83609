/*
 * Holds the SDK's shared state in one lazily created singleton that the facade and the flow
 * classes call into: the current activity, app id and key, an AdBaseConfig, the init flow and the
 * pay dialogs. init asks for phone and storage permissions where needed and always ends in
 * initAds, which fills the config and starts AdInitFlow and the Mobile Ads SDK. Ad and pay
 * requests check Constants.isInit first and answer -10 while it is false. A payment runs pay, then
 * the channel flow, then startPay, and ends in onPayResult, which reports through the callback
 * that pay saved.
 */
package com.cyvatix.sdk.facade;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.text.TextUtils;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.cyvatix.sdk.ads.BannerAdLoader;
import com.cyvatix.sdk.ads.FullScreenAdManager;
import com.cyvatix.sdk.ads.InterstitialAdManager;
import com.cyvatix.sdk.ads.NativeAdManager;
import com.cyvatix.sdk.ads.RewardVideoManager;
import com.cyvatix.sdk.ad.source.AdInitFlow;
import com.cyvatix.sdk.ad.source.BannerAdManager;
import com.cyvatix.sdk.ad.source.FeedAdLoader;
import com.cyvatix.sdk.ad.source.InterationAdLoader;
import com.cyvatix.sdk.ad.source.PayChannelFlow;
import com.cyvatix.sdk.ad.source.PayOrderFlow;
import com.cyvatix.sdk.ad.source.SplashAdLoader;
import com.cyvatix.sdk.api.BuoyApi;
import com.cyvatix.sdk.inner.base.AdBaseConfig;
import com.cyvatix.sdk.inner.base.LoginInfo;
import com.cyvatix.sdk.inner.base.PayParam;
import com.cyvatix.sdk.inner.callback.AdCallBack;
import com.cyvatix.sdk.inner.callback.HgAdCallBack;
import com.cyvatix.sdk.inner.callback.HgImAdCallback;
import com.cyvatix.sdk.inner.callback.HgPayCallBack;
import com.cyvatix.sdk.inner.callback.HgVideoCallback;
import com.cyvatix.sdk.inner.pay.PayDialog;
import com.cyvatix.sdk.inner.pay.PayState;
import com.cyvatix.sdk.inner.pay.PromptDialog;
import com.cyvatix.sdk.inner.pay.dialog.WaitDialog;
import com.cyvatix.sdk.inner.ui.floatmenu.FloatMenuManager;
import com.cyvatix.sdk.inner.utils.AppUtils;
import com.cyvatix.sdk.inner.utils.Constants;
import com.cyvatix.sdk.inner.utils.ContextUtils;
import com.cyvatix.sdk.log.Logger;
import com.zyq.easypermission.EasyPermission;
import com.zyq.easypermission.EasyPermissionHelper;
import com.zyq.easypermission.EasyPermissionResult;

import java.util.ArrayList;
import java.util.List;

public class SdkManager {

    /**
     * Guards creation in getInstance so that concurrent first calls still build only one instance.
     */
    private static Object lock = new Object();

    private UpdateDialog updateDialog;

    private Activity activity;

    /**
     * The id and key are empty until init or initAds stores the caller's values; packageName stays
     * null until init or pay sets it.
     */
    private String appId="",appKey="",packageName;

    private static SdkManager instance=null;

    public PayDialog payDialog=null;

    /**
     * Set by showWaitDialog on the UI thread and dismissed by onPayResult.
     */
    private static Dialog payWaitDialog;

    private static Dialog promptDialog;

    /**
     * Saved by pay and read by onPayResult and removeInteractionAd, so onPayResult needs pay to
     * have run first.
     */
    private HgPayCallBack payCallback;

    /**
     * One config object is reused across calls: initAds fills the device and key fields, and pay
     * adds the network type and the current PayParam.
     */
    private AdBaseConfig config = new AdBaseConfig();

    private static BuoyApi helper;

    private AdInitFlow adInitFlow;


    private SdkManager() {
    }

    public static SdkManager getInstance() {
        // The lock is taken on every call, not only the first, so the null check and the
        // assignment never race.
        synchronized (lock){
            if(instance==null){
                instance=new SdkManager();
            }
        }
        return instance;
    }

    public void init(final Activity activity, String appId, String appKey, HgAdCallBack adCallBack) {
        // The activity is stored before anything else because initAds and the permission request
        // read it from the field.
        this.activity = activity;
        this.appId=appId;
        this.appKey=appKey;
        ContextUtils.init(this.activity);
        SdkManager.getInstance().packageName = this.activity.getPackageName();
        // Below Android 6.0, permissions are granted at install, so there is nothing to ask and
        // setup starts at once.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            Logger.error("initSDK=====>" +Build.VERSION.SDK_INT);
            initAds(activity, appId, appKey, adCallBack);
            return;
        }
        // If both permissions are already held, the prompt is skipped as well.
        if (EasyPermission.build().hasPermission(SdkManager.this.activity, Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            initAds(activity, appId, appKey, adCallBack);
            return;
        }
        //申请电话和存储权限
        EasyPermission.build()
                .mRequestCode(1001)
                .mContext(SdkManager.this.activity)
                .mPerms(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .mResult(new EasyPermissionResult() {
                    @Override
                    public void onPermissionsAccess(int requestCode) {
                        super.onPermissionsAccess(requestCode);
                        Logger.error("请求成功");

                        // Grant, refusal and a dismissed rationale all lead to initAds, so SDK
                        // setup never waits for the user to grant these permissions.
                        initAds(activity, appId, appKey, adCallBack);
                    }

                    @Override
                    public boolean onDismissAsk(int requestCode, List<String> perms) {
                        Logger.error("请求失败");
                        initAds(activity, appId, appKey, adCallBack);
                        return true;
                    }

                    @Override
                    public void onPermissionsDismiss(int requestCode, List<String> perms) {
                        super.onPermissionsDismiss(requestCode, perms);
                        Logger.error("请求失败");
                        initAds(activity, appId, appKey, adCallBack);
                    }
                })
                .requestPermission();
        }

    public void initAds(final Activity activity, String appId, String appKey, HgAdCallBack adCallBack) {
        // Device id and network type come from the activity saved by init, not from the parameter,
        // so that field must be set before this runs.
        SdkManager.getInstance().config.deviceId = AppUtils.getDeviceId(SdkManager.getInstance().activity);
        SdkManager.getInstance().config.netType = AppUtils.getNetType(SdkManager.getInstance().activity);
        // The keys go both to the manager and to the config: pay reads the fields, and the flows
        // receive the config.
        SdkManager.getInstance().appId=appId;
        SdkManager.getInstance().appKey=appKey;
        SdkManager.getInstance().config.appId=appId;
        SdkManager.getInstance().config.appKey=appKey;
        // Each call creates a new AdInitFlow that replaces the earlier one; addFloatBall later
        // reads its buoy fields.
        adInitFlow=new AdInitFlow(SdkManager.getInstance().config,activity, appId, appKey, adCallBack);
        adInitFlow.start();
        Logger.error("version:"+"MAL_13.1.12");
        // The Mobile Ads SDK is started alongside with an empty completion listener, so nothing
        // waits for it to finish.
        MobileAds.initialize(SdkManager.getInstance().activity, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });
    }

    public String getPackageName(){
        return packageName;
    }

    public Activity getActivity(){
        return activity;
    }

    public void addFloatBall(Activity activity){
        // The floating ball appears only after initAds has created the flow, its state is "1" and
        // it has an image URL; in any other case nothing happens.
        if (adInitFlow != null && "1".equals(adInitFlow.buoyState) && !TextUtils.isEmpty(adInitFlow.buoyImageUrl)) {
            FloatMenuManager.getInstance().show(activity, adInitFlow.buoyImageUrl, adInitFlow.buoyPosition, adInitFlow.buoyWidth, adInitFlow.buoyHeight);
        }
    }
    
    //获取SDK操作类
    public BuoyApi getHelper(){
        // Created lazily on first use and kept in a static field for later calls, with no lock.
        if(helper==null){
            helper=new BuoyApi();
        }
        return helper;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void pay(Activity act, PayParam param, HgPayCallBack hgPayBack) {
        if (!Constants.isInit) {
            hgPayBack.onFailed(-10, "请先初始化SDK!");
            return;
        }
        // The paying activity replaces the stored one, so later dialogs and startPay use it.
        this.activity = act;
        SdkManager.getInstance().packageName = this.activity.getPackageName();
        payCallback = hgPayBack;
        this.config.netType = AppUtils.getNetType(this.activity);
        // The order parameters stay in the config so that onPayResult can report the order id on
        // success.
        this.config.payParam = param;
        Logger.error("param:"+this.config.payParam.getCpOrder());
        PayChannelFlow channelFlow=new PayChannelFlow(this.activity,appId,appKey,param,hgPayBack);
        channelFlow.start();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void startPay(String token, String payType, PayParam param, HgPayCallBack callBack) {
        // Runs on the activity stored by the last pay call, so pay must come first.
        PayOrderFlow orderFlow=new PayOrderFlow(this.activity,token,payType,param,callBack);
        orderFlow.start();
    }

    public void showPayDialog(String payOption, String token, ArrayList<String> list, HgPayCallBack hgPayBack) {
        // A second call while the dialog is up is ignored and keeps the first dialog's options and
        // callback.
        if (payDialog != null && payDialog.isShowing()) {
            return;
        }
        payDialog = new PayDialog(this.activity, payOption, token, list, hgPayBack);
        payDialog.show();
    }

    public void showPromptDialog(final String title, final String content) {
        // Dialog creation is posted to the UI thread, so callers on worker threads can use this
        // method.
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                promptDialog = new PromptDialog(activity, title, content);
                promptDialog.show();
            }
        });

    }

    public void onPayResult(int i) {
        // The paying flag is cleared before the callback runs, so a new payment can start even if
        // the callback throws. The code maps to the caller's terms: -152 becomes cancel (-1), 0
        // becomes success with the order id held in the config, and any other value, say 7,
        // becomes failure (-2).
        PayState.paying = false;
        switch (i) {
            case -152:
                payCallback.onFailed(-1, "支付取消");
                break;
            case 0:
                payCallback.onSuccess(getConfig().payParam.getOrderId());
                break;
            default:
                payCallback.onFailed(-2, "支付失败");
                break;
        }
        // Closes the wait dialog from showWaitDialog if it is still on screen.
        if (payWaitDialog != null && payWaitDialog.isShowing()) {
            payWaitDialog.dismiss();
        }
    }


    public void dismissPayDialog() {
        // The showing check runs on the caller's thread; only the dismiss is posted to the UI
        // thread.
        if (payDialog != null && payDialog.isShowing()) {
            this.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    payDialog.dismiss();
                }
            });
        }
    }

    public void showWaitDialog() {
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Replaces any earlier wait dialog, and only the newest one is tracked for
                // onPayResult.
                payWaitDialog = new WaitDialog(activity);
                payWaitDialog.show();
            }
        });
    }

    public void release() {
        // A null activity means init and pay never ran, so there are no ad managers to release.
        if (this.activity == null) {
            return;
        }
        BannerAdLoader.getInstance(this.activity).destroy();
        NativeAdManager.getInstance(this.activity).destroy();
        InterstitialAdManager.getInstance(this.activity).releaseAds();
        RewardVideoManager.getInstance(this.activity).release();
    }


    public void onPause() {

    }

    public void onResume(Activity activity) {
        // Only the banner is resumed; onPause above does nothing.
        BannerAdLoader.getInstance(activity).resume();
    }

    public void removeInteractionAd(Activity act) {
        // This method has no callback of its own, so before init the failure goes to the last pay
        // callback, if pay ever ran.
        if (!Constants.isInit) {
            if (payCallback != null) {
                payCallback.onFailed(-10, "请先初始化SDK!");
            }
            return;
        }
        InterstitialAdManager.getInstance(act).destroyAds();
    }

    public void showBannerAd(final Activity act, final int position, final int offsetY, int keepTime, String posId, HgImAdCallback bannerCallBack) {
        if (!Constants.isInit) {
            bannerCallBack.onFailed(-10, "请先初始化SDK!");
            return;
        }
        // Each banner, splash, interaction and feed request builds a new loader. Full-screen and
        // reward ads reuse a manager looked up per activity.
        BannerAdManager bannerManager=new BannerAdManager(act, position, offsetY, keepTime, posId, bannerCallBack);
        bannerManager.load();
    }

    public void showUpdateDialog(String updateInfo, String gameVersion, String updateUrl, String forceFlag, HgAdCallBack callBack) {
        // A new dialog is built only when none is showing. A call while one is up keeps the old
        // text and link and only makes sure it is visible.
        if (updateDialog == null || !updateDialog.isShowing()) {
            updateDialog = new UpdateDialog(this.activity, updateInfo, gameVersion, updateUrl, forceFlag, callBack);
        }
        if (!updateDialog.isShowing()) {
            updateDialog.show();
        }
    }

    public void showSplashAd(final Activity act, String posId, AdCallBack adCallBack) {
        if (!Constants.isInit) {
            adCallBack.onFailed(-10, "请先初始化SDK!");
            return;
        }
        SplashAdLoader splashAdLoader=new SplashAdLoader(act, posId, adCallBack);
        splashAdLoader.loadAd();
    }

    public void showInteractionAd(final Activity act, int alertX, int alertY, String posId, AdCallBack adCallBack) {
        if (!Constants.isInit) {
            adCallBack.onFailed(-10, "请先初始化SDK!");
            return;
        }
        InterationAdLoader interationAdLoader=new InterationAdLoader(act, alertX, alertY, posId, adCallBack);
        interationAdLoader.loadAd();

    }

    public void showFeedAd(final Activity act, int alertX, final int alertY, String posId, HgImAdCallback adCallBack) {
        if (!Constants.isInit) {
            adCallBack.onFailed(-10, "请先初始化SDK!");
            return;
        }
        FeedAdLoader feedAdLoader=new FeedAdLoader(act, alertX, alertY, posId, adCallBack);
        feedAdLoader.loadAd();
    }

    public void showFullScreenAd(final Activity act, String posId, HgVideoCallback hgVideoCallback) {
        if (!Constants.isInit) {
            hgVideoCallback.onFailed(-10, "请先初始化SDK!");
            return;
        }
        FullScreenAdManager.getInstance(act).show(posId, hgVideoCallback);
    }

    public void showReward(final Activity act, String pageKey, HgVideoCallback hgVideoCallback) {
        if (!Constants.isInit) {
            hgVideoCallback.onFailed(-10, "请先初始化SDK!");
            return;
        }
        Logger.error("act:"+act);
        RewardVideoManager.getInstance(act).show(pageKey, hgVideoCallback);
    }

    public void onPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Passes the activity saved by init, which is the one that launched the permission
        // request.
        EasyPermissionHelper.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults, SdkManager.getInstance().activity);
    }

    public AdBaseConfig getConfig() {
        // Creates an empty LoginInfo on first access, so callers never see a null loginInfo.
        if(this.config.loginInfo==null){
            this.config.loginInfo=new LoginInfo();
        }
        return this.config;
    }
}
