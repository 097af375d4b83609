/*
 * Stand-in for the gdt (Tencent Youlianghui) ad SDK: a splash. fetchAndShowIn answers later on the
 * main looper: an empty placement id gets onNoAD; any other gets onADLoaded (expiry on the
 * elapsedRealtime clock), onADPresent, a placeholder view naming the network added to the
 * container (onADExposure once it is attached to a window, onADClicked on a tap), and 3 seconds
 * later onADDismissed.
 */
package com.qq.e.ads.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qq.e.comm.util.AdError;

public class SplashAD {
    private final String posId;
    private final SplashADListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean exposed;

    /**
     * The stand-in draws no skip button and waits for no fetch delay.
     */
    public SplashAD(Activity activity, View skipContainer, String posId, SplashADListener listener, int fetchDelay) {
        this.posId = posId;
        this.listener = listener;
    }

    public void fetchAndShowIn(final ViewGroup container) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (posId == null || posId.isEmpty()) {
                    listener.onNoAD(new AdError(1, "gdt: no ad for an empty placement id"));
                    return;
                }
                listener.onADLoaded(SystemClock.elapsedRealtime() + 30 * 60 * 1000L);
                TextView view = new TextView(container.getContext());
                view.setText("gdt ad");
                view.setGravity(Gravity.CENTER);
                view.setBackgroundColor(0xFFFCE3B3);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onADClicked();
                    }
                });
                view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                    @Override
                    public void onViewAttachedToWindow(View v) {
                        if (exposed) return;
                        exposed = true;
                        listener.onADExposure();
                    }

                    @Override
                    public void onViewDetachedFromWindow(View v) {
                    }
                });
                listener.onADPresent();
                container.addView(view, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                main.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listener.onADDismissed();
                    }
                }, 3000);
            }
        });
    }
}
