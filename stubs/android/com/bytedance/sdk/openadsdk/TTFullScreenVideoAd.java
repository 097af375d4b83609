/*
 * Stand-in for the csj (Pangle) ad SDK: a filled full-screen video. Showing it plays onAdShow,
 * onVideoComplete and onAdClose, each posted on the main looper; a second show does nothing.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class TTFullScreenVideoAd {
    private final Handler main = new Handler(Looper.getMainLooper());
    private FullScreenVideoAdInteractionListener listener;
    private boolean shown;

    public interface FullScreenVideoAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onSkippedVideo();
    }

    TTFullScreenVideoAd() {
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showFullScreenVideoAd(Activity activity) {
        if (shown) return;
        shown = true;
        final FullScreenVideoAdInteractionListener l = listener;
        if (l == null) return;
        main.post(new Runnable() {
            @Override
            public void run() {
                l.onAdShow();
            }
        });
        main.post(new Runnable() {
            @Override
            public void run() {
                l.onVideoComplete();
            }
        });
        main.post(new Runnable() {
            @Override
            public void run() {
                l.onAdClose();
            }
        });
    }
}
