/*
 * Stand-in for the gdt (Tencent Youlianghui) ad SDK: a reward video. loadAD answers later on the
 * main looper: an empty placement id gets onError, any other onADLoad, the ad then expiring 30
 * minutes later on the elapsedRealtime clock. showAD on a loaded ad not yet shown plays onADShow,
 * onVideoComplete and onADClose, each posted on the main looper; hasShown is true from then on.
 */
package com.qq.e.ads.rewardvideo;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.qq.e.comm.util.AdError;

public class RewardVideoAD {
    private final String posId;
    private final RewardVideoADListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private long expireTimestamp;
    private boolean shown;

    /**
     * The stand-in plays no sound, so volumeOn is only accepted.
     */
    public RewardVideoAD(Activity activity, String posId, RewardVideoADListener listener, boolean volumeOn) {
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (posId == null || posId.isEmpty()) {
                    listener.onError(new AdError(1, "gdt: no ad for an empty placement id"));
                    return;
                }
                expireTimestamp = SystemClock.elapsedRealtime() + 30 * 60 * 1000L;
                listener.onADLoad();
            }
        });
    }

    public boolean hasShown() {
        return shown;
    }

    /**
     * 0 until the ad has loaded.
     */
    public long getExpireTimestamp() {
        return expireTimestamp;
    }

    public void showAD() {
        if (expireTimestamp == 0 || shown) return;
        shown = true;
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onADShow();
            }
        });
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onVideoComplete();
            }
        });
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onADClose();
            }
        });
    }
}
