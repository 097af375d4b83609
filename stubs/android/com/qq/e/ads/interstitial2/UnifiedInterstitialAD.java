/*
 * Stand-in for the gdt (Tencent Youlianghui) ad SDK: an interstitial (loadAD/show) or full-screen
 * video (loadFullScreenAD/showFullScreenAD). A load answers later on the main looper: an empty
 * placement id gets onNoAD, any other onADReceive. Showing a received ad plays, each posted on the
 * main looper, onADExposure, then for a full-screen video the media listener's onVideoStart and
 * onVideoComplete, then onADClosed; a second show does nothing. close() stops what is still to
 * come; destroy() also drops the listeners.
 */
package com.qq.e.ads.interstitial2;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.util.AdError;

public class UnifiedInterstitialAD {
    private final String posId;
    private final Handler main = new Handler(Looper.getMainLooper());
    private UnifiedInterstitialADListener listener;
    private UnifiedInterstitialMediaListener mediaListener;
    private boolean received;
    private boolean fullScreen;
    private boolean shown;

    public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        load(false);
    }

    public void loadFullScreenAD() {
        load(true);
    }

    public void show() {
        play();
    }

    public void showFullScreenAD(Activity activity) {
        play();
    }

    /**
     * 2 (video) for a full-screen ad, 1 for a plain interstitial.
     */
    public int getAdPatternType() {
        return fullScreen ? 2 : 1;
    }

    public void setMediaListener(UnifiedInterstitialMediaListener mediaListener) {
        this.mediaListener = mediaListener;
    }

    public void setVideoOption(VideoOption option) {
    }

    public void setMaxVideoDuration(int seconds) {
    }

    public void setMinVideoDuration(int seconds) {
    }

    public void setVideoPlayPolicy(int policy) {
    }

    public void close() {
        main.removeCallbacksAndMessages(null);
    }

    public void destroy() {
        main.removeCallbacksAndMessages(null);
        listener = null;
        mediaListener = null;
    }

    private void load(final boolean full) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (posId == null || posId.isEmpty()) {
                    listener.onNoAD(new AdError(1, "gdt: no ad for an empty placement id"));
                    return;
                }
                received = true;
                fullScreen = full;
                listener.onADReceive();
            }
        });
    }

    private void play() {
        if (!received || shown) return;
        shown = true;
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onADExposure();
            }
        });
        if (fullScreen) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    if (mediaListener != null) mediaListener.onVideoStart();
                }
            });
            main.post(new Runnable() {
                @Override
                public void run() {
                    if (mediaListener != null) mediaListener.onVideoComplete();
                }
            });
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onADClosed();
            }
        });
    }
}
