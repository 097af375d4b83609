// Stand-in for the AdMob client (com.google.android.gms.ads): SDK start-up, recorded and answered later.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
    /** Application context of the last initialize call. */
    static Context initContext;

    public static void initialize(Context context, final OnInitializationCompleteListener listener) {
        initContext = context.getApplicationContext();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onInitializationComplete(new InitializationStatus());
            }
        });
    }
}
