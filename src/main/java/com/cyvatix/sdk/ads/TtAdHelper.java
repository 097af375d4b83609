/*
 * Initializes the csj ad SDK once per process, using the app id and name passed to initSdk and
 * tracked by the static initialized flag. getAdManager throws a RuntimeException until that has
 * happened, so initSdk must run before SplashAdManager loads any csj splash.
 */
package com.cyvatix.sdk.ads;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;

public class TtAdHelper {
    /**
     * Both start empty and are read by buildConfig only when initialization first runs.
     */
    private String appId ="";
    private String appName="";
    private static TtAdHelper instance;

    private static boolean initialized=false;

    public static TTAdManager getAdManager() {
        if (!initialized) {
            throw new RuntimeException("TTAdSdk is not init, please check.");
        }
        return TTAdSdk.getAdManager();
    }

    public static TtAdHelper getInstance() {
        if (instance == null) {
            instance = new TtAdHelper();
        }
        return instance;
    }

    public void initTtSdk(Context context) {
        // Later calls are ignored, so an appId passed to a second initSdk is stored but never
        // applied.
        if (!initialized) {
            TTAdSdk.init(context, buildConfig(context));
            initialized=true;
        }
    }

    public void initSdk(Context context,String appId, String appName) {
        this.appId = appId;
        this.appName = appName;
        initTtSdk(context);
    }

    /**
     * Builds the SDK config with texture views, notifications and lock-screen pages allowed and
     * multi-process support off.
     */
    public TTAdConfig buildConfig(Context context) {
        return new TTAdConfig.Builder()
                .appId(appId)
                .useTextureView(true)
                .appName(appName)
                .titleBarTheme(1)
                .allowShowNotify(true)
                .allowShowPageWhenScreenLock(true)
                .directDownloadNetworkType(4, 3)
                .supportMultiProcess(false)
                .build();
    }
}
