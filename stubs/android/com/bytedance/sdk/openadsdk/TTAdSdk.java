/*
 * Stand-in for the csj (Pangle) ad SDK: init makes the one ad manager, getAdManager hands it out
 * (null before init). No network is contacted.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdSdk {
    private static TTAdManager manager;

    public static void init(Context context, TTAdConfig config) {
        if (manager == null) {
            manager = new TTAdManager();
        }
    }

    public static TTAdManager getAdManager() {
        return manager;
    }
}
