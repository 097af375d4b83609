// Stand-in for the Kuaishou ad SDK (ks, com.kwad.sdk): a loaded rewarded video. Its first show plays,
// on the main looper, start, end, reward, dismiss; a later show reports onVideoPlayError(2, 0).
package com.kwad.sdk.export.i;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class KsRewardVideoAd {
    private static final int STARTED = 0, ENDED = 1, REWARDED = 2, DISMISSED = 3, PLAY_FAIL = 4;
    private final Handler main = new Handler(Looper.getMainLooper());
    private RewardAdInteractionListener listener;
    private boolean shown;

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    /** options: play options; callers pass null. */
    public void showRewardVideoAd(Activity activity, Object options) {
        if (shown) {
            answer(PLAY_FAIL);
            return;
        }
        // The four events are posted together without playing any video, so the reward always
        // arrives on the next main-looper turns; onAdClicked is never called by this stub.
        shown = true;
        answer(STARTED);
        answer(ENDED);
        answer(REWARDED);
        answer(DISMISSED);
    }

    private void answer(final int event) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                switch (event) {
                    case STARTED:
                        listener.onVideoPlayStart();
                        break;
                    case ENDED:
                        listener.onVideoPlayEnd();
                        break;
                    case REWARDED:
                        listener.onRewardVerify();
                        break;
                    case DISMISSED:
                        listener.onPageDismiss();
                        break;
                    case PLAY_FAIL:
                        listener.onVideoPlayError(2, 0);
                        break;
                }
            }
        });
    }

    public interface RewardAdInteractionListener {
        void onAdClicked();

        void onPageDismiss();

        void onVideoPlayError(int code, int extra);

        void onVideoPlayEnd();

        void onVideoPlayStart();

        void onRewardVerify();
    }
}
