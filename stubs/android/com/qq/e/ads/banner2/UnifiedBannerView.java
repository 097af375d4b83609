/*
 * Stand-in for the gdt (Tencent Youlianghui) ad SDK: a banner, itself a placeholder view naming the
 * network. loadAD answers later on the main looper: an empty placement id gets onNoAD, any other
 * onADReceive. It reports onADExposure once, when first attached to a window, and onADClicked on a
 * tap.
 */
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.qq.e.comm.util.AdError;

public class UnifiedBannerView extends TextView {
    private final String posId;
    private final Handler main = new Handler(Looper.getMainLooper());
    private UnifiedBannerADListener listener;
    private boolean exposed;

    public UnifiedBannerView(Activity activity, String posId, UnifiedBannerADListener listener) {
        super(activity);
        this.posId = posId;
        this.listener = listener;
        setText("gdt ad");
        setGravity(Gravity.CENTER);
        setBackgroundColor(0xFFFCE3B3);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UnifiedBannerView.this.listener != null) UnifiedBannerView.this.listener.onADClicked();
            }
        });
        addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (exposed) return;
                exposed = true;
                if (UnifiedBannerView.this.listener != null) UnifiedBannerView.this.listener.onADExposure();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    /**
     * The stand-in holds a single ad, so there is nothing to refresh.
     */
    public void setRefresh(int seconds) {
    }

    public void loadAD() {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) return;
                if (posId == null || posId.isEmpty()) {
                    listener.onNoAD(new AdError(1, "gdt: no ad for an empty placement id"));
                } else {
                    listener.onADReceive();
                }
            }
        });
    }

    public void destroy() {
        main.removeCallbacksAndMessages(null);
        listener = null;
    }
}
