// Stand-in for the AdMob client (com.google.android.gms.ads): a banner view. A load answers later on
// the main looper: an empty unit id fails (code 1), any other fills the view with the placeholder
// "admob ad"; a filled view reports onAdOpened (its impression) once it is attached to a window.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {
    private final Handler main = new Handler(Looper.getMainLooper());
    private String adUnitId;
    private AdListener adListener;
    private boolean loaded;
    private boolean opened;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        setMinWidth(adSize.width);
        setMinHeight(adSize.height);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        loaded = false;
        opened = false;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (adListener == null) {
                    return;
                }
                if (adUnitId == null || adUnitId.isEmpty()) {
                    adListener.onAdFailedToLoad(1);
                    return;
                }
                loaded = true;
                setText("admob ad");
                setGravity(Gravity.CENTER);
                setBackgroundColor(Color.LTGRAY);
                adListener.onAdLoaded();
                reportOpened();
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        reportOpened();
    }

    private void reportOpened() {
        if (!loaded || opened || !isAttachedToWindow()) {
            return;
        }
        opened = true;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onAdOpened();
                }
            }
        });
    }

    public void resume() {
    }

    public void destroy() {
        adListener = null;
        loaded = false;
    }
}
