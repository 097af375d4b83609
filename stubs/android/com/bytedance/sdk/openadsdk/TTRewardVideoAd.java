/*
 * Stand-in for the csj (Pangle) ad SDK: a filled reward video. Showing it plays onAdShow,
 * onVideoComplete and onAdClose, each posted on the main looper; a second show does nothing.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class TTRewardVideoAd {
    private final Handler main = new Handler(Looper.getMainLooper());
    private RewardAdInteractionListener listener;
    private boolean shown;

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onRewardVerify(boolean verify, int amount, String name);

        void onVideoComplete();

        void onVideoError();

        void onSkippedVideo();
    }

    TTRewardVideoAd() {
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    public void showRewardVideoAd(Activity activity) {
        if (shown) return;
        shown = true;
        final RewardAdInteractionListener l = listener;
        if (l == null) return;
        // These three events are posted at once with no video played, and onRewardVerify is never
        // called, though the real SDK reports the earned reward through it.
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
